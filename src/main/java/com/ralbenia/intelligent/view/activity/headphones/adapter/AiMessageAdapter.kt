/*
 * Shows a chat list of AI questions and answers in a RecyclerView, picking a row layout for each
 * message from its messageType, or a music row when the answer text holds album JSON. Callers feed
 * messages through setNewData, addMessage, appendMessage and prependItems, and a trailing
 * MESSAGE_TYPE_LOADING placeholder is dropped before a new message is appended. Text rows send
 * play, copy and refresh taps to actionListener, and error rows carry a clickable span that calls
 * rightsListener. Music rows build a nested AIMusicAdapter for each message, record it in
 * conversations, and keep the current track in sync with the play status saved in XiMaManager. The
 * player callbacks updatePlayStatus, updateProgress and updateTypeEvent then drive that saved
 * status.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.GsonUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.extension.runSafely
import com.base.module_common.extension.setSingleClick
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.BaseMessageBean
import com.valvodex.model.control.SyncAiMessageId
import com.valvodex.model.control.req.AIXMLYPlayBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.ConversationData
import com.ralbenia.intelligent.view.activity.headphones.bean.ConversationData2
import com.ralbenia.intelligent.view.activity.headphones.bean.ProgressData
import com.ralbenia.intelligent.view.activity.xmly.CirclePlayProgressBar
import com.ralbenia.intelligent.view.activity.xmly.adapter.AIMusicAdapter
import com.ralbenia.intelligent.view.manager.XiMaManager
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.player.entity.Playable
import io.noties.markwon.Markwon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AiMessage 消息列表适配器
 */
class AiMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * MESSAGE_TYPE_* values double as RecyclerView view types: getItemViewType returns them and
     * onCreateViewHolder switches on them. ACTION_TYPE_* values are the first argument passed to
     * actionListener. MESSAGE_TYPE_MUSIC is worked out from the answer text in getItemViewType
     * rather than read from a bean field.
     */
    companion object {

        /** 文本消息类型 */
        const val MESSAGE_TYPE_TEXT = 0

        /** 待加载消息类型 */
        const val MESSAGE_TYPE_LOADING = 101

        /** 无权益类型 */
        const val MESSAGE_TYPE_EXPIRE = 102

        /** 权益次数耗尽 */
        const val MESSAGE_TYPE_RUN_OUT = 103

        /** 点击播放音频文本 */
        const val ACTION_TYPE_PLAY = 0x00

        /** 复制文本 */
        const val ACTION_TYPE_COPY = 0x01

        /** 重新回答 */
        const val ACTION_TYPE_REFRESH = 0x02

        /** 音乐列表 */
        const val MESSAGE_TYPE_MUSIC = 1
    }

    /**
     * Rebuilt on every onBindViewHolder and reused by refreshHeader, so the header gets no
     * markdown rendering until at least one row has been bound.
     */
    private var markwon: Markwon? = null
    /**
     * Stored together with headerHolder, which wraps it for in-place updates.
     */
    private var headerView: View? = null
    /**
     * Redrawn directly by refreshHeader when appendMessage receives more content for the message
     * already at the end of the list.
     */
    private var headerHolder: ViewHolderText? = null
    /**
     * setNewData swaps in the caller's list object itself, so later edits made here also show in
     * that list.
     */
    private var items: MutableList<BaseMessageBean> = mutableListOf()
    /**
     * Called with an ACTION_TYPE_* code and the message it applies to; only one listener is kept.
     */
    private var actionListener: ((Int, BaseMessageBean) -> Unit)? = null
    /**
     * When true, text rows and the header hide their operate area, and loading rows hide their
     * answer layout.
     */
    private var roomModel = false
    /**
     * Called from the clickable "open rights" span in error rows.
     */
    private var rightsListener: (() -> Unit)? = null
    /**
     * Holds the nested adapter created by the most recent music bind; each bind overwrites it.
     */
    private var musicAdapter: AIMusicAdapter? = null
    /**
     * Holds one entry per bound music message, keyed by messageId. It carries that message's
     * progress list and adapter, and is scanned by stopOtherPlaying and by the type 122 branch of
     * updateTypeEvent.
     */
    private val conversations = mutableListOf<ConversationData>()
    /**
     * Set by appendMessage when a new row is added. buildProgressData reads it to auto-select the
     * first album of the newest completed music message, then clears it.
     */
    private var newMessageFlag = false
    /**
     * Set by buildProgressData after an auto-select while logged in; the next music bind waits 100
     * ms before attaching its list, then clears it.
     */
    private var hasNewData = false
    /**
     * Called when a track is tapped without login, or when an auto-select happens without login.
     */
    private var loginListener: (() -> Unit)? = null

    fun setActionListener(listener: (action: Int, data: BaseMessageBean) -> Unit) {
        this.actionListener = listener
    }

    fun setRightsListener(listener: () -> Unit) {
        this.rightsListener = listener
    }

    /**
     * Null or empty input is ignored, so the current list stays. Marking the last item completed
     * keeps the loading animation off that row and lets its operate area show.
     */
    fun setNewData(dataList: MutableList<BaseMessageBean>?) {
        if (dataList.isNullOrEmpty()) return
        items.clear()
        items = dataList
        val lastItem = dataList[dataList.size - 1]
        lastItem?.setIsCompleted(true)
        notifyDataSetChanged()
    }

    /**
     * Unlike appendMessage, this does no identity check: the trailing placeholder is dropped and
     * the item is always added as a new row.
     */
    fun addMessage(item: BaseMessageBean?) {
        if (item == null) return
        removeLastItem()
        items.add(item)
        notifyDataSetChanged()
    }

    /**
     * Entry point for streamed updates. If the item's localMessageId differs from the last row's,
     * it becomes a new row and newMessageFlag is set; otherwise only the header is redrawn and the
     * list is not notified. Example: last row localMessageId 7, incoming 7 goes to refreshHeader;
     * incoming 8 becomes a new row.
     */
    fun appendMessage(item: BaseMessageBean?) {
        if (item == null) return
        if (isNewMessage(item)) {
            Logger.d("AiMessageAdapter isNewMessageData getLocalMessageId = ${item.localMessageId}")
            removeLastItem()
            items.add(item)
            newMessageFlag = true
            notifyDataSetChanged()
        } else {
            refreshHeader(item)
        }
    }

    /**
     * removeLastItem removes the last row only when it is a loading placeholder; any other last
     * row stays, and the list is just redrawn.
     */
    fun dropLastMessage() {
        removeLastItem()
        notifyDataSetChanged()
    }

    /**
     * 按 messageId 或 localMessageId 移除消息
     */
    fun removeMessage(item: BaseMessageBean?) {
        // A row matches on messageId when that id is positive, or on localMessageId when that id
        // is positive. Ids of zero or less never match, and a null item removes nothing. Only the
        // backing list changes here; no notify call is made.
        items.removeIf {
            it.messageId > 0L && item != null && it.messageId == item.messageId ||
                it.localMessageId > 0L && item != null && it.localMessageId == item.localMessageId
        }
    }

    /**
     * 是否为最后一个位置
     */
    fun isLastPosition(position: Int?): Boolean {
        // A null position gives false. On an empty list the last index is -1, so no position
        // matches.
        return position != null && position == getItemCount() - 1
    }

    /**
     * 设置房间模式
     * @param roomModel 是否为房间模式
     */
    fun setRoomModel(roomModel: Boolean) {
        // Room mode decides the visibility of several views in text, loading and header rows, so
        // the whole list is redrawn after the change.
        this.roomModel = roomModel
        if (!roomModel) {
            // 非房间模式，需要立即移除待加载消息
            removeLastItem()
        }
        notifyDataSetChanged()
    }

    fun setLoginListener(loginDialogListener: () -> Unit) {
        loginListener = loginDialogListener
    }

    /**
     * 刷新 Header of View
     */
    private fun refreshHeader(item: BaseMessageBean?) {
        // Nothing is done without a header holder or an item. Unlike row binding, the loading
        // animation here depends only on an empty answer, and the answer layout is hidden only for
        // a completed message with an empty answer.
        val holder = headerHolder ?: return
        if (item == null) return
        markwon?.setMarkdown(holder.getQuestionView()!!, item.questionValue)
        val answerText = holder.getAnswerView()
        if (answerText != null) {
            // Example: an empty answer that is not completed gives a hidden answer text, a visible
            // loading view and a visible answer layout; once the answer has text, the text shows
            // and loading hides.
            answerText.visibility = if (item.answerValue.length > 0) View.VISIBLE else View.GONE
            holder.getLoadingView()?.visibility = if (item.answerValue.length == 0) View.VISIBLE else View.GONE
            holder.getAnswerLayout()?.visibility =
                if (item.isCompleted && item.answerValue.length == 0) View.GONE else View.VISIBLE
            if (item.answerValue.length > 0)  markwon?.setMarkdown(answerText, item.answerValue)
        }

        // 操作区域
        val playLayout = holder.getOperateLayout()
        // Without an operate layout the width adjustment below is skipped as well.
        if (playLayout == null) return
        if (roomModel) {
            // 房间场景播放按钮一律隐藏
            playLayout.visibility = View.GONE
        } else {
            // Outside room mode the operate area needs both completion and a non-empty answer.
            holder.getOperateLayout()?.visibility =
                if (item.isCompleted && item.answerValue.length > 0) View.VISIBLE else View.GONE
        }
        // 根据播放按钮是否显示，动态调整回答区域的宽度
        val layoutParam = holder.getAnswerLayout()?.layoutParams
        if (layoutParam != null) {
            // Reads the visibility set just above, so it must run after it. The answer area fills
            // the width while the buttons show and wraps its content otherwise.
            layoutParam.width = if (playLayout.visibility == View.VISIBLE)
                ViewGroup.LayoutParams.MATCH_PARENT
            else
                ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * 刷新最后一条消息
     */
    fun notifyLastItemChanged() {
        // Rebinds only the last row, whose loading and operate states depend on being at the last
        // position.
        notifyItemChanged(items.size - 1)
    }

    /**
     * 移除末尾的待加载消息
     */
    fun removeLastItem() {
        // getItemAt returns null for index -1, so an empty list is left as it is.
        val lastItem = getItemAt(items.size - 1)
        if (lastItem?.messageType == MESSAGE_TYPE_LOADING) {
            items.removeAt(items.size - 1)
        }
    }

    /**
     * 对末尾条目触发重新回答事件
     */
    fun invokeLastItemAction() {
        // An empty list sends no callback; otherwise the last row is passed with
        // ACTION_TYPE_REFRESH.
        val list = if (items.size > 0) items else null
        if (list != null) {
            actionListener?.invoke(ACTION_TYPE_REFRESH, list[list.size - 1])
        }
    }

    /**
     * 判断是否为新消息
     */
    fun isNewMessage(item: BaseMessageBean?): Boolean {
        // Compares only with the last row, by localMessageId. An empty list, or a null item
        // against a non-empty list, counts as new.
        if (items.size == 0) return true
        // 通过 localMessageId 判断是否与列表最后一条为同一条消息
        var isSameItem = false
        if (item != null) {
            isSameItem = items[items.size - 1].localMessageId == item.localMessageId
        }
        return !isSameItem
    }

    /**
     * 设置 Header
     */
    fun setHeaderView(view: View?) {
        // headerHolder is replaced only for a non-null view; a null view clears headerView alone.
        headerView = view
        if (view != null) {
            headerHolder = ViewHolderText(view)
        }
    }

    /**
     * 预置消息
     */
    fun prependItems(data: MutableList<BaseMessageBean>?) {
        // Inserts at the front with a range notify, so existing rows move down by data.size. Null
        // or empty input is ignored.
        if (data == null || data.isEmpty()) return
        items.addAll(0, data)
        notifyItemRangeInserted(0, data.size)
    }

    /**
     * EXPIRE and RUN_OUT share the error layout. Any view type not listed here gets the empty
     * layout, which onBindViewHolder leaves unbound.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        if (viewType == MESSAGE_TYPE_TEXT) {
            return ViewHolderText(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_msg_type_text, parent, false),
            )
        } else if (MESSAGE_TYPE_LOADING == viewType) {
            return ViewHolderLoading(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_msg_type_loading, parent, false),
            )
        } else if (MESSAGE_TYPE_EXPIRE == viewType || MESSAGE_TYPE_RUN_OUT == viewType) {
            return ViewHolderError(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_msg_type_error, parent, false),
            )
        } else if (MESSAGE_TYPE_MUSIC == viewType) {
            return ViewHolderMusic(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_msg_type_music_xmly, parent, false),
            )
        } else {
            return ViewHolderEmpty(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_empty_message, parent, false),
            )
        }
    }

    /**
     * The music check runs before messageType, so any message whose answer contains "album_info"
     * and passes XiMaManager.isValidJson becomes a music row, whatever its stored type.
     */
    override fun getItemViewType(position: Int): Int {
        var item = items[position]
        // 匹配音乐类型
        if (item.answerValue.contains("album_info") && XiMaManager.isValidJson(item.answerValue)) {
            return MESSAGE_TYPE_MUSIC
        }
        // 原有文本、加载、错误类型
        return item.messageType
    }

    override fun getItemCount(): Int = items.size

    /**
     * Bounds-checked lookup: -1 or any index past the end gives null instead of throwing.
     */
    fun getItemAt(position: Int): BaseMessageBean? {
        return if (position in items.indices) items[position] else null
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Creates a new Markwon on each bind and stores it in the field that refreshHeader also
        // uses.
        markwon = Markwon.create(ContextUtil.getContext())
        val item = items[position]
        Logger.d("AiMessageAdapter info id: ${item.messageId} ")
        runSafely {
            // ViewHolderEmpty has no branch here, so empty rows get no data.
            when (holder) {
                is ViewHolderLoading -> bindLoadingHolder(holder, item)
                is ViewHolderError -> bindErrorHolder(holder, item)
                is ViewHolderText -> {
                    markwon?.setMarkdown(holder.getQuestionView()!!, item.questionValue)
                    // AI 回答
                    val answerText = holder.getAnswerView()
                    if (answerText != null) {
                        answerText.visibility =
                            if (item.answerValue.length > 0) View.VISIBLE else View.GONE
                        // 加载动画与回答区域
                        holder.getLoadingView()?.visibility =
                            if (TextUtils.isEmpty(item.answerValue) && position == getItemCount() - 1 && !item.isCompleted) View.VISIBLE else View.GONE
                        // Example: the last row with an empty answer that is not completed shows
                        // loading and the layout; the same message in an earlier row hides both.
                        holder.getAnswerLayout()?.visibility = if (item.answerValue.length > 0 || holder.getLoadingView()?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                        if (item.answerValue.length > 0)  markwon?.setMarkdown(answerText, item.answerValue)
                    }

                    // 操作区域
                    val playLayout = holder.getOperateLayout()
                    if (playLayout != null) {
                        if (roomModel) {
                            // 房间场景播放按钮一律隐藏
                            playLayout.visibility = View.GONE
                        } else {
                            // The buttons appear only on the last row once it is completed.
                            // Because new messages trigger notifyDataSetChanged, earlier rows lose
                            // their buttons, and unlike refreshHeader an empty answer does not
                            // hide them.
                            holder.getOperateLayout()?.visibility =
                                if (position == items.size - 1 && item.isCompleted) View.VISIBLE else View.GONE
                        }
                        // 根据播放按钮是否显示，动态调整回答区域的宽度
                        val layoutParam = holder.getAnswerLayout()?.layoutParams
                        if (layoutParam != null) {
                            layoutParam.width = if (playLayout.visibility == View.VISIBLE)
                                ViewGroup.LayoutParams.MATCH_PARENT
                            else
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                    // 播放控件
                    holder.getPlayView()?.setSingleClick {
                        // The play and copy handlers capture the item bound at this time. Play
                        // reports the action first, then stops music playback through XiMaManager.
                        actionListener?.invoke(ACTION_TYPE_PLAY, item)
                        XiMaManager.stopPlayback()
                    }
                    // 复制控件
                    holder.getCopyView()?.setTriggerClick {
                        actionListener?.invoke(ACTION_TYPE_COPY, item)
                    }
                    // 刷新控件
                    holder.getRefreshView()?.setTriggerClick {
                        // The item is read at click time by the holder's current adapter position.
                        // A position now out of range, or no position, gives no callback.
                        getItemAt(holder.adapterPosition)?.let { actionListener?.invoke(ACTION_TYPE_REFRESH, it) }
                    }
                }
                is ViewHolderMusic -> {
                    bindMusicHolder(holder, item, position)
                }
            }
        }
    }

    /**
     * boundItem marks which message this holder shows, so the coroutine below can drop its work if
     * the holder was rebound before it resumes.
     */
    private fun bindMusicHolder(holder: ViewHolderMusic, item: BaseMessageBean, position: Int) {
        // 问题
        holder.getQuestionView()?.text = item.questionValue
        // getItemViewType has already checked that the answer is valid JSON containing
        // "album_info" before this row type was chosen.
        var playBeans: AIXMLYPlayBean = GsonUtils.fromJson(item.answerValue, AIXMLYPlayBean::class.java)
        Logger.d("AiMessageAdapter music info: ${playBeans.album_info.size} ")
        holder.boundItem = item
        // Runs on the main thread. buildProgressData runs first inside it and may set hasNewData,
        // which makes this same bind wait.
        CoroutineScope(Dispatchers.Main).launch {
            var progressData: MutableList<ProgressData> = buildProgressData(playBeans, position, item)
            // 有新数据时延迟 100ms 后再绑定列表
            if (hasNewData) {
                Logger.d("AiMessageAdapter :isHasNewData ")
                delay(100)
                hasNewData = false
            }
            // Identity check after the possible delay. If a recycled holder now shows another
            // message, this older bind stops before touching it.
            if (holder.boundItem !== item) return@launch
            holder.getRecyclerView()?.run {
                // There is no suspension point from here to the end of the coroutine, so
                // musicAdapter refers to this bind's adapter throughout the code below.
                musicAdapter = AIMusicAdapter(progressData)
                adapter = musicAdapter
                setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            }

            // An entry is added on every bind of a music row, replacing any earlier entry with
            // the same messageId, and the loops over conversations visit every entry.
            conversations.removeAll { it.messageId == item.messageId }
            conversations.add(ConversationData(progressData, musicAdapter, item.messageId))
            // Both handlers close over item, so any status they save carries this row's messageId.
            musicAdapter?.setOnItemClick(object : AIMusicAdapter.OnItemClickListener {
                override fun onPlayClick(
                    view: CirclePlayProgressBar,
                    index: Int,
                    cAdapter: AIMusicAdapter,
                    progressData: ProgressData,
                ) {
                    Logger.d("AiMessageAdapter info: setOnItemChildClickListener")
                    // Read before any change, so it still holds the track that was playing when
                    // the tap happened.
                    var playItem = XiMaManager.getPlayStatus()

                    // 专辑正在播放中
                    if (progressData.isItemPlay) {
                        // 暂停音频
                        progressData.isItemPlay = false
                        // Tapping the playing track only clears its flag and sends the
                        // "pause_icon" payload. It returns before the login check and saves no
                        // status.
                        cAdapter.notifyItemChanged(index, "pause_icon")
                        return
                    } else {
                        // 停止当前播放的条目
                        playItem?.progressData?.isItemPlay = false
                        // Otherwise the previously saved track is marked not playing, and its own
                        // adapter, which may belong to another message, gets "stop_icon".
                        playItem?.let { item ->
                            item.aiMusicAdapter?.notifyItemChanged(item.progressData.index, "stop_icon")
                        }
                    }

                    // 已经登录
                    if (LoginManager.checkLoginStatus().isLogin) {
                        Logger.d("AiMessageAdapter 点击 $index; ${progressData.messageId}， ${index} 开始播放: ${progressData.playable.track.track_title}")
                        // The tapped track becomes the saved status first. 100 ms later it is
                        // flagged as playing and its row gets "start_icon".
                        XiMaManager.saveConversationStatus(
                            ConversationData2(
                                progressData,
                                cAdapter,
                                item.messageId
                            )
                        )
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(100)
                            progressData.isItemPlay = true
                            cAdapter.notifyItemChanged(index, "start_icon")
                        }
                    } else {
                        // 没有登录的需要登录
                        Logger.d("AiMessageAdapter 请先登录")
                        // Without login the status is still saved, so the tapped track is current
                        // once login completes.
                        loginListener?.invoke()
                        // 记录当前点击的条目
                        XiMaManager.saveConversationStatus(
                            ConversationData2(
                                progressData,
                                cAdapter,
                                item.messageId
                            )
                        )
                    }
                }

                // Opens the player page for a track after stopOtherPlaying has cleared every other
                // playing row.
                override fun onItemClick(
                    view: View,
                    index: Int,
                    progressData: ProgressData,
                    cAdapter: AIMusicAdapter,
                ) {
                    // 停止其它正在播放的会话
                    stopOtherPlaying(cAdapter, progressData, index)

                    // 已经登录
                    var albumId: Int
                    var trackId: Int
                    // Both branches save a status and open the page only when logged in; otherwise
                    // status is saved and login is requested.
                    if (LoginManager.checkLoginStatus().isLogin) {
                        // 已经登录并且为最近一次播放的音频，直接加载最近一次 WebView
                        var playItem = XiMaManager.getPlayStatus()
                        // Reuses the saved status only for the same index in the same message, and
                        // only when its playable has an album_id. Example: saved index 1 in
                        // message 42; tapping index 1 in message 42 reuses it, while tapping index
                        // 1 in message 43 replaces it.
                        if (playItem?.progressData?.playable?.album_id != null && index == playItem.progressData.index && item.messageId == playItem.messageId) {
                            // 加载最近一次播放的 WebView
                            albumId = playItem.progressData.playable.album_id
                            trackId = playItem.progressData.playable.track_id
                            XiMaManager.saveConversationStatus(playItem)
                        } else {
                            // 刷新最近一次 WebView
                            albumId = progressData.playable.album_id
                            trackId = progressData.playable.track_id
                            XiMaManager.saveConversationStatus(
                                ConversationData2(
                                    progressData,
                                    cAdapter,
                                    item.messageId
                                )
                            )
                        }
                        // Built from the albumId and trackId chosen above, then passed as
                        // extra_url to the routed activity.
                        val url = "https://m.ximalaya.com/gatekeeper/aiot-common-h5/player?albumId=$albumId&trackId=$trackId"
                        ARouter.getInstance().build("/xmly/activities/XiMaActivity")
                            .withString("extra_url", url).navigation()
                    } else {
                        // 没有登录的需要登录
                        Logger.d("AiMessageAdapter 请先登录")
                        XiMaManager.saveConversationStatus(
                            ConversationData2(
                                progressData,
                                cAdapter,
                                item.messageId
                            )
                        )
                        loginListener?.invoke()
                    }
                    Logger.d("AiMessageAdapter 点击Id为 ${item.messageId} 的会话的第${index}个条目: ")

                }
            })
            // 恢复当前播放会话的状态
            var conversationData = XiMaManager.getPlayStatus()
            // Restores play state into the fresh list and adapter when the saved status belongs to
            // this message.
            if (conversationData != null) {
                // 新对话，尚未绑定 adapter
                if (conversationData.aiMusicAdapter == null && item.messageId == conversationData.messageId) {
                    // Covers a status saved by buildProgressData with a null adapter: the new
                    // adapter is attached and the first row gets "start_icon".
                    conversationData.aiMusicAdapter = musicAdapter
                    musicAdapter?.notifyItemChanged(conversationData.progressData.index, "start_icon")
                    Logger.d("AiMessageAdapter 新对话 ")
                }
                // AI 回答对应的话题
                if (item.messageId == conversationData.messageId) {
                    // Copies the saved track's playing flag into the matching entry of this bind's
                    // fresh list, matched by index.
                    for (data in progressData) {
                        if (data.index == conversationData.progressData.index) {
                            data.isItemPlay = conversationData.progressData.isItemPlay
                            break
                        }
                    }
                    // Carries the progress value from the adapter of the previous bind over to the
                    // new one.
                    var prevAdapter = conversationData.aiMusicAdapter
                    if (prevAdapter != null) {
                        var pair = prevAdapter.progress
                        musicAdapter?.progress = pair
                    }
                    // From here on, the player callbacks update this visible adapter and not the
                    // one from the previous bind.
                    conversationData.aiMusicAdapter = musicAdapter
                    restorePlayItem(conversationData)
                    Logger.d("AiMessageAdapter 恢复状态 ${conversationData.progressData.playable.track.track_title}")
                }

            }
        }
    }

    /**
     * 处理最新数据 progress 状态
     */
    private fun buildProgressData(
        playBeans: AIXMLYPlayBean,
        position: Int,
        item: BaseMessageBean,
    ): MutableList<ProgressData> {
        // Normally returns up to the first three albums, none playing. Example: the newest
        // completed message, with newMessageFlag set and five albums, gives entry 0 marked playing
        // plus entries 1 and 2 not playing. The flag is cleared at entry 0, so entries after it
        // take the else branch.
        var albums = playBeans.album_info
        var progressList =  mutableListOf<ProgressData>()
        for (i in albums.indices) {
            // 最新完成的消息，第一条专辑设为播放状态
            if (newMessageFlag && i == 0 && position == items.size - 1 && item.isCompleted) {
                // The chat audio calls run before the login check, so chat audio stops whether or
                // not the user is logged in.
                BsChatSingleton.getInstance().clearChatAudio()
                BsChatSingleton.getInstance().interrupt()
                BsChatSingleton.getInstance().stopPlay()
                var playItem = XiMaManager.getPlayStatus()
                // 已登录时停止当前播放的条目
                if (LoginManager.checkLoginStatus().isLogin) {
                    // The flag is cleared in both branches, so chat audio is stopped and login is
                    // requested only once per new message.
                    newMessageFlag = false
                    hasNewData = true
                    Logger.d(
                        "AiMessageAdapter 有新数据 ," +
                            "需要停止 ${playItem?.progressData?.playable?.track?.track_title}; ${item.messageId}"
                    )
                    playItem?.progressData?.isItemPlay = false
                    playItem?.let { item ->
                        item.aiMusicAdapter?.notifyItemChanged(item.progressData.index, "stop_icon")
                    }
                } else {
                    // 没有登录的需要登录
                    Logger.d("AiMessageAdapter 请先登录")
                    newMessageFlag = false
                    loginListener?.invoke()
                }
                // Built as playing in both login branches.
                var progressData = ProgressData(albums[i], true, item.messageId, i)
                progressList.add(progressData)
                // 更新当前播放会话
                playItem?.aiMusicAdapter = null
                playItem?.progressData = progressData
                playItem?.messageId = item.messageId
                Logger.d("AiMessageAdapter progressData: ${progressData.playable.track.track_title}")
                // Updates the existing status object in place and saves it, or saves a new one
                // with no adapter.
                playItem?.let {
                    XiMaManager.saveConversationStatus(it)
                } ?: run {
                    Logger.d("AiMessageAdapter ConversationData2 is null")
                    XiMaManager.saveConversationStatus(
                        ConversationData2(
                            progressData, null, item.messageId
                        )
                    )
                }
            } else {
                // 前三条音频进行显示
                if (i <= 2) {
                    // Indexes 0, 1 and 2 pass, so at most three entries are shown.
                    progressList.add(ProgressData(albums[i], false, item.messageId, i))
                }
            }
        }
        Logger.d("AiMessageAdapter info list2: ${progressList.size}")
        return progressList
    }

    /**
     * 停止其它正在播放的专辑
     */
    private fun stopOtherPlaying(
        cAdapter: AIMusicAdapter,
        progressData: ProgressData,
        index: Int,
    ) {
        // Walks every conversation. Every playing entry except the tapped index in the tapped
        // adapter is cleared and gets "stop_icon", so the same index in another message's adapter
        // is also stopped.
        var count = conversations.size
        for (i in 0 until count) {
            var data = conversations[i]
            // The list is cast to List<ProgressData> so that entries can be read and changed here.
            @Suppress("UNCHECKED_CAST") val progressList = data.itemList as List<ProgressData>
            var size = progressList.size
            for (j in 0 until size) {
                if (progressList[j].isItemPlay) {
                    if (data.aiMusicAdapter != cAdapter || j != index) {
                        Logger.d("AiMessageAdapter 点击 会话id ${progressData.messageId} ，第 $j 位置停止 ${progressList[j].playable.track.track_title}")
                        progressList[j].isItemPlay = false
                        data.aiMusicAdapter?.notifyItemChanged(j, "stop_icon")
                    }
                }
            }
        }
    }

    /**
     * 恢复会话播放状态
     */
    fun restorePlayItem(data2: ConversationData2) {
        // Only logs the index and the progress; the state is applied by updateItem, which is
        // skipped when the adapter is null.
        val index = data2.progressData.index // 当前播放条目的索引
        val adapter = data2.aiMusicAdapter
        var pair = adapter?.progress // 可能为空
        Logger.d("AiMessageAdapter 恢复 setPlayItem: $index ${pair?.toString() ?: "null"} ")
        data2.aiMusicAdapter?.updateItem(data2)
    }

    /**
     * 同步服务端消息 id
     */
    fun syncAiMessageId(item: SyncAiMessageId?) {
        // Finds the first row whose localMessageId equals item.flag; a null item matches nothing.
        val message = items.firstOrNull { item != null && it.localMessageId == item.flag }
        val oldMessageId = message?.messageId
        message?.syncAiMessageId(item?.id ?: 0L)
        val playItem = XiMaManager.getPlayStatus()
        // The saved play status is moved to the server id only when it referenced the row's old
        // messageId.
        if (item != null && oldMessageId != null && playItem?.messageId == oldMessageId) {
            playItem?.messageId = item.id
        }
    }

    /**
     * 当前播放条目切换为播放状态
     */
    fun updatePlayStatus(status: Boolean) {
        // Marks the saved track as playing and sends "start_icon" to its adapter; nothing happens
        // without a saved status.
        val playItem = XiMaManager.getPlayStatus()
        playItem?.progressData?.isItemPlay = true
        playItem?.let { item ->
            item.aiMusicAdapter?.notifyItemChanged(item.progressData.index, "start_icon")
        }
    }

    /**
     * 更新当前播放条目的进度
     */
    fun updateProgress(progress: Int, isPlaying: Boolean) {
        // Progress is forwarded only while playing, together with the saved track's index.
        if (isPlaying) {
            val playItem = XiMaManager.getPlayStatus()
            playItem?.let { item ->
                item.aiMusicAdapter?.updateProgress(progress, item.progressData.index)
            }
        }
    }

    /**
     * 根据播放器事件类型刷新播放状态
     */
    fun updateTypeEvent(type: Int, isPlaying: Boolean, event: Playable?) {
        // Type 113 sets playing and sends "resume_icon"; type 120 resets progress to 0 and calls
        // updateItem. Both then reach the when below without matching a branch there.
        val playItem = XiMaManager.getPlayStatus()
        if (type == 113) {
            Logger.d("AiMessageAdapter CLICK_FLOAT_START: ${playItem?.progressData?.playable?.track?.track_title};index: ${playItem?.progressData?.index}")
            playItem?.progressData?.isItemPlay = true
            playItem?.let { item ->
                item.aiMusicAdapter?.notifyItemChanged(item.progressData.index, "resume_icon")
            }
        } else if (type == 120) {
            Logger.d("AiMessageAdapter 新音频: ${playItem?.progressData?.playable?.track?.track_title};index: ${playItem?.progressData?.index}")
            playItem?.aiMusicAdapter?.progress = 0
            playItem?.aiMusicAdapter?.updateItem(playItem)
        }
        when (type) {
            111, 112, 123 -> {
                Logger.d("AiMessageAdapter 当前专辑已播完，开始播放下一专辑 ${playItem?.progressData?.playable?.track?.track_title} type: $type")
                if (playItem != null) {
                    val current = playItem.progressData
                    if (current != null) {
                        val index = current.index
                        // The index is read before the 100 ms delay, so a status change during the
                        // wait does not change which row gets "stop_icon".
                        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                            delay(100)
                            playItem.aiMusicAdapter?.notifyItemChanged(index, "stop_icon")
                        }
                    }
                }
            }
            115, 125 -> {
                if (playItem != null) {
                    val current = playItem.progressData
                    if (current != null) {
                        val index = current.index
                        // Sends "pause_icon" without changing isItemPlay.
                        playItem.aiMusicAdapter?.notifyItemChanged(index, "pause_icon")
                    }
                }
            }
            122 -> {
                for (i in 0 until conversations.size) {
                    if (playItem != null && conversations[i].messageId == playItem.messageId) {
                        val conversation = conversations[i]
                        @Suppress("UNCHECKED_CAST") val progressList = conversation.itemList as List<ProgressData>
                        val index = playItem.progressData.index
                        // Example: index 1 of three entries moves the saved status to entry 2 and
                        // sends "start_icon"; index 2 of three only logs.
                        if (index < progressList.size - 1) {
                            val nextIndex = index + 1
                            Logger.d("AiMessageAdapter 当前专辑已播完，开始播放下一专辑 $nextIndex ${progressList[nextIndex].playable.track.track_title}")
                            playItem.progressData = progressList[nextIndex]
                            playItem.aiMusicAdapter?.notifyItemChanged(nextIndex, "start_icon")
                            // Ends at the first conversation that can advance.
                            return
                        }
                        Logger.d("AiMessageAdapter 专辑最后一首已播完，停止播放 $index")
                    }
                }
            }
        }
    }

    /**
     * 绑定错误消息的 holder
     *
     * @param item 列表当前条目数据
     */
    private fun bindErrorHolder(
        holder: ViewHolderError?,
        item: BaseMessageBean?,
    ) {
        // A null holder or item leaves the row as it is.
        var holder = holder ?: return
        val item = item ?: return
        // With an empty question the question area is hidden.
        if (TextUtils.isEmpty(item.questionValue)) {
            holder.getQuestionLayout()?.visibility = View.GONE
        } else {
            holder.getQuestionView()?.text = item.questionValue
            holder.getQuestionLayout()?.visibility = View.VISIBLE
        }

        // 提供 “开通权益” 一个可点击的文本子区域
        val deeperText = ContextUtil.getContext().getString(R.string.str_open_rights)
        val text: String
        // RUN_OUT uses the exceed-limit text and every other type uses the no-rights text. Both
        // embed deeperText so that createClickableText can find it.
        if (item.messageType == MESSAGE_TYPE_RUN_OUT) {
            text = ContextUtil.getContext().getString(R.string.str_exceed_limit, deeperText)
        } else {
            text = ContextUtil.getContext().getString(R.string.str_no_rights_tip, deeperText)
        }
        // The span calls rightsListener as it is when tapped, not as it was at bind time.
        val ss = createClickableText(text, deeperText) {
            rightsListener?.invoke()
        }
        holder.getDescribeView()?.text = ss
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        holder.getDescribeView()?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Creates its own Markwon instead of using the field.
     */
    private fun bindLoadingHolder(
        holder: ViewHolderLoading?,
        item: BaseMessageBean?,
    ) {
        var holder = holder ?: return
        var markwon = Markwon.create(ContextUtil.getContext())
        item?.questionValue?.let {
            markwon.setMarkdown(holder.getQuestionView()!!, it)
        }
        // The question view and the animation below exclude each other: text shows the question,
        // an empty string shows the animation, and a null questionValue hides both.
        holder.getQuestionView()?.visibility = if (item != null && item.questionValue?.isNotEmpty() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // 问题为空时显示加载动画
        holder.getLottieLayout()?.visibility = if (item != null && item.questionValue?.length == 0) {
            View.VISIBLE
        } else {
            // 已经提问的问题不需要展示加载状态
            View.GONE
        }
        // 房间模式下不显示
        holder.getAnswerLayout()?.visibility = if (roomModel) View.GONE else View.VISIBLE
    }

    /**
     * Spans the last occurrence of targetStr; if the target is absent the text comes back without
     * a span. Example: content "abc X def X" with target "X" gives start 10 and end 11.
     */
    private fun createClickableText(
        contentStr: String,
        targetStr: String,
        onListener: () -> Unit,
    ): SpannableString {
        val ss = SpannableString(contentStr)
        if (contentStr.contains(targetStr)) {
            val startIndex = contentStr.lastIndexOf(targetStr)
            val endIndex = startIndex + targetStr.length
            if (startIndex >= 0 && endIndex <= ss.length) {
                val clickableSpan =
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onListener.invoke()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // The color and underline apply only to the spanned range.
                            ds.color = ContextUtil.getContext().getColor(R.color.c_ff9e28)
                            ds.isUnderlineText = true
                        }
                    }
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the span would also
                // join it.
                ss.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        return ss
    }

    /**
     * ViewHolder: AI 会话专辑
     */
    class ViewHolderMusic(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 推荐文字
        private var recommendText: TextView? = null

        // 问题文字
        private var questionText: TextView? = null
        private var operateLayout: FrameLayout? = null
        private var recyclerView: RecyclerView? = null

        /**
         * Views are looked up once per holder and reused on every bind. Lookups for ids missing
         * from the layout leave the fields null.
         */
        init {
            recommendText = itemView.findViewById(R.id.xmly_tv_recommend)
            questionText = itemView.findViewById(R.id.xmly_tv_question)
            // 操作区域
            operateLayout = itemView.findViewById(R.id.layout_operate)
            recyclerView = itemView.findViewById(R.id.xmly_ai_recycle)
        }

        // 当前绑定的消息
        var boundItem: BaseMessageBean? = null

        /**
         * Gives the nested list that bindMusicHolder fills with an AIMusicAdapter on each bind.
         */
        fun getRecyclerView(): RecyclerView? = recyclerView

        fun getQuestionView(): TextView? = questionText
    }


    /**
     * 权益错误消息 ViewHolder
     */
    class ViewHolderError(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 问题布局
        private var questionLayout: FrameLayout? = null

        // 问题文字
        private var questionText: TextView? = null

        // 描述布局
        private var describeLayout: LinearLayout? = null

        // 错误文案
        private var describeText: TextView? = null

        /**
         * The lookups match the ids in the error layout.
         */
        init {
            // 问题文字
            questionText = itemView.findViewById(R.id.tv_question)

            // 描述布局
            describeLayout = itemView.findViewById(R.id.describe_layout)

            // 错误文案
            describeText = itemView.findViewById(R.id.tv_describe)

            // 问题布局
            questionLayout = itemView.findViewById(R.id.question_layout)
        }

        /**
         * bindErrorHolder hides this layout when the question is empty.
         */
        fun getQuestionLayout(): FrameLayout? = questionLayout

        /**
         * This view receives the clickable span text.
         */
        fun getDescribeView(): TextView? = describeText

        fun getQuestionView(): TextView? = questionText
    }

    /**
     * UI Holder for 加载状态
     */
    class ViewHolderLoading(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 问题文字
        private var questionText: TextView? = null

        // 问题布局
        private var questionLayout: FrameLayout? = null

        // 加载lottie动画
        private var lottieLayout: LinearLayout? = null

        // 回答布局
        private var answerLayout: LinearLayout? = null

        // 动画视图
        private var lottieView: LottieAnimationView? = null

        /**
         * The lookups match the ids in the loading layout.
         */
        init {
            // 问题文字
            questionText = itemView.findViewById(R.id.tv_question)
            // 问题布局
            questionLayout = itemView.findViewById(R.id.question_layout)
            // The animation container is shown when the question is empty.
            lottieLayout = itemView.findViewById(R.id.question_lottie_layout)
            answerLayout = itemView.findViewById(R.id.answer_layout)
            lottieView = itemView.findViewById(R.id.question_lottie)
        }

        /**
         * Hidden in room mode by bindLoadingHolder.
         */
        fun getAnswerLayout(): LinearLayout? = answerLayout

        fun getLottieLayout(): LinearLayout? = lottieLayout

        fun getQuestionView(): TextView? = questionText
    }

    /**
     * 文本消息 ViewHolder
     */
    class ViewHolderText(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 问题
        private var questionText: TextView? = null

        // 回答
        private var answerText: TextView? = null

        // 回答布局
        private var answerLayout: LinearLayout? = null

        // 操作区域
        private var operateLayout: FrameLayout? = null

        // 播放按钮
        private var playButton: ImageView? = null

        // 复制按钮
        private var copyButton: ImageView? = null

        // 刷新按钮
        private var refreshButton: ImageView? = null

        // 加载区域
        private var loadingView: LottieAnimationView? = null

        /**
         * The same holder type wraps both list rows and the header view, so the header layout
         * needs these ids for refreshHeader.
         */
        init {
            answerLayout = itemView.findViewById(R.id.answer_layout)
            questionText = itemView.findViewById(R.id.tv_question)
            answerText = itemView.findViewById(R.id.tv_answer)

            // The operate area holds the play, copy and refresh buttons found below.
            operateLayout = itemView.findViewById(R.id.layout_operate)
            playButton = itemView.findViewById(R.id.iv_play)
            copyButton = itemView.findViewById(R.id.iv_copy)
            refreshButton = itemView.findViewById(R.id.iv_refresh)

            // 加载区域
            loadingView = itemView.findViewById(R.id.lottie_view)
        }

        /**
         * Its width switches between MATCH_PARENT and WRAP_CONTENT depending on whether the
         * operate area is visible.
         */
        fun getAnswerLayout(): LinearLayout? = answerLayout

        fun getCopyView(): ImageView? = copyButton

        fun getPlayView(): ImageView? = playButton

        fun getRefreshView(): ImageView? = refreshButton

        /**
         * Shown only while an answer is still empty.
         */
        fun getLoadingView(): LottieAnimationView? = loadingView

        /**
         * Hidden in room mode and shown only when a message is completed.
         */
        fun getOperateLayout(): FrameLayout? = operateLayout

        fun getAnswerView(): TextView? = answerText

        fun getQuestionView(): TextView? = questionText
    }

    /**
     * 空状态
     */
    class ViewHolderEmpty(itemView: View) : RecyclerView.ViewHolder(itemView)
}
