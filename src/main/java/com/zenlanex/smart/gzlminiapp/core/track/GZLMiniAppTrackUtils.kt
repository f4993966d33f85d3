package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

object GZLMiniAppTrackUtils : Loggable by Tag("GZLMiniAppTrackUtils") {

    /**
     * 작은 앱 열기-시작
     */
    private const val GZL_MINI_APP_LAUNCH_TRACK_IDENTIFIER = "166ae7bd7dc5da2a41b0612344341b98"

    /**
     * 작은 앱 열기-시작
     */
    private const val GZL_MINI_APP_TRACK_START = "0b2577cdb47dfefb6254af47c713ddb4"

    /**
     * 코드 패키지 다운로드 시작
     */
    private const val GZL_MINI_APP_TRACK_CODE_PACKAGE_START = "b394fb1b29b95ebc81bba44b19e8f71d"

    /**
     * 작은 앱 열기-리소스 준비
     */
    private const val GZL_MINI_APP_TRACK_RESOURCE_READY = "57b1579347123d9a62697a55064ee63d"

    /**
     * 작은 앱 열기-빈 화면
     */
    private const val GZL_MINI_APP_TRACK_WHITE_SCREEN_FAIL = "7bc0858fc881dbcae3124952d717e56e"

    /**
     * 작은 앱 열기-렌더링 성공
     */
    private const val GZL_MINI_APP_TRACK_DRAW_SUCCESS = "94f3d7803610243b010a048c61685055"

    /**
     * 렌더링 전 종료
     */
    private const val GZL_MINI_APP_TRACK_CLOSE_BEFORE_DRAW = "65dbe3bbb4c7871cd34be10eb62309d4"

    /**
     * 로딩 중 종료
     */
    private const val GZL_MINI_APP_TRACK_CLOSE_AT_LOADING = "e5ea33b09aa627ffe5fe77bb80b5e336"

    /**
     * 코드 패키지 다운로드 끝
     */
    private const val GZL_MINI_APP_TRACK_CODE_PACKAGE_END = "5f1dd18136ca4174b6e0ee9aa026005d"

    /**
     * 엔트리 코드 실패
     */
    private const val GZL_MINI_APP_TRACK_ENTRY_CODE_FAIL = "a0ac8689754cf50b3b2b653c1db12eb9"

    /**
     * 이벤트 이상 수집
     */
    private const val GZL_MINI_APP_TTT_EVENT_ERROR = "k9J5bV3nZ1yT6wF0cL8rM4qP7dX2hQ5"

    /**
     * 기능 예외 수집
     */
    private const val GZL_MINI_APP_TTT_FUNCTION_ERROR = "a7F2gM9kP0qR3dS8lW4bX5zN6yJ1vT3"

    /**
     * 메모리 알림
     */
    private const val GZL_BASIC_TRACK_MEMORY_ALARM = "568d52a52c5b5332924212913f7bdeda"

    /**
     * 메모리 캐시에서 열기 실패
     */
    private const val GZL_MINI_APP_TRACK_OPEN_FROM_MEM_CACHE_FAILED = "c538ac2674d7e6fb10d02a70e6e2882b"

    /**
     * traceId가 있으면 event와 timestamp를 추가하여 trace 이벤트를 기록
     */
    @JvmStatic
    @JvmOverloads
    fun traceEvent(
        event: String,
        miniApp: MiniApp?,
        params: MutableMap<String, Any?>? = null
    ) {
        // Nothing is recorded when the miniApp or its traceId is null. A caller's params map is
        // changed in place, because "event" and "timestamp" are added to that same map.
        val traceId = miniApp?.traceId
        if (traceId != null) {
            val map = (params ?: mutableMapOf()).apply {
                put("event", event)
                put("timestamp", System.currentTimeMillis())
            }
            GZLWrapper.traceEvent(traceId, map, mapOf())
        }
    }

