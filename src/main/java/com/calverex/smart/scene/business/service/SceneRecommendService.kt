package com.calverex.smart.scene.business.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.scene.business.ISceneHomePageExt
import com.calverex.smart.scene.business.interfaces.ILoadDataListener
import com.calverex.smart.scene.business.interfaces.IRecommendWithDevicesResult
import com.calverex.smart.scene.business.interfaces.IRecommendWithDevicesV1Result
import com.calverex.smart.scene.model.RecommendScene
import com.calverex.smart.scene.model.recommend.DeviceRecommendScene
import com.calverex.smart.scene.model.recommend.RecommendPlainScene

/**
 * Implementations are found by this class's fully qualified name (see MicroServiceUtil), so
 * renaming or moving the class changes the lookup key. Many members declare default arguments.
 * Kotlin forbids overrides from redeclaring them, so every implementation inherits these defaults.
 */
abstract class SceneRecommendService : MicroService() {

    /**
     * 获取推荐设备数量配置
     * */
    abstract fun getRecommendDeviceCount(): Int

    /**
     * 提供场景首页的扩展实现
     * */
    abstract fun provideSceneHomePageImpl(): ISceneHomePageExt

    /**
     * 提供场景首页的扩展实现，可为空
     * */
    abstract fun provideSceneHomePageImplV2(): ISceneHomePageExt?

    /**
     * 本地模板推荐
     * */
    @Deprecated(
        "It doesn't seem to be in use, " +
                "because I haven't found a business partner for the time being"
    )
    /**
     * The name is nullable, so callers must handle null before using it.
     */
    abstract fun getRecommendDialogFragmentName(): String?

    /**
     * 本地模板推荐
     * */
    @Deprecated(
        "It doesn't seem to be in use," +
                " because I haven't found a business partner for the time being"
    )
    /**
     * Same contract as the fragment variant: the returned name may be null.
     */
    abstract fun getRecommendDialogActivityName(): String?

    /**
     * 本地匹配推荐场景
     *
     * @param activity      页面，用于拉取数据
     * @param devId  当前设备 id
     * @param iLoadDataListener 匹配场景结果回调，会通知该listener
     * */
    abstract fun loadRecommendData(
        activity: Activity, devId: String, iLoadDataListener: ILoadDataListener? = null
    )

    /**
     * 匹配推荐场景
     *
     * @param activity 页面
     * */
    @Deprecated(
        message = "There is no need to call it from 5.10.0 onwards, " +
                "it will be discarded and the call will be invalid."
    )
    /**
     * No ReplaceWith is given, so the IDE offers no automatic substitute for existing calls.
     */
    abstract fun matchScene(activity: Activity)

    /**
     * 自动化推荐列表页面
     *
     * @param context 页面
     *
     * @return 推荐配置列表适配器
     */
    abstract fun providerRecommendAutomationAdapter(context: Context): ListAdapter<RecommendScene, RecyclerView.ViewHolder>

    /**
     * 手动场景推荐列表页面
     *
     * @param context 页面
     *
     * @return 推荐配置列表适配器
     */
    abstract fun providerRecommendManualAdapter(context: Context): ListAdapter<RecommendScene, RecyclerView.ViewHolder>

    /**
     * Although deprecated, both fragment providers are still abstract, so every implementation
     * must supply them.
     */
    @Deprecated("Not in using since scene tab optimize")
    abstract fun providerRecommendAutomationFragment(): Fragment

    @Deprecated("Not in using since scene tab optimize")
    abstract fun providerRecommendManualFragment(): Fragment
    /**
     * 跳转到推荐列表
     *
     * @param context 页面
     * @param recommendScene 场景模板
     * @param source 	入口 如Dashboard、Recommend等
     */
    abstract fun recommendListUnifiedRoute(context: Context, recommendScene: RecommendScene, source: String)

    /**
     * 跳转到场景创建页面。
     *
     * @param context 页面
     * @param recommendId  id
     * @param recommendScene 推荐场景，可为空
     * @param source 入口 如Dashboard、Recommend等
     */
    abstract fun launchRecommendDetail(
        context: Context, recommendId: Long, recommendScene: RecommendScene?, source: String
    )

    /**
     * 跳转到场景创建页面。
     *
     * @param context 当前页面
     * @param recommendId  场景模板id
     * @param source 入口 如 Dashboard、Recommend 等
     */

    abstract fun launchRecommendDetail(
        context: Context, recommendId: String, source: String
    )

    /**
     * 跳转到场景创建页面。
     *
     * @param context 当前页面
     * @param recommendId 模板 id
     */
    @Deprecated(
        message = "Not recommend to use",
        replaceWith = ReplaceWith(
            expression = "deviceRecommendUnifiedRoute(context, recommendSceneData, source)"
        )
    )
    /**
     * The overloads are told apart by recommendId's type (Long vs String?) and by whether source
     * is passed. A two-argument call with an Activity resolves here, because the other overloads
     * have no default for source. Mixing positional and named arguments can pick a different
     * overload than intended.
     */
    abstract fun launchRecommendDetailForResult(
        context: Activity, recommendId: String?,
    )