    /**
     * These maps are keyed by a nullable id, so every call made with a null id reads and writes
     * the same single null entry.
     */
    private val miniAppStartTimeMap = HashMap<String?, Long>()
    private val miniAppCodePackageStartTimeMap = HashMap<String?, Long>()
    private val miniAppResourceReadyTimeMap = HashMap<String?, Long>()
    private val miniAppDrawStartTimeMap = HashMap<String?, Long>()
    private val miniAppDrawEndTimeMap = HashMap<String?, Long>()
    private val miniAppJSInjectTimeMap = HashMap<String?, Long>()
    private val miniAppHideTimeMap = HashMap<String?, Long>()
    private val miniAppHideTotalTimeMap = HashMap<String?, Long>()
    private val miniAppResourceIsReadyMap = HashMap<String?, Boolean>()
    private val miniAppPreProcessTimeMap = HashMap<String?, Long>()
    private val miniAppHasCacheMap = HashMap<String?, Boolean>()
    private val miniAppHasEventDrawFinish = HashMap<String?, Boolean>()
    private val miniAppBasicParamsMap = HashMap<String?, MutableMap<String, Any?>?>()
    private val miniAppSignalKeyMap = HashMap<String?, String>()

    /**
     * miniAppId별로 시작부터 end 호출까지 걸린 시간을 기록
     */
    private val startTotalTimes = LinkedHashMap<String, Long>()

    /**
     * This returns the backing map itself rather than a copy, so callers see later updates in
     * insertion order.
     */
    fun getStartTotalTimeMap(): Map<String, Long> {
        return startTotalTimes
    }

    /**
     * 작은 애플리케이션 열기 시작
     *
     * @param miniApp 작은 응용 프로그램
     */
    @JvmStatic
    fun start(miniApp: MiniApp?) {
        val params = hashMapOf<String, Any?>()
        // With no id yet, the start time and basic params are keyed by the bundle's uniqueCode.
        // updateParams copies them over to the id once it is known.
        if (miniApp?.miniAppId.isNullOrEmpty()) {
            val uniqueCode = miniApp?.extraBundle?.getString("uniqueCode", null)
            miniAppStartTimeMap[uniqueCode] = System.currentTimeMillis()
            val basicParams = HashMap<String, Any?>(GZLBasicTrackUtils.getBasicParams())
            miniAppBasicParamsMap[uniqueCode] = basicParams
            val param = miniAppBasicParamsMap[uniqueCode]
            if (param != null) {
                val randomKey = GZLBasicTrackUtils.generate16DigitRandomNumber()
                param["_CONTAINER_UNI_KEY_"] = randomKey
                miniAppSignalKeyMap[uniqueCode] = randomKey
                params.putAll(param)
            }
        } else {
            miniAppStartTimeMap[miniApp?.miniAppId] = System.currentTimeMillis()
            miniAppBasicParamsMap[miniApp?.miniAppId] = getMiniAppParams(miniApp)
            val param = miniAppBasicParamsMap[miniApp?.miniAppId]
            if (param != null) {
                // getMiniAppParams always adds "_CONTAINER_UNI_KEY_" for a non-null miniApp, so
                // this stores that freshly generated value.
                miniAppSignalKeyMap[miniApp?.miniAppId] = param["_CONTAINER_UNI_KEY_"].toString()
                params.putAll(param)
            }
        }
        // beginEvent needs the miniApp's traceId, so it is skipped for a null miniApp. The START
        // event below is still sent in that case.
        miniApp?.let {
            GZLWrapper.beginEvent(
                GZL_MINI_APP_LAUNCH_TRACK_IDENTIFIER,
                it.traceId,
                params,
                mapOf()
            )
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_START, params)
    }

    /**
     * 작은 응용 프로그램 렌더링 완료 여부 확인
     */
    @Deprecated("will be removed soon")
    @JvmStatic
    fun drawFinish(miniApp: MiniApp?) {
        // Once the draw-finish flag is true for this id, the cache flag is left in place.
        if (miniAppHasEventDrawFinish[miniApp?.miniAppId] == true) {
            return
        }
        miniAppHasCacheMap.remove(miniApp?.miniAppId)
    }

    /**
     * 시작부터의 총 시간을 기록하고 일부 시간 기록을 제거
     */
    @Deprecated("will be removed soon")
    @JvmStatic
    fun end(miniApp: MiniApp?) {
        // With no recorded start no elapsed time is known, and none is stored.
        val time = miniAppStartTimeMap[miniApp?.miniAppId]?.let { System.currentTimeMillis() - it }
        miniAppDrawEndTimeMap.remove(miniApp?.miniAppId)
        miniAppResourceReadyTimeMap.remove(miniApp?.miniAppId)
        miniAppJSInjectTimeMap.remove(miniApp?.miniAppId)
        if (!miniApp?.miniAppId.isNullOrEmpty() && time != null) {
            // The check above guarantees a non-empty id, so the !! cannot throw here.
            startTotalTimes[miniApp?.miniAppId!!] = time
        }
    }

    /**
     * 코드 패키지 다운로드 시작
     *
     * @param miniApp 작은 응용 프로그램
     */
    @JvmStatic
    fun miniAppCodePackageStart(miniApp: MiniApp?) {
        miniAppCodePackageStartTimeMap[miniApp?.miniAppId] = System.currentTimeMillis()
        val params = hashMapOf<String, Any?>()
        val miniAppParams = getMiniAppParams(miniApp)
        val param = miniAppBasicParamsMap[miniApp?.miniAppId]
        // getMiniAppParams generates a new container key on every call. Copying the earlier key
        // back keeps one key across all events of a launch. For example, start stores "A", and
        // this rebuild would otherwise replace it with a new random value.
        if (param != null && param["_CONTAINER_UNI_KEY_"] != null) {
            miniAppParams["_CONTAINER_UNI_KEY_"] = param["_CONTAINER_UNI_KEY_"]
        }
        miniAppBasicParamsMap[miniApp?.miniAppId] = miniAppParams
        params.putAll(miniAppParams)
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_CODE_PACKAGE_START, params)
    }

    /**
     * 코드 패키지 다운로드 시작
     *
     * @param miniAppInfo 작은 응용 프로그램 정보
     */
    @JvmStatic
    fun miniAppCodePackageStart(miniAppInfo: MiniAppInfo) {
        // A null program id sends no event and records no time.
        val miniProgramId = miniAppInfo.miniProgramId ?: return
        miniAppCodePackageStartTimeMap[miniProgramId] = System.currentTimeMillis()
        // When params already exist for this id, that stored map is passed directly. "appId" is
        // only added when a fresh map is built.
        val params = miniAppBasicParamsMap[miniProgramId] ?: HashMap<String, Any?>(GZLBasicTrackUtils.getBasicParams()).apply {
            put("appId", miniProgramId)
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_CODE_PACKAGE_START, params)
    }

    /**
     * 코드 패키지 다운로드 끝
     *
     * @param miniAppInfo 작은 응용 프로그램 정보
     * @param pagePath    페이지 경로, 하위 패키지 정보 확인에 사용
     * @param miniAppSize 작은 애플리케이션 크기
     * @param downloadTime 패키지 다운로드 시간
     */
    @JvmStatic
    fun miniAppCodePackageEnd(miniAppInfo: MiniAppInfo?, pagePath: String?, miniAppSize: Double?, downloadTime: Long?) {
        val has = miniAppHasCacheMap[miniAppInfo?.miniProgramId]
        // The event fires only when the cache flag was explicitly set to false. A missing entry
        // (null) or true skips it, and the start time is then left in the map.
        if (false == has) {
            val params = hashMapOf<String, Any?>()
            val basicParams = miniAppBasicParamsMap[miniAppInfo?.miniProgramId]
            if (basicParams != null) {
                params.putAll(basicParams)
            }
            params.putAll(getSubPackageInfo(miniAppInfo, pagePath))
            params["miniAppSize"] = miniAppSize
            // With no recorded start this is null. For example, a start at 1000 and an end at
            // 4000 gives 3000.
            params["time"] = miniAppCodePackageStartTimeMap[miniAppInfo?.miniProgramId]
                ?.let { System.currentTimeMillis() - it }
            params["down_time"] = downloadTime
            GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_CODE_PACKAGE_END, params)
            miniAppCodePackageStartTimeMap.remove(miniAppInfo?.miniProgramId)
        }
    }

    /**
     * 페이지가 속한 패키지 유형과 패키지 이름
     */
    fun getSubPackageInfo(miniAppInfo: MiniAppInfo?, pagePath: String?)
            = run {
        // Package type codes map to labels: 1 full, 2 main, 3 independent, 4 partial. Any other
        // code still writes the key, with an empty label.
        val packageType = GZLMiniAppPackage.checkPage2PackageType(miniAppInfo, pagePath)
        val packageName = GZLMiniAppPackage.pagePath2PackageRoot(miniAppInfo, pagePath)
        HashMap<String, Any>().apply {
            put(
                "package_type", when (packageType) {
                    1 -> {
                        "full"
                    }
                    2 -> {
                        "main"
                    }
                    4 -> {
                        "partial"
                    }
                    3 -> {
                        "independent"
                    }
                    else -> {
                        ""
                    }
                }
            )
            put("package_name", packageName)
        }
    }


    /**
     * 코드 패키지 다운로드 실패
     *
     * @param miniAppInfo 작은 응용 프로그램 정보
     * @param pagePath    페이지 경로, 하위 패키지 정보 확인에 사용
     * @param errorMsg 오류 정보
     * @param progress 다운로드 진행률
     */
    @JvmStatic
    fun miniAppCodePackageDownloadFail(miniAppInfo: MiniAppInfo?, pagePath: String?,
                                       errorMsg: String?, progress: Int?) {
        val params = hashMapOf<String, Any?>()
        val basicParams = miniAppBasicParamsMap[miniAppInfo?.miniProgramId]
        if (basicParams != null) {
            params.putAll(basicParams)
        }
        params.putAll(getSubPackageInfo(miniAppInfo, pagePath))
        // A null info gives an empty url rather than leaving the key out.
        params["url"] = if (miniAppInfo == null) "" else miniAppInfo.codeDownloadUrl
        params["errorMsg"] = errorMsg
        params["progress"] = progress
        params["source"] = "miniprogram"

        GZLBasicTrackUtils.eventInternal(
            "ed145111504daaba7e83a6548c634afb", params
        )
    }

    /**
     * 코드 패키지 서명 검증 실패
     *
     * @param miniAppInfo 작은 응용 프로그램 정보
     * @param pagePath    페이지 경로, 하위 패키지 정보 확인에 사용
     */
    @JvmStatic
    fun miniAppCodePackageSignFail(miniAppInfo: MiniAppInfo?, pagePath: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppInfo?.miniProgramId]?.let {
                putAll(it)
            }
            putAll(getSubPackageInfo(miniAppInfo, pagePath))
            put("source","miniprogram")
        }
        GZLBasicTrackUtils.eventInternal("0710a2389bb83f8d7704bbdb907bb6b1", params)
    }

    /**
     * 코드 패키지 압축 해제 실패
     *
     * @param miniAppInfo 작은 응용 프로그램 정보
     * @param pagePath    페이지 경로, 하위 패키지 정보 확인에 사용
     */
    @JvmStatic
    fun miniAppCodePackageUnzipFail(miniAppInfo: MiniAppInfo?, pagePath: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppInfo?.miniProgramId]?.let {
                putAll(it)
            }
            putAll(getSubPackageInfo(miniAppInfo, pagePath))
            put("errorMsg", "")
            put("source", "miniprogram")
        }
        GZLBasicTrackUtils.eventInternal("399a1fb19be357ca90c123c453df56f6", params)
    }

    /**
     * 다국어 파일 가져오기 실패
     *
     * @param miniAppId 작은 애플리케이션 아이디
     */
    @JvmStatic
    fun gainMiniAppI18nFail(miniAppId: String?, errorMsg: String?) {
        val params = hashMapOf<String, Any?>()
        miniAppBasicParamsMap[miniAppId]?.let {
            params.putAll(it)
        }
        params["errorMsg"] = errorMsg
        params["source"] = "miniprogram"
        GZLBasicTrackUtils.eventInternal(
            "e3bdcdbf4ae6480a33a8f0cd731024da", params
        )
    }

    /**
     * JS 실행 실패
     *
     * @param miniAppId 작은 애플리케이션 아이디
     * @param errorMsg 오류 정보
     * @param errorType 오류 종류
     */
    @JvmStatic
    fun executeJSFail(miniAppId: String?, errorMsg: String?, errorType: String?) {
        val params = hashMapOf<String, Any?>()
        miniAppBasicParamsMap[miniAppId]?.let {
            params.putAll(it)
        }
        params["errorMsg"] = errorMsg
        params["errorType"] = errorType
        GZLBasicTrackUtils.eventInternal(
            "be418c1774e5924c41c86b017a40259d", params
        )
    }

    /**
     * 작은 응용 프로그램 정보 가져오기 실패
     *
     * @param miniAppId 작은 애플리케이션 아이디
     */
    @JvmStatic
    fun gainMiniAppInfoFail(miniAppId: String, errorMsg: String?) {
        val params = hashMapOf<String, Any?>()
        miniAppBasicParamsMap[miniAppId]?.let {
            params.putAll(it)
        }
        params["errorMsg"] = errorMsg
        params["source"] = "miniprogram"
        GZLBasicTrackUtils.eventInternal(
            "2040a8820454fa86e1a95e4a61085472", params
        )
    }

    /**
     * 렌더링 시작 시각 기록
     */
    @JvmStatic
    fun miniAppDrawStart(miniAppId: String?) {
        miniAppDrawStartTimeMap[miniAppId] = System.currentTimeMillis()
    }

    /**
     * 작은 응용 프로그램 렌더링 완료
     */
    @JvmStatic
    fun miniAppDrawSuccess(miniApp: MiniApp?, pagePath: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniApp?.miniAppId]?.let { putAll(it) }
            put("pagePath", pagePath)
            put("time"
                , miniAppDrawStartTimeMap[miniApp?.miniAppId]?.let { System.currentTimeMillis() - it })
            miniApp?.apply {
                // This replaces the numeric "miniappType" copied from the basic params with a
                // string. 0 gives "normal", and any other value gives "tab".
                put("miniappType", if (miniAppType == 0) "normal" else "tab")
                put("devType", devType)
                // Only devType 3 adds the group, device and product fields.
                if (devType == 3) {
                    put("groupId", groupId)
                    put("deviceId", extraId)
                    put("pid", extraBundle.getString("productId"))
                }
            }
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_DRAW_SUCCESS, params)
        // The draw end is stamped after the event is sent. Removing the start means a later
        // success without a new miniAppDrawStart reports no time (null).
        miniAppDrawEndTimeMap[miniApp?.miniAppId] = System.currentTimeMillis()
        miniAppDrawStartTimeMap.remove(miniApp?.miniAppId)
    }

    /**
     * 빈 화면 실패
     *
     * @param miniAppId 작은 애플리케이션 아이디
     * @param pagePath    페이지 경로
     */
    @JvmStatic
    fun miniAppWhiteScreenFail(miniAppId: String?, pagePath: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppId]?.let { putAll(it) }
            put("pagePath", pagePath)
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_WHITE_SCREEN_FAIL, params)
    }

    /**
     * JS 주입 성공 시각 기록
     *
     * @param miniAppId 작은 애플리케이션 아이디
     */
    @JvmStatic
    fun miniAppJSInjectSuccess(miniAppId: String?) {
        miniAppJSInjectTimeMap[miniAppId] = System.currentTimeMillis()
    }

    /**
     * 작은 응용 프로그램 리소스 준비 끝
     *
     * @param miniAppId 작은 애플리케이션 아이디
     */
    @JvmStatic
    fun miniAppResourceReady(miniAppId: String?) {
        // The ready flag is set before the event, so miniAppCloseAtLoading can report it. The
        // ready time is stamped after the event.
        miniAppResourceIsReadyMap[miniAppId] = true
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppId]?.let { this.putAll(it) }
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_RESOURCE_READY, params)
        miniAppResourceReadyTimeMap[miniAppId] = System.currentTimeMillis()
    }

    /**
     * 작은 응용 종료
     *
     * @param miniApp 작은 응용 프로그램
     */
    @JvmStatic
    fun exit(miniApp: MiniApp?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniApp?.miniAppId]?.let { putAll(it) }

            // Time hidden is taken out of the session length. For example, start 1000, exit 11000
            // and 3000 ms hidden gives 7000.
            val endTime = System.currentTimeMillis()
            val start = miniAppStartTimeMap[miniApp?.miniAppId]
            var time = start?.let { endTime - it }

            val hideTotalTime = miniAppHideTotalTimeMap[miniApp?.miniAppId] ?: 0
            time = time?.minus(hideTotalTime)
            put("time", time)
            // miniAppShow also writes this map, so any hide or show call makes hasHide true.
            put("hasHide", (miniAppHideTimeMap[miniApp?.miniAppId] ?: 0) > 0)
        }
        miniApp?.let {
            GZLWrapper.endEvent(it.traceId, params, mapOf())
        }

        // All per-id state is dropped here. startTotalTimes and miniAppPreProcessTimeMap are not
        // touched, so they outlive the session.
        miniAppStartTimeMap.remove(miniApp?.miniAppId)
        miniAppCodePackageStartTimeMap.remove(miniApp?.miniAppId)
        miniAppResourceReadyTimeMap.remove(miniApp?.miniAppId)
        miniAppDrawStartTimeMap.remove(miniApp?.miniAppId)
        miniAppDrawEndTimeMap.remove(miniApp?.miniAppId)
        miniAppJSInjectTimeMap.remove(miniApp?.miniAppId)
        miniAppHideTimeMap.remove(miniApp?.miniAppId)
        miniAppHideTotalTimeMap.remove(miniApp?.miniAppId)
        miniAppResourceIsReadyMap.remove(miniApp?.miniAppId)
        miniAppHasCacheMap.remove(miniApp?.miniAppId)
        miniAppBasicParamsMap.remove(miniApp?.miniAppId)
        miniAppSignalKeyMap.remove(miniApp?.miniAppId)
        miniAppHasEventDrawFinish.remove(miniApp?.miniAppId)
    }

    /**
     * 메모리 캐시에서 열기 실패
     *
     * @param miniApp 어플리케이션 정보
     * @param reason 실패 원인
     */
    @JvmStatic
    fun miniAppOpenFromMemCacheFailed(miniApp: MiniApp, reason: Int) {
        val params = mutableMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniApp.miniAppId]?.let { putAll(it) }
            put("failReason", reason)
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_OPEN_FROM_MEM_CACHE_FAILED, params)
    }

    /**
     * 로딩 중에 작은 응용 프로그램이 닫힌 경우 호출됨
     *
     * @param miniAppId 작은 애플리케이션 아이디
     * @param uniqueCode 아이디가 없을 때 사용하는 고유 코드
     * @param time 로딩 시간
     */
    @JvmStatic
    fun miniAppCloseAtLoading(miniAppId: String?, uniqueCode: String?, time: Long?) {
        val params = hashMapOf<String, Any?>().apply {
            // When params exist under the id, "resourcesPrepared" may still be null if
            // miniAppResourceReady was never called for it.
            if (miniAppBasicParamsMap[miniAppId] != null) {
                miniAppBasicParamsMap[miniAppId]?.let {
                    putAll(it)
                }
                put("resourcesPrepared", miniAppResourceIsReadyMap[miniAppId])
                miniAppResourceIsReadyMap.remove(miniAppId)
            } else {
                miniAppBasicParamsMap[uniqueCode]?.let { putAll(it) }
                put("resourcesPrepared", false)
            }

            put("time", time)
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_CLOSE_AT_LOADING, params)
    }

    /**
     * 작은 응용 프로그램 화면이 그려지기 전에 닫히는 경우 호출됨
     *
     * @param miniAppId 작은 애플리케이션 아이디
     */
    @JvmStatic
    fun miniAppCloseBeforeDraw(miniAppId: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppId]?.let { total -> putAll(total) }
            put("time", miniAppStartTimeMap[miniAppId]?.let { System.currentTimeMillis() - it })
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_CLOSE_BEFORE_DRAW, params)
        // Only the start time is removed. The other per-id entries stay until exit.
        miniAppStartTimeMap.remove(miniAppId)
    }

    /**
     * 메모리 알림
     *
     * @param miniAppId  작은 애플리케이션 아이디
     * @param memory  메모리 사용량
     * @param pagePath 페이지
     */
    @JvmStatic
    fun memoryAlarm(miniAppId: String?, memory: Double?, pagePath: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppId]?.let {
                putAll(it)
            }
            put("memory", memory)
            put("pagePath", pagePath)
        }
        GZLBasicTrackUtils.eventInternal(GZL_BASIC_TRACK_MEMORY_ALARM, params)
    }

    /**
     * 이벤트 오류 수집
     *
     * @param miniAppId 작은 애플리케이션 아이디
     * @param time    시간
     * @param size     크기
     * @param eventName 이벤트 이름
     */
    @JvmStatic
    fun tttEventError(miniAppId: String?, time: Long?, size: Double?, eventName: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppId]?.let { putAll(it) }
            put("time", time)
            put("size", size)
            put("eventName", eventName)
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TTT_EVENT_ERROR, params)
    }

    /**
     * 기능 오류 수집
     *
     * @param miniAppId 작은 애플리케이션 아이디
     * @param time    시간
     * @param size     크기
     * @param moduleName 모듈명
     * @param methodName 방법명
     */
    @JvmStatic
    fun tttFunctionError(miniAppId: String?, time: Long?, size: Double?, moduleName: String?, methodName: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[miniAppId]?.let { putAll(it) }
            put("time", time)
            put("size", size)
            put("moduleName", moduleName)
            put("methodName", methodName)
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TTT_FUNCTION_ERROR, params)
    }

    /**
     * 다시 표시될 때 숨겨져 있던 시간을 누적
     */
    @JvmStatic
    fun miniAppShow(miniApp: MiniApp?) {
        // Hidden time is summed over the hide/show cycles. For example, hidden at 5000, shown at
        // 8000 and a prior total of 1000 gives 4000. With no hide recorded, the base is now and
        // nothing is added.
        val ts = System.currentTimeMillis()
        val basic =  miniAppHideTimeMap[miniApp?.miniAppId]?:ts
        val total = miniAppHideTotalTimeMap[miniApp?.miniAppId] ?: 0
        val time = total + (ts - basic)
        miniAppHideTotalTimeMap[miniApp?.miniAppId] = time
        // The base is reset to now, so a second show without a hide adds the time since the last
        // show.
        miniAppHideTimeMap[miniApp?.miniAppId] = System.currentTimeMillis()
    }

    /**
     * 숨겨진 시각 기록
     */
    @JvmStatic
    fun miniAppHide(miniApp: MiniApp?) {
        miniAppHideTimeMap[miniApp?.miniAppId] = System.currentTimeMillis()
    }

    @JvmStatic
    fun miniAppHasCache(miniAppId: String?, hasCache: Boolean) {
        miniAppHasCacheMap[miniAppId] = hasCache
    }

    @JvmStatic
    fun getMiniAppHasCache(miniAppId: String?): Boolean {
        // A missing entry is reported as false, the same as an explicit false.
        val hasCache = miniAppHasCacheMap[miniAppId]
        hasCache?.let { return it }
        return false
    }

    @JvmStatic
    fun getMiniAppSignalKey(miniAppId: String?): String? {
        // This is null until start or updateParams has stored a key for this id.
        return miniAppSignalKeyMap[miniAppId]
    }

    @JvmStatic
    fun getMiniAppStartTimeMap(miniAppId: String?): Long {
        // 0 means no start was recorded, or it was already removed by exit or
        // miniAppCloseBeforeDraw.
        val startTime = miniAppStartTimeMap[miniAppId]
        startTime?.let { return it }
        return 0
    }

    @JvmStatic
    fun getMiniAppPreProcessTime(miniAppId: String?): Long {
        val preProcessTime = miniAppPreProcessTimeMap[miniAppId]
        preProcessTime?.let { return it }
        return 0L
    }

    /**
     * 메모리 캐시 진입 기록
     */
    @JvmStatic
    fun miniAppMemCached(miniApp: MiniApp) {
        // The tracker is notified before the trace event. The trace is only written when the
        // miniApp has a traceId.
        miniApp.tracker.onMiniAppEnterMemoryCache()
        traceEvent("enter_memoryCache", miniApp)
    }

    @JvmStatic
    fun setMiniAppPreProcessTime(miniAppId: String?, time: Long) {
        miniAppPreProcessTimeMap[miniAppId] = time
    }

    @JvmStatic
    fun entryCodeFail(uniqueCode: String?, errorMsg: String?) {
        val params = hashMapOf<String, Any?>().apply {
            miniAppBasicParamsMap[uniqueCode]?.let { putAll(it) }
            put("errorMsg", errorMsg)
        }
        GZLBasicTrackUtils.eventInternal(GZL_MINI_APP_TRACK_ENTRY_CODE_FAIL, params)
    }

    @JvmStatic
    fun updateParams(miniApp: MiniApp?, uniqueCode: String) {
        // This moves the uniqueCode-keyed launch state to the real id. The uniqueCode entries are
        // left in place, so miniAppCloseAtLoading and entryCodeFail can still find them.
        miniAppStartTimeMap[uniqueCode]?.also {
            miniAppStartTimeMap[miniApp?.miniAppId] = it
        }
        miniAppBasicParamsMap[uniqueCode]?.let {
            val appIdParams = getMiniAppParams(miniApp)
            // The original container key is kept, so events sent before and after the id was known
            // share it.
            if (it["_CONTAINER_UNI_KEY_"] != null) {
                appIdParams["_CONTAINER_UNI_KEY_"] = it["_CONTAINER_UNI_KEY_"]
            }
            miniAppBasicParamsMap[miniApp?.miniAppId] = appIdParams
        }
        // If there are no params under the id, the signal key stays as it was.
        miniAppBasicParamsMap[miniApp?.miniAppId]?.let {
            miniAppSignalKeyMap[miniApp?.miniAppId] = it["_CONTAINER_UNI_KEY_"].toString()
        }
    }

    /**
     * 프레임워크 정보가 준비되면 기존 파라미터의 jssdkVersion 갱신
     */
    fun updateParamsForFramework(miniApp: MiniApp?) {
        if (miniApp != null) {
            val frameworkInfo = miniApp.frameworkInfo
            if (frameworkInfo != null) {
                val jssdkVersion = frameworkInfo.jssdkVersion
                if (jssdkVersion != null) {
                    // The stored map is changed in place, and only when params already exist for
                    // this id.
                    miniAppBasicParamsMap[miniApp.miniAppId]?.put("jssdkVersion", jssdkVersion)
                }
            }
        }
    }

    /**
     * 작은 응용 프로그램 정보와 기본 파라미터로 추적 파라미터 생성
     */
    private fun getMiniAppParams(miniApp: MiniApp?): MutableMap<String, Any?> {
        val basicParams = GZLBasicTrackUtils.getBasicParams()
        val params = HashMap<String, Any?>().apply {
            miniApp?.let {
                if (it.miniAppId != null) {
                    put("appId", it.miniAppId)
                }
                if (it.miniAppName != null) {
                    put("appName", it.miniAppName)
                }
                if (it.frameworkInfo != null && it.frameworkInfo.jssdkVersion != null) {
                    put("jssdkVersion", it.frameworkInfo.jssdkVersion)
                }
                if (it.miniAppVersion != null) {
                    put("miniAppVersion", it.miniAppVersion)
                }
                if (it.miniAppInfo != null) {
                    // Version type codes map to tracked types: 1 gives 2, 2 gives 4, 100 gives 3,
                    // and anything else gives 1.
                    val miniAppType = when (GZLMiniAppUtil.getMiniAppVersionType(it.miniAppInfo)) {
                        1 -> {
                            2
                        }
                        2 -> {
                            4
                        }
                        100 -> {
                            3
                        }
                        else -> {
                            1
                        }
                    }
                    put("miniappType", miniAppType)
                }
                // A new random key is made on each call, so callers that need a stable key copy
                // the earlier one back over it.
                put("_CONTAINER_UNI_KEY_", GZLBasicTrackUtils.generate16DigitRandomNumber())
            }
            // The basic params are added last, so they override any miniApp field that uses the
            // same key.
            putAll(basicParams)
        }
        return params
    }

}