    /**
     * 跳转到场景创建页面。
     *
     * @param resultLauncher 创建结果回调
     * @param context 当前页面
     * @param recommendId 模板 id
     * @param source 业务来源
     * @param recommendScene 推荐场景，可为空
     */
    @Deprecated("since v4.4.0")
    abstract fun launchRecommendDetailForResult(
        resultLauncher: ActivityResultLauncher<Intent>? = null,
        context: Context, recommendId: Long,
        source: String,
        recommendScene: RecommendScene? = null
    )

    /**
     * 跳转到场景创建页面。
     *
     * @param resultLauncher 创建结果回调
     * @param context 当前页面
     * @param recommendId 模板 id
     * @param source 业务来源
     * @param recommendScene 推荐场景，可为空
     */

    abstract fun launchRecommendDetailForResult(
        resultLauncher: ActivityResultLauncher<Intent>? = null,
        context: Context, recommendId: String?,
        source: String,
        recommendScene: RecommendScene? = null
    )

    /**
     * 场景页推荐adapter
     * @param context 当前页面
     * @param startForResult 创建结果回调
     * @param unlikeRecommend 点击设置不喜欢之后，是否尝试消失
     * @return 推荐列表的适配器
     */
    @Deprecated(
        message = "not recommend to use",
        replaceWith = ReplaceWith(
            expression = "providerDashboardRecommendAdapter(" +
                    "context, startForResult, newDislikeRecommend)"
        )
    )
    /**
     * This overload and the next differ only in the callback's function type. This one passes one
     * Long, the newer one passes two Strings. Declaring the lambda's parameters explicitly makes
     * it clear which overload is chosen.
     */
    abstract fun providerDashboardRecommendAdapter(
        context: Context,
        startForResult: ActivityResultLauncher<Intent>,
        unlikeRecommend: (Long) -> Unit,
    ): ListAdapter<RecommendScene, RecyclerView.ViewHolder>

    /**
     * 场景页推荐adapter,需要优先替换该api
     * @param context 当前页面
     * @param startForResult 创建结果回调
     * @param newDislikeRecommend 点击设置不喜欢之后，是否尝试消失
     * @return 推荐列表的适配器
     */
    abstract fun providerDashboardRecommendAdapter(
        context: Context,
        startForResult: ActivityResultLauncher<Intent>,
        newDislikeRecommend: (String, String) -> Unit,
    ): ListAdapter<RecommendScene, RecyclerView.ViewHolder>


    /**
     * 刷新推荐场景
     *
     * @param devIds  联动命中条件的设备id
     * @param from    from 业务自定义来源参数
     * @param callback callback 回调
     *
     * */
    abstract fun requestRecommendSceneWithDevList(
        devIds: String, from: String?=null, callback: IRecommendWithDevicesV1Result?
    ): DeviceRecommendScene?

    /**
     * 场景首页推荐Fragment
     * */
    abstract fun providerSceneHomeRecommendV2Fragment(): Fragment

    /**
     * 刷新全量推荐场景API
     * @param devIds 设备ID列表
     * @param callback 用于获取最新推荐数据
     * */
    abstract fun requestRecommendSceneWithDeviceIds(
        devIds: String, callback: IRecommendWithDevicesResult?
    ): List<RecommendPlainScene>?

    /**
     * 手动场景标题适配器
     *
     * @param titleSize 标题大小，可为空
     *
     * @return 标题列表适配器
     */
    abstract fun providerManualTitleAdapter(titleSize: Int?=null): ListAdapter<String, RecyclerView.ViewHolder>

    /**
     * 自动化标题适配器
     *
     * @param titleSize 标题大小，可为空
     *
     * @return 标题列表适配器
     */
    abstract fun providerAutomationTitleAdapter(titleSize: Int?=null): ListAdapter<String, RecyclerView.ViewHolder>

    /**
     * 设备推荐场景路由
     *
     * @param context            当前页面
     * @param resultLauncher     创建结果回调
     * @param recommendSceneData 设备推荐场景数据
     * @param rtId               路由id
     * @param source             来源
     *  */
    abstract fun deviceRecommendUnifiedRoute(
        context: Context,
        resultLauncher: ActivityResultLauncher<Intent>?=null,
        recommendSceneData: DeviceRecommendScene.RecommendSceneData,
        rtId: String, source: String?=null
    )


    /**
     * 页面销毁时调用
     * */
    abstract fun onDestroy(activity: Activity?)

    /**
     * 场景模板曝光上报
     *
     * @param recommendScene 当前template
     * @param sort 排序位置
     * */
    abstract fun exposeTemplateRecommend(recommendScene: RecommendScene, sort: Int = 1)
}
