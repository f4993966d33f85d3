/*
 * Runs a device feedback form. The user picks a device category from a server list, then a product
 * model from a filterable list (with an "Others" free-text option), a question classification and
 * a sub-question, and, outside Chinese locales, a platform, feedback type, country and possibly an
 * email. After that they write a description and attach up to four uploaded images or videos.
 * Selections live in shared fields (selected ids, selectedModel, imgList) that the list click
 * handlers write and that checkSubmitEnabled and the submit handler read. onInitView must inject
 * the services and bind views before onEvent wires the listeners. A category must be chosen before
 * the model and question lists will open.
 */
package com.valvodex.my.view.activity

import io.reactivex.rxjava3.core.Flowable
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.AccountServices
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.MessageServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.ImagePreviewLoader2
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.extension.setTriggerClick
import com.base.baseus.utils.MediaUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.model.control.AddDevicesListBean
import com.valvodex.model.control.DeviceFileLogBean
import com.valvodex.model.mall.BaseThumbViewInfo
import com.valvodex.model.my.AppAramisRecommendName
import com.valvodex.model.my.DictBean
import com.valvodex.model.my.FeedBackBean
import com.valvodex.model.my.FeedBackQuestionBean
import com.valvodex.model.my.MessageListBean
import com.valvodex.model.my.PictureInfo
import com.valvodex.my.R
import com.valvodex.my.view.adapter.FeedbackCategoryAdapter
import com.valvodex.my.view.adapter.FeedbackCountryAdapter
import com.valvodex.my.view.adapter.FeedbackImgAdapter
import com.valvodex.my.view.adapter.FeedbackModelAdapter
import com.valvodex.my.view.adapter.FeedbackPlatformAdapter
import com.valvodex.my.view.adapter.FeedbackQuestionCategoryAdapter
import com.valvodex.my.view.adapter.FeedbackQuestionChildAdapter
import com.valvodex.my.view.adapter.FeedbackTypeAdapter
import com.valvodex.my.view.fragment.CusPhotoFragment
import com.valvodex.my.view.model.FeedBackImgBean
import com.valvodex.my.view.utils.VideoImagePreViewUtil
import com.blankj.utilcode.util.RegexUtils
import com.ralbenia.intelligent.view.dialog.CenterWithEditPopWindow2
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered with ARouter at this path. It implements OnBtnClickListener so that the email popup's
 * confirm and cancel buttons come back here and still submit. onEvent uses the lateinit views
 * bound in onInitView, so it relies on being called after onInitView.
 */
@Route(path = "/my/activities/FeedBackDevicesActivity", name = "设备意见反馈", extras = 2)
class FeedBackDevicesActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    CenterWithEditPopWindow2.OnBtnClickListener {

    /**
     * Selector fields whose text shows the chosen item. An empty etCategoryModelSelect is how the
     * submit checks tell that no device category has been picked yet.
     */
    private lateinit var etCategoryModelSelect: EditText
    private lateinit var etModelSelect: EditText
    /**
     * Free-text model name. It is shown through gpOthers only when selectedModel is othersOption,
     * and it becomes the submitted model name in that case.
     */
    private lateinit var etModelOthers: EditText
    private lateinit var gpOthers: Group
    private lateinit var etClassification: EditText
    private lateinit var etQuestion: EditText
    /**
     * Hidden by initContactViews for non-Chinese locales, which removes the classification and
     * question rows.
     */
    private lateinit var groupQuestion: Group
    /**
     * Phone and phone-model inputs whose text is sent unchanged by submitFeedback. gpTel decides
     * whether they are visible.
     */
    private lateinit var etPhoneSelect: EditText
    private lateinit var etPhoneModelSelect: EditText
    private lateinit var gpTel: Group
    /**
     * Whether this field is visible decides whether the platform and feedback type are required in
     * both the submit handler and checkSubmitEnabled.
     */
    private lateinit var etPlatformSelect: EditText
    /**
     * Its visibility, set by showEmail, decides whether an email is required and format-checked
     * before submit.
     */
    private lateinit var etEmail: EditText
    private lateinit var tvAsteriskEmail: TextView
    private lateinit var tvEmailTit: TextView
    private lateinit var etFeedBackTypeSelect: EditText
    private lateinit var ivPlatformMore: ImageView
    private lateinit var ivCategoryModelMore: ImageView
    private lateinit var ivModelMore: ImageView
    private lateinit var ivClassificationMore: ImageView
    private lateinit var ivQuestionMore: ImageView
    private lateinit var ivFeedTypeMore: ImageView
    private lateinit var etCountrySelect: EditText
    private lateinit var ivCountryMore: ImageView
    private lateinit var gpEmail: Group

    /**
     * Dropdown lists shown under their selector fields. Every toggle passes exactly one true flag
     * to setListVisibility, so opening one list closes all the others.
     */
    private lateinit var rvCategory: RecyclerView
    private lateinit var rvModel: RecyclerView
    private lateinit var rvQuestionCategory: RecyclerView
    private lateinit var rvQuestionChild: RecyclerView
    private lateinit var rvCountry: RecyclerView
    private lateinit var rvPlatform: RecyclerView
    private lateinit var rvFeedType: RecyclerView

    /**
     * Tap targets laid over the category, classification and question fields. Their click
     * listeners open the matching list instead of editing the text.
     */
    private lateinit var viewCategoryModelSelect: View
    private lateinit var viewClassification: View
    private lateinit var viewQuestion: View

    private lateinit var tvContentTitle: TextView

    private lateinit var etContentFeedback: EditText
    private lateinit var tvContentNum: TextView
    private lateinit var tvImgNum: TextView

    private lateinit var rcImgFeedback: RecyclerView
    private lateinit var rtvSubmitFeedback: TextView
    private lateinit var customerPhone: TextView
    private lateinit var customerEmail: TextView

    private lateinit var tvImgTitle: TextView

    private lateinit var toolBar: ComToolBar
    private lateinit var viewPicHolder: View

    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView. Every call on these services
     * uses ?., so a service that was not injected makes the request silently not happen.
     */
    @Autowired
    @JvmField
    var mAccountServices: AccountServices? = null

    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    @Autowired
    @JvmField
    var mMessageServices: MessageServices? = null

    /**
     * Adapters built by the init methods. The model and question adapters are rebuilt whenever the
     * device category or question category changes.
     */
    private var categoryAdapter: FeedbackCategoryAdapter? = null
    private var modelAdapter: FeedbackModelAdapter? = null
    private var questionCategoryAdapter: FeedbackQuestionCategoryAdapter? = null
    private var questionChildAdapter: FeedbackQuestionChildAdapter? = null
    private var countryAdapter: FeedbackCountryAdapter? = null
    private var platformAdapter: FeedbackPlatformAdapter? = null
    private var feedBackTypeAdapter: FeedbackTypeAdapter? = null
    private var chooseImagePopWindow: ChooseImagePopwindow? = null
    private var imgAdapter: FeedbackImgAdapter? = null
    /**
     * Read from the "type" intent extra (default 0) and passed unchanged to submitFeedbackV2.
     */
    private var feedbackType = 0
    /**
     * Set by a country list click. It is cleared when the country text no longer equals its value,
     * so its label is only sent while the text still matches a picked country.
     */
    private var selectedCountry: AppAramisRecommendName? = null
    /**
     * The chosen category bean. getProductModel searches its products to turn the selected product
     * name into a model code.
     */
    private var selectedDevice: AddDevicesListBean? = null
    /**
     * Filled once by queryCategories. The category adapter wraps this same list, and its click
     * handler reads beans from it by position.
     */
    private var categoryList: ArrayList<AddDevicesListBean> = ArrayList()
    /**
     * Full product-name list of the current category, with othersOption appended. modelList is a
     * separate list built the same way and is filtered in place by the model watcher, so clearing
     * it never loses allModelList.
     */
    private var allModelList: ArrayList<String>? = null
    private var modelList: ArrayList<String>? = null
    /**
     * All question categories from queryQuestionParams. filteredCategories keeps only those linked
     * to the selected device category. The question-category adapter wraps that list, and the list
     * is cleared and refilled in place.
     */
    private var questionCategories: ArrayList<FeedBackQuestionBean.CategoriesBean> = ArrayList()
    private var filteredCategories: ArrayList<FeedBackQuestionBean.CategoriesBean> =
        java.util.ArrayList()
    /**
     * -1 means nothing is selected, and these values are sent as they are. The question ids reset
     * to -1 whenever a parent selection changes.
     */
    private var selectedDeviceCategoryId: Int = -1
    private var selectedQuestionCategoryId: Int = -1
    private var selectedQuestionId: Int = -1
    /**
     * Set only by a model list click. Typing in the model field clears it, and while it is empty
     * the submit button stays disabled.
     */
    private var selectedModel: String = ""

    private var defaultText = ""
    /**
     * Set just before a list click calls setText on the model field, so that the watcher's
     * resulting afterTextChanged returns once instead of clearing the selection it just made.
     */
    private var modelClicked = false
    /**
     * Last device category clicked. Clicking the same category again keeps the model and question
     * selections; a different one resets them.
     */
    private var lastCategoryId: Int = -1

    /**
     * Same role for the question classification: only a different classification clears the chosen
     * sub-question.
     */
    private var lastQuestionCategoryId: Int = -1

    /**
     * Request code whose result carries a "pictures" list of PictureInfo paths.
     */
    private val picRequestCode = 0x101
    private val maxImgCount = 4
    /**
     * Compared in bytes against File.length() in chooseVideo, and the file must be strictly
     * smaller than this.
     */
    private val maxVideoSize = 52428800
    /**
     * Request code for the message center detail screen. Its result can switch the toolbar icon
     * back to the read state.
     */
    private val readRequestCode = 1001
    private val msgType = 3
    /**
     * Upper bound used both by the character counter label and by the trimming in the content
     * watcher.
     */
    private val maxTextLength = 1000
    /**
     * Appended to every non-empty model list. Choosing it shows the free-text model box, and that
     * text is submitted as the model name.
     */
    private val othersOption = "Others"

    /**
     * Computed when submit is tapped and kept so that onConfirm and onCancel can resubmit with the
     * same model name.
     */
    private var feedbackModelName = ""
    private var contactEmail = ""

    // 图片路径列表
    private var selectedImgPaths = ArrayList<String>()

    /**
     * Passed as the anonymous argument of submitFeedbackV2.
     */
    private var anonymousFlag: String? = null

    /**
     * Attachments in display order. At most one trailing entry has isLast set, and it serves as
     * the grid's add cell. After every change the adapter gets replaceData(list) with this same
     * list.
     */
    private var imgList: java.util.ArrayList<FeedBackImgBean>? = null

    /**
     * Capture path stored by takePhoto and read back when onActivityResult receives request code
     * 161.
     */
    private var pendingImgPath: String? = null

    /**
     * Created lazily; onInitView calls registerActivityPicker on it before any pick method can be
     * triggered from the UI.
     */
    private val mediaUtilLazy by lazy {
        MediaUtil()
    }

    /**
     * Preview helper configured with source "feedBack"; only getVideoPreViewUtil returns it.
     */
    private val videoPreViewUtilLazy by lazy {
        VideoImagePreViewUtil().apply {
            source = "feedBack"
        }
    }

    // 视频后缀名集合
    private val videoSuffixes = setOf("mp4", "wmv", "mov", "m4v", "3gp")

    /**
     * onConfirm and onCancel dereference it with !!, so it must be assigned before its buttons can
     * call back.
     */
    private var editPopWindow: CenterWithEditPopWindow2? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_devices
    }

    /**
     * No presenter view is attached; all requests go straight through the injected services.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Binds every view, then sets up the toolbar, the attachment grid and the contact text, and
     * finally starts the category, question and (Chinese locale only) message queries.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        mediaUtilLazy.registerActivityPicker(this)
        // Must run before the query calls below, since they use the injected services.
        ARouter.getInstance().inject(this)
        etCategoryModelSelect = findViewById(R.id.tv_category_model_select)
        viewCategoryModelSelect = findViewById(R.id.view_category_model_select)
        etModelSelect = findViewById(R.id.et_model_select)
        etModelOthers = findViewById(R.id.et_model_others)
        gpOthers = findViewById(R.id.gp_others)
        etClassification = findViewById(R.id.tv_classification)
        viewClassification = findViewById(R.id.view_classification)
        etQuestion = findViewById(R.id.tv_question)
        viewQuestion = findViewById(R.id.view_question)
        groupQuestion = findViewById(R.id.group_question)
        etPhoneSelect = findViewById(R.id.et_phone_select)
        etPhoneModelSelect = findViewById(R.id.et_phone_model_select)
        gpTel = findViewById(R.id.gp_tel)
        etPlatformSelect = findViewById(R.id.et_platform_select)
        etEmail = findViewById(R.id.et_email)
        tvAsteriskEmail = findViewById(R.id.tv_asterisk_email)
        tvEmailTit = findViewById(R.id.tv_email_tit)
        etFeedBackTypeSelect = findViewById(R.id.et_feed_back_type_select)
        ivPlatformMore = findViewById(R.id.iv_platform_more)
        etCountrySelect = findViewById(R.id.et_country_select)
        ivCountryMore = findViewById(R.id.iv_country_more)
        gpEmail = findViewById(R.id.gp_email)
        ivModelMore = findViewById(R.id.iv_model_more)

        rvCategory = findViewById(R.id.rv_category)
        rvModel = findViewById(R.id.rv_model)
        rvQuestionCategory = findViewById(R.id.rv_question_category)
        rvQuestionChild = findViewById(R.id.rv_question_child)
        rvCountry = findViewById(R.id.rv_country)
        rvPlatform = findViewById(R.id.rv_platform)
        rvFeedType = findViewById(R.id.rv_feed_type)
        tvContentTitle = findViewById(R.id.tv_content_title)
        etContentFeedback = findViewById(R.id.et_content_feedback)
        tvContentNum = findViewById(R.id.tv_content_num)
        tvImgNum = findViewById(R.id.tv_img_num)
        rcImgFeedback = findViewById(R.id.rc_img_feedback)
        viewPicHolder = findViewById(R.id.view_pic_holder)
        rtvSubmitFeedback = findViewById(R.id.rtv_submit_feedback)
        customerPhone = findViewById(R.id.customer_phone)
        customerEmail = findViewById(R.id.customer_email)
        tvImgTitle = findViewById(R.id.tv_img_title)
        toolBar = findViewById(R.id.toolbar)
        ivCategoryModelMore = findViewById(R.id.iv_category_model_more)
        ivClassificationMore = findViewById(R.id.iv_classification_more)
        ivQuestionMore = findViewById(R.id.iv_question_more)
        ivFeedTypeMore = findViewById(R.id.iv_feed_type_more)
        // The right toolbar icon opens the message center for a result. Its image is later swapped
        // between the read and unread variants by queryMessageList and onActivityResult.
        toolBar.setRightIcon(R.mipmap.icon_my_list_feedback_new)
            .setRightIconSize(
                resources.getDimensionPixelSize(R.dimen.dp28),
                resources.getDimensionPixelSize(R.dimen.dp28)
            )
            .setRightIconVisible(true)
            .setRightIconClickListener { _ ->
                ARouter.getInstance().build("/my/activities/MessageCenterDetailActivity")
                    .withInt("msgType", msgType)
                    .navigation(this, readRequestCode)
            }
        toolBar.getTitTv().text =
            resources.getString(if (LanguageUtils.isChinese()) R.string.str_feedback else R.string.str_single_feedback)


        feedbackType = intent?.getIntExtra("type", 0) ?: 0
        // The preview library needs its image loader set before previewImages starts a
        // GPreviewBuilder.
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader2())
        // Four columns, matching the four attachment slots shown in the "n/4" counter.
        rcImgFeedback.layoutManager = GridLayoutManager(this.applicationContext, 4)
        // Adds a 10dp top gap above every grid cell, converted to pixels by DensityUtil.
        rcImgFeedback.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = DensityUtil.dp2px(applicationContext, 10.0f)
            }
        })

        // The contact phone row is only visible in a Chinese region; the email address shown
        // depends on the same check.
        val customerServiceEmail: String
        if (LanguageUtils.isChineseRegion()) {
            customerPhone.visibility = View.VISIBLE
            customerServiceEmail = "service@support.example"
        } else {
            customerPhone.visibility = View.GONE
            customerServiceEmail = "care@support.example"
        }
        customerEmail.text = String.format(
            resources.getString(R.string.customer_email),
            customerServiceEmail
        )
        customerPhone.text = String.format(
            resources.getString(R.string.customer_phone),
            "400-000-0000"
        )
        // The list starts with only the add cell, so the grid shows one "add" tile and the counter
        // starts at zero. The adapter receives a copy first and gets the real list on the first
        // replaceData.
        val initList = java.util.ArrayList<FeedBackImgBean>()
        initList.add(FeedBackImgBean("", isLast = true))
        this.imgList = initList
        imgAdapter = FeedbackImgAdapter(this.imgList?.toMutableList())
        imgAdapter!!.setOnImgClickListener(object : FeedbackImgAdapter.OnImgClickListener {
            override fun onAddClick(adapter: FeedbackImgAdapter?, position: Int) {
                showChooseImagePopWindow()
            }

            // When the list is full (3 entries if a video is present, otherwise 4) and has no add
            // cell, the item is removed and an add cell is appended again. Example: four images,
            // close position 1, leaves three images plus the add cell, and the counter shows 3/4.
            // Otherwise the item is simply removed and the existing add cell stays.
            override fun onCloseClick(adapter: FeedbackImgAdapter?, position: Int) {
                val list = this@FeedBackDevicesActivity.imgList
                if (list != null) {
                    if (list.size == (if (hasVideo()) 3 else 4) && !list[list.size - 1].isLast) {
                        list.removeAt(position)
                        list.add(FeedBackImgBean("", isLast = true))
                    } else {
                        list.removeAt(position)
                    }
                    tvImgNum.text = "${getImgCount(this@FeedBackDevicesActivity.imgList)}/4"
                    adapter?.replaceData(this@FeedBackDevicesActivity.imgList!!)
                }
            }

            // Passes the tapped cell's image view so the preview can start from its on-screen
            // bounds.
            override fun onPreviewClick(adapter: FeedbackImgAdapter?, position: Int) {
                previewImages(position, adapter?.getViewByPosition(position, R.id.iv_feedback_item))
            }
        })
        rcImgFeedback.adapter = imgAdapter
        // The dictionary adapters must exist before initContactViews, because initContactViews
        // calls queryDict and its result is loaded into these adapters through ?. calls.
        initDictAdapters()
        initContactViews()
        // The category and question-parameter requests run independently. Category clicks filter
        // questionCategories, so they only see questions once queryQuestionParams has answered.
        queryCategories()
        queryQuestionParams()
        mediaUtilLazy.registerActivityPicker(this)
        // In Chinese locales attachments are pictures only and the unread icon is loaded.
        // Elsewhere the title mentions video and the message icon is hidden.
        if (LanguageUtils.isChinese()) {
            tvImgTitle.text = resources.getString(R.string.str_pic_feedback)
            toolBar.setRightIconVisible(true)
            queryMessageList()
        } else {
            tvImgTitle.text = resources.getString(R.string.str_pic_video_feedback)
            toolBar.setRightIconVisible(false)

        }
    }

    override fun onEvent() {

        // Runs the same checks as checkSubmitEnabled, in the same order, each with its own toast,
        // plus an email format check. The first failing check stops the submit.
        rtvSubmitFeedback.setTriggerClick {
            if (TextUtils.isEmpty(etCategoryModelSelect.text)) {
                toastShow(R.string.pls_select_category_model)
                return@setTriggerClick
            }
            if (TextUtils.isEmpty(selectedModel)) {
                toastShow(R.string.pls_select_feedback_model)
                return@setTriggerClick
            }
            // Choosing "Others" needs typed text, which becomes the model name.
            if (selectedModel == othersOption && TextUtils.isEmpty(etModelOthers.text)) {
                toastShow(R.string.pls_select_feedback_model)
                return@setTriggerClick
            }
            if (etPlatformSelect.visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(etPlatformSelect.text.toString())) {
                    toastShow(R.string.choice_buy_platform)
                    return@setTriggerClick
                }
                if (TextUtils.isEmpty(etFeedBackTypeSelect.text.toString())) {
                    toastShow(R.string.str_need_choose_feed_type)
                    return@setTriggerClick
                }
            }
            // The email is only validated while the field is visible; RegexUtils decides the
            // format.
            if (etEmail.visibility == View.VISIBLE && !isEmail(etEmail.text.toString())) {
                toastShow(R.string.email_format_error)
                return@setTriggerClick
            }
            if (TextUtils.isEmpty(etContentFeedback.text)) {
                toastShow(R.string.str_feedback_q_desc)
                return@setTriggerClick
            }
            // Resolves the model name: the free text for "Others", otherwise getProductModel,
            // which falls back to the product name itself. It then collects the path of every
            // entry except the add cell and submits. The list is cleared first so repeated taps do
            // not send duplicate attachments.
            lifecycleScope.launch(Dispatchers.Main) {
                feedbackModelName = if (selectedModel == othersOption) {
                    etModelOthers.text.toString()
                } else {
                    getProductModel(selectedDevice, selectedModel)
                }
                selectedImgPaths.clear()
                imgList?.filter { !it.isLast }?.forEach { it.path?.let { path -> selectedImgPaths.add(path) } }
                showDialog()
                submitFeedback(feedbackModelName, selectedImgPaths, anonymousFlag)
            }
        }

        // The toolbar's left icon closes the screen without saving anything.
        findViewById<View>(R.id.iv_left_icon).setTriggerClick { finish() }


        // Keeps the character counter current and trims input that goes past maxTextLength.
        etContentFeedback.addTextChangedListener(
            object : TextWatcher {
                var temp: CharSequence? = null
                var selectionStart = 0
                var selectionEnd = 0

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Holds the text passed in before the change; onTextChanged and
                    // afterTextChanged read its length for the counter and the limit check.
                    temp = s
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    tvContentNum.text = "${temp?.length}/$maxTextLength"
                    checkSubmitEnabled()
                }

                override fun afterTextChanged(s: Editable) {
                    selectionStart = etContentFeedback.selectionStart
                    selectionEnd = etContentFeedback.selectionEnd
                    // Over the limit, the character just before the cursor is deleted. Example:
                    // with 1000 characters and the cursor at the end, typing one more gives length
                    // 1001 and selection 1001, so delete(1000, 1001) removes the typed character.
                    // The setText call fires the watcher again, but the length is then within the
                    // limit, so it does not repeat.
                    if (temp!!.length > maxTextLength) {
                        s.delete(selectionStart - 1, selectionEnd)
                        val selection = selectionStart
                        etContentFeedback.setText(s)
                        etContentFeedback.setSelection(selection)
                    }
                }
            }
        )

        // These fields only take part in submit validation, so any change re-evaluates the submit
        // button.
        etPlatformSelect.addTextChangedListener(simpleWatcher {
            checkSubmitEnabled()
        })

        etEmail.addTextChangedListener(simpleWatcher {
            checkSubmitEnabled()
        })
        etModelOthers.addTextChangedListener(simpleWatcher {
            checkSubmitEnabled()
        })

        // Returning true consumes the touch, so the field never gets the focus or the keyboard;
        // acting only on ACTION_DOWN toggles the list once per tap.
        etPlatformSelect.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                togglePlatformList()
            }
            true
        }

        etFeedBackTypeSelect.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleFeedbackTypeList()
            }
            true
        }

        etCountrySelect.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleCountryList()
            }
            true
        }
        // A country list click sets selectedCountry before setText, so the text matches and the
        // selection is kept. Any later edit that changes the text, for example deleting a letter,
        // clears selectedCountry, and submitFeedback then sends a null label with the typed text.
        etCountrySelect.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // 手动修改后不再对应已选国家
                if (selectedCountry?.value != text.toString()) {
                    selectedCountry = null
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                checkSubmitEnabled()

            }
        })

        // Typing in the model field invalidates the chosen model, hides the "Others" box and
        // filters allModelList into modelList. Text set by a list click is skipped once through
        // modelClicked.
        etModelSelect.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (modelClicked) {
                    modelClicked = false
                    return
                }
                selectedModel = ""
                gpOthers.visibility = View.GONE
                updateContentTitleMargin()

                val text = s.toString()
                if (!TextUtils.isEmpty(text)) {
                    // The filter runs off the main thread, and the adapter is only updated back on
                    // Main. Matching is a case-insensitive substring test, so typing "ab" keeps
                    // names containing "ab" or "AB". An empty result hides the list.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val filtered = allModelList?.filter { it.contains(text, true) } ?: emptyList()
                        withContext(Dispatchers.Main) {
                            modelList?.clear()
                            modelList?.addAll(filtered)
                            modelAdapter?.notifyDataSetChanged()
                            rvModel.visibility = if (filtered.isEmpty()) View.GONE else View.VISIBLE
                        }
                    }
                } else {
                    // 清空时恢复完整列表
                    modelList?.clear()
                    allModelList?.let { modelList?.addAll(it) }
                    modelAdapter?.notifyDataSetChanged()
                }
                checkSubmitEnabled()
            }
        })
        // Toggles the category list. setListVisibility resets every background first, and then
        // this field alone gets the shape_r8_t_ffffff background while its list is open.
        viewCategoryModelSelect.setOnClickListener {
            setListVisibility(rvCategory.visibility != View.VISIBLE, false, false, false, false, false)
            etCategoryModelSelect.background = ContextCompatUtils.getDrawable(
                if (rvCategory.visibility == View.VISIBLE) R.drawable.shape_r8_t_ffffff
                else R.drawable.shape_r8_ffffff
            )
            ivCategoryModelMore.setImageResource(
                if (rvCategory.visibility == View.VISIBLE) R.mipmap.ic_feedback_u_arrow
                else R.mipmap.ic_feedback_d_arrow
            )
        }

        // Models exist only after a category is picked. The arrow is flipped only when there are
        // entries to show.
        ivModelMore.setOnClickListener {
            if (TextUtils.isEmpty(etCategoryModelSelect.text)) {
                ToastUtils.show(R.string.pls_select_category_model)
                return@setOnClickListener
            }
            setListVisibility(false, rvModel.visibility != View.VISIBLE, false, false, false, false)
            etModelSelect.background = ContextCompatUtils.getDrawable(
                if (rvModel.visibility == View.VISIBLE) R.drawable.shape_r8_t_ffffff
                else R.drawable.shape_r8_ffffff
            )
            if (!modelList.isNullOrEmpty()) {
                ivModelMore.setImageResource(
                    if (rvModel.visibility == View.VISIBLE) R.mipmap.ic_feedback_u_arrow
                    else R.mipmap.ic_feedback_d_arrow
                )
            }
        }

        // Classifications are filtered by the chosen device category, so a category is required.
        // The arrow only changes when filteredCategories has entries.
        viewClassification.setOnClickListener {
            if (TextUtils.isEmpty(etCategoryModelSelect.text)) {
                ToastUtils.show(R.string.pls_select_category_model)
                return@setOnClickListener
            }
            setListVisibility(false, false, rvQuestionCategory.visibility != View.VISIBLE, false, false, false)
            etClassification.background = ContextCompatUtils.getDrawable(
                if (rvQuestionCategory.visibility == View.VISIBLE) R.drawable.shape_r8_t_ffffff
                else R.drawable.shape_r8_ffffff
            )
            if (filteredCategories.isNotEmpty()) {
                ivClassificationMore.setImageResource(
                    if (rvQuestionCategory.visibility == View.VISIBLE) R.mipmap.ic_feedback_u_arrow
                    else R.mipmap.ic_feedback_d_arrow
                )
            }
        }

        // Sub-questions come from the chosen classification, so both the category and the
        // classification must be filled before the list opens.
        viewQuestion.setOnClickListener {
            if (TextUtils.isEmpty(etCategoryModelSelect.text)) {
                ToastUtils.show(R.string.pls_select_category_model)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etClassification.text)) {
                ToastUtils.show(R.string.pls_select_classification)
                return@setOnClickListener
            }
            setListVisibility(false, false, false, rvQuestionChild.visibility != View.VISIBLE, false, false)
            etQuestion.background = ContextCompatUtils.getDrawable(
                if (rvQuestionChild.visibility == View.VISIBLE) R.drawable.shape_r8_t_ffffff
                else R.drawable.shape_r8_ffffff
            )
            if (filteredCategories.isNotEmpty()) {
                ivQuestionMore.setImageResource(
                    if (rvQuestionChild.visibility == View.VISIBLE) R.mipmap.ic_feedback_u_arrow
                    else R.mipmap.ic_feedback_d_arrow
                )
            }
        }

        ivPlatformMore.setOnClickListener {
            togglePlatformList()
        }

        ivCountryMore.setOnClickListener {
            toggleCountryList()
        }
    }

    /**
     * Only RESULT_OK results are handled. Picture picks and captures both go through updateImg to
     * be uploaded, and the read result can restore the read-state toolbar icon.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == picRequestCode) {
                val arrayList: java.util.ArrayList<PictureInfo>? =
                    data?.getParcelableArrayListExtra("pictures")
                // An empty or missing "pictures" list is ignored.
                if (arrayList != null && arrayList.size > 0) {
                    val picPaths: ArrayList<String> = ArrayList()
                    for (info in arrayList) {
                        picPaths.add(info.path)
                    }
                    updateImg(picPaths)
                }
            } else if (requestCode == 161) {
                val picPaths: ArrayList<String> = ArrayList()
                // pendingImgPath was stored by takePhoto's callback and is dereferenced with !!,
                // so a capture result is expected to follow that callback.
                picPaths.add(pendingImgPath!!)
                updateImg(picPaths)
            } else if (requestCode == readRequestCode) {
                // A true had_read_key means the messages were opened, so the icon returns to the
                // read variant.
                if (data!!.getBooleanExtra("had_read_key", false)) {
                    toolBar.setRightIcon(R.mipmap.icon_my_list_feedback_new)
                }
            }
        }
    }

    /**
     * An invalid email shows an error inside the popup and leaves it open. A valid one is stored,
     * and the form is submitted with the values saved when submit was tapped.
     */
    override fun onConfirm(content: String?) {
        if (!isEmail(content)) {
            editPopWindow!!.showError(getString(R.string.email_format_error))
            return
        }
        if (content != null) {
            contactEmail = content
        }
        showDialog()
        submitFeedback(feedbackModelName, selectedImgPaths, anonymousFlag)
        editPopWindow!!.dismiss()
    }

    /**
     * Cancelling still submits, just without taking the popup's email.
     */
    override fun onCancel() {
        editPopWindow!!.dismiss()
        showDialog()
        submitFeedback(feedbackModelName, selectedImgPaths, anonymousFlag)
    }

    /**
     * Adapts a no-argument action into a TextWatcher that runs it after each text change.
     */
    private fun simpleWatcher(action: () -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                action()
            }
        }
    }

    /**
     * A list of size 1 holds only the add cell (no attachments yet), so the popup may offer video
     * outside Chinese locales. Once any video is attached, only more videos can be added. With
     * images attached, the popup hides the video option so the two are never mixed. The popup is
     * created once and reused; its callback types map 1, 2 and 3 to gallery image, camera photo
     * and video.
     */
    private fun showChooseImagePopWindow() {
        val list = imgList
        if (list != null && list.isNotEmpty() && list.size != 1) {
            // 已有视频时只能继续选择视频
            if (list.firstOrNull { it.isVideo } != null) {
                chooseVideo()
                return
            }
            if (chooseImagePopWindow == null) {
                chooseImagePopWindow = ChooseImagePopwindow(this) { type ->
                    when (type) {
                        1 -> chooseImage()
                        2 -> takePhoto()
                        3 -> chooseVideo()
                    }
                }
            }
            val popWindow = chooseImagePopWindow
            if (popWindow != null && !popWindow.isShowing) {
                popWindow.showVideoAlbum = false
                popWindow.showPopupWindow()
            }
            return
        }
        if (chooseImagePopWindow == null) {
            chooseImagePopWindow = ChooseImagePopwindow(this) { type ->
                when (type) {
                    1 -> chooseImage()
                    2 -> takePhoto()
                    3 -> chooseVideo()
                }
            }
        }
        val popWindow = chooseImagePopWindow
        if (popWindow != null && !popWindow.isShowing) {
            popWindow.showVideoAlbum = !LanguageUtils.isChinese()
            popWindow.showPopupWindow()
        }
    }

    /**
     * Picks one gallery image. A null path (nothing chosen) adds nothing.
     */
    private fun chooseImage() {
        getMediaUtil().pickImageWithPermission(this) { path: String? ->
            if (path != null) {
                val list = ArrayList<String>()
                list.add(path)
                updateImg(list)
            }
        }
    }

    /**
     * Puts every arrow except the country one back to the down state after any list item is
     * chosen.
     */
    private fun resetArrowIcons() {
        ivCategoryModelMore.setImageResource(R.mipmap.ic_feedback_d_arrow)
        ivModelMore.setImageResource(R.mipmap.ic_feedback_d_arrow)
        ivClassificationMore.setImageResource(R.mipmap.ic_feedback_d_arrow)
        ivQuestionMore.setImageResource(R.mipmap.ic_feedback_d_arrow)
        ivPlatformMore.setImageResource(R.mipmap.ic_feedback_d_arrow)
        ivFeedTypeMore.setImageResource(R.mipmap.ic_feedback_d_arrow)
    }

    /**
     * Wraps categoryList. Clicking a category fills the field and closes the list. Only a
     * different category than last time resets the classification, the question and the model,
     * rebuilds the model lists from the bean's products, refilters the question categories and
     * empties the sub-question list. etModelSelect.setText("") runs the model watcher with
     * modelClicked false, which clears selectedModel and restores the old lists before they are
     * replaced here.
     */
    private fun initCategoryAdapter() {
        categoryAdapter = FeedbackCategoryAdapter(categoryList)
        categoryAdapter!!.setOnItemClickListener { adapter, _, position ->
            categoryAdapter?.setSelectedPosition(position)
            // A position at or beyond the adapter's data size is ignored, apart from resetting the
            // arrows.
            if (adapter.data.size > position) {
                val bean = categoryList[position]
                etCategoryModelSelect.setText(bean.name)
                rvCategory.visibility = View.GONE
                etCategoryModelSelect.background =
                    ContextCompatUtils.getDrawable(R.drawable.shape_r8_ffffff)
                val categoryId = bean.categoryId
                selectedDeviceCategoryId = categoryId
                selectedDevice = bean
                if (categoryId != lastCategoryId) {
                    lastCategoryId = categoryId
                    etClassification.setText("")
                    etQuestion.setText("")
                    etModelSelect.setText("")
                    selectedQuestionCategoryId = -1
                    selectedQuestionId = -1
                    selectedModel = ""
                    lastQuestionCategoryId = -1
                    refreshOthersModel()
                    modelList = getProductNames(bean)
                    allModelList = getProductNames(bean)
                    initModelAdapter()
                    filteredCategories.clear()
                    filteredCategories.addAll(filterQuestionCategories(questionCategories))
                    initQuestionCategoryAdapter()
                    initQuestionChildAdapter(ArrayList())
                }
                checkSubmitEnabled()
            }
            resetArrowIcons()
        }
        rvCategory.adapter = categoryAdapter
        rvCategory.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The three dictionary adapters start empty and are filled by queryDict. Platform and country
     * picks do not call checkSubmitEnabled directly; the platform field's text watcher does it for
     * the platform.
     */
    private fun initDictAdapters() {
        feedBackTypeAdapter = FeedbackTypeAdapter(null)
        feedBackTypeAdapter!!.setOnItemClickListener { adapter, _, position ->
            feedBackTypeAdapter?.setSelectedPosition(position)
            if (adapter.data.size > position) {
                val name = adapter.data[position] as AppAramisRecommendName
                etFeedBackTypeSelect.setText(name.value)
                etFeedBackTypeSelect.setSelection(etFeedBackTypeSelect.text.toString().length)
                rvFeedType.visibility = View.GONE
                etFeedBackTypeSelect.background =
                    ContextCompatUtils.getDrawable(R.drawable.shape_r8_ffffff)
                checkSubmitEnabled()
            }
            resetArrowIcons()
        }
        rvFeedType.adapter = feedBackTypeAdapter
        rvFeedType.layoutManager = LinearLayoutManager(this)

        platformAdapter = FeedbackPlatformAdapter(null)
        platformAdapter!!.setOnItemClickListener { adapter, _, position ->
            platformAdapter?.setSelectedPosition(position)
            if (adapter.data.size > position) {
                val name = adapter.data[position] as AppAramisRecommendName
                etPlatformSelect.setText(name.value)
                etPlatformSelect.setSelection(etPlatformSelect.text.toString().length)
                rvPlatform.visibility = View.GONE
                etPlatformSelect.background =
                    ContextCompatUtils.getDrawable(R.drawable.shape_r8_ffffff)
            }
            resetArrowIcons()
        }
        rvPlatform.adapter = platformAdapter
        rvPlatform.layoutManager = LinearLayoutManager(this)

        countryAdapter = FeedbackCountryAdapter(null)
        countryAdapter!!.setOnItemClickListener { adapter, _, position ->
            countryAdapter?.setSelectedPosition(position)
            if (adapter.data.size > position) {
                val name = adapter.data[position] as AppAramisRecommendName
                selectedCountry = name
                etCountrySelect.setText(name.value)
                etCountrySelect.setSelection(etCountrySelect.text.toString().length)
                rvCountry.visibility = View.GONE
                etCountrySelect.background =
                    ContextCompatUtils.getDrawable(R.drawable.shape_r8_ffffff)
            }
            resetArrowIcons()
        }
        rvCountry.adapter = countryAdapter
        rvCountry.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The adapter wraps modelList itself, so the model watcher can clear and refill that list and
     * call notifyDataSetChanged. A click sets modelClicked before setText so the watcher keeps the
     * selection, then refreshOthersModel shows the free-text box if "Others" was chosen.
     */
    private fun initModelAdapter() {
        modelAdapter =
            FeedbackModelAdapter(modelList)
        modelAdapter!!.setOnItemClickListener { adapter, _, position ->
            modelAdapter?.setSelectedPosition(position)
            if (adapter.data.size > position) {
                modelClicked = true
                selectedModel = adapter.data[position] as String
                etModelSelect.setText(selectedModel)
                etModelSelect.setSelection(etModelSelect.text.toString().length)
                rvModel.visibility = View.GONE
                etModelSelect.background = ContextCompatUtils.getDrawable(R.drawable.shape_r8_ffffff)
                refreshOthersModel()
                checkSubmitEnabled()
            }
            resetArrowIcons()
        }
        rvModel.adapter = modelAdapter
        rvModel.layoutManager = LinearLayoutManager(this)
    }

    /**
     * A classification click stores its id. Only a change of classification clears the chosen
     * sub-question, and the sub-question list is only replaced when the new classification has
     * children.
     */
    private fun initQuestionCategoryAdapter() {
        questionCategoryAdapter = FeedbackQuestionCategoryAdapter(
            filteredCategories
        )
        questionCategoryAdapter!!.setOnItemClickListener { adapter, _, position ->
            questionCategoryAdapter?.setSelectedPosition(position)
            if (adapter.data.size > position) {
                val bean = filteredCategories[position]
                etClassification.setText(bean.name)
                rvQuestionCategory.visibility = View.GONE
                etClassification.background =
                    ContextCompatUtils.getDrawable(R.drawable.shape_r8_ffffff)
                val id = bean.id
                selectedQuestionCategoryId = id
                if (id != lastQuestionCategoryId) {
                    lastQuestionCategoryId = id
                    etQuestion.setText("")
                    selectedQuestionId = -1
                    if (bean.child != null && bean.child.size > 0) {
                        @Suppress("UNCHECKED_CAST")
                        initQuestionChildAdapter(bean.child as ArrayList<FeedBackQuestionBean.CategoriesBean.ChildBean>)
                    }
                }
            }
            resetArrowIcons()
        }
        rvQuestionCategory.adapter = questionCategoryAdapter
        rvQuestionCategory.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Rebuilt for each classification's children. A click stores the sub-question id that
     * submitFeedback sends.
     */
    private fun initQuestionChildAdapter(childBeanList: java.util.ArrayList<FeedBackQuestionBean.CategoriesBean.ChildBean>) {
        questionChildAdapter = FeedbackQuestionChildAdapter(
            childBeanList
        )
        questionChildAdapter!!.setOnItemClickListener { adapter, _, position ->
            questionChildAdapter?.setSelectedPosition(position)
            if (adapter.data.size > position) {
                val bean = adapter.data[position] as FeedBackQuestionBean.CategoriesBean.ChildBean
                etQuestion.setText(bean.name)
                rvQuestionChild.visibility = View.GONE
                etQuestion.background = ContextCompatUtils.getDrawable(R.drawable.shape_r8_ffffff)
                selectedQuestionId = bean.id
            }
            resetArrowIcons()
        }
        rvQuestionChild.adapter = questionChildAdapter
        rvQuestionChild.layoutManager = LinearLayoutManager(this)
    }

    /**
     * A plain suffix test without ignoreCase, so "a.mp4" passes and "a.MP4" does not.
     */
    private fun isSupportedVideo(path: String): Boolean {
        return videoSuffixes.any { suffix ->
            path.endsWith(suffix)
        }
    }

    /**
     * True when any attachment, including none if the list is null, is a video. The attachment cap
     * is 3 while this is true, otherwise 4.
     */
    private fun hasVideo(): Boolean {
        val list = imgList
        return if (list != null) {
            list.any { it.isVideo }
        } else {
            false
        }
    }

    /**
     * goneTopMargin only applies while the content title's constraint target is GONE. It uses the
     * larger dp396 dimension when the "Others" row is visible and dp336 when it is not.
     */
    private fun updateContentTitleMargin() {
        val lp = tvContentTitle.layoutParams as ConstraintLayout.LayoutParams
        lp.goneTopMargin = resources.getDimensionPixelOffset(
            if (gpOthers.visibility == View.VISIBLE) R.dimen.dp396 else R.dimen.dp336
        )
        tvContentTitle.layoutParams = lp
    }

    /**
     * Applies one visibility per dropdown and then resets every input background, so callers set
     * the open list's background afterwards. The feedback type flag defaults to false, so
     * six-argument calls always close that list.
     */
    private fun setListVisibility(
        rvCategoryState: Boolean,
        rvModelState: Boolean,
        rvQuestionState: Boolean,
        rvQuestionChildState: Boolean,
        rvPlatformState: Boolean,
        rvCountryState: Boolean,
        rvFeedBackTypeState: Boolean = false
    ) {
        rvCategory.visibility = if (rvCategoryState) View.VISIBLE else View.GONE
        rvModel.visibility = if (rvModelState) View.VISIBLE else View.GONE
        rvQuestionCategory.visibility = if (rvQuestionState) View.VISIBLE else View.GONE
        rvQuestionChild.visibility = if (rvQuestionChildState) View.VISIBLE else View.GONE
        rvPlatform.visibility = if (rvPlatformState) View.VISIBLE else View.GONE
        rvCountry.visibility = if (rvCountryState) View.VISIBLE else View.GONE
        rvFeedType.visibility = if (rvFeedBackTypeState) View.VISIBLE else View.GONE
        resetInputBackgrounds()
    }

    /**
     * Mirrors the submit checks without toasts. Unlike the submit handler, it only requires the
     * email to be non-empty, not correctly formatted, and the country is never required.
     */
    private fun checkSubmitEnabled() {
        rtvSubmitFeedback.isEnabled = when {
            etCategoryModelSelect.text.isNullOrEmpty() -> false

            selectedModel.isEmpty() -> false

            selectedModel == othersOption && etModelOthers.text.isNullOrEmpty() -> false

            etPlatformSelect.visibility == View.VISIBLE && (etPlatformSelect.text.toString()
                .isEmpty() || etFeedBackTypeSelect.text.toString().isEmpty()) -> false

            etEmail.visibility == View.VISIBLE && etEmail.text.isNullOrEmpty() -> false

            etContentFeedback.text.isNullOrEmpty() -> false

            else -> true
        }
    }

    /**
     * 获取品类
     */
    private fun queryCategories() {
        (mControlServices?.getDeviceCategories(1) as Flowable<List<AddDevicesListBean>>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<List<AddDevicesListBean>>() {
                // Appends the categories and only then creates the category adapter. An empty
                // response or an error leaves no adapter, so the category list stays empty.
                override fun onSuccess(devicesListBeen: List<AddDevicesListBean>?) {
                    if (devicesListBeen != null && devicesListBeen.isNotEmpty()) {
                        categoryList.addAll(devicesListBeen)
                        initCategoryAdapter()
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("category query error")
                }
            })
    }

    /**
     * For each personal entry, an unreadCount of at least 1 sets the unread icon and 0 sets the
     * read icon; null or negative counts leave the icon unchanged. Later entries overwrite earlier
     * ones: counts 2 then 0 end with the read icon.
     */
    private fun queryMessageList() {
        (mMessageServices?.getMessageSettings() as Flowable<List<MessageListBean>>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<List<MessageListBean>>() {
                override fun onSuccess(messageList: List<MessageListBean>?) {
                    if (messageList.isNullOrEmpty()) {
                        return
                    }
                    for (m in messageList) {
                        if (m != null && m.isPersonal) {
                            val unreadCount = m.unreadCount
                            if (unreadCount == null || unreadCount != 0L) {
                                if (unreadCount != null && unreadCount >= 1L) {
                                    toolBar.setRightIcon(R.mipmap.icon_my_list_feedback_unread)
                                }
                                continue
                            }
                            toolBar.setRightIcon(R.mipmap.icon_my_list_feedback_new)
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("feedback question param query error")
                }
            })
    }

    /**
     * Replaces questionCategories with the response, or with an empty list when it is null or not
     * an ArrayList. filteredCategories is not rebuilt here; that only happens when a different
     * device category is clicked.
     */
    private fun queryQuestionParams() {
        (mAccountServices?.getFeedbackParams() as Flowable<FeedBackQuestionBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<FeedBackQuestionBean?>() {
                override fun onSuccess(questionBean: FeedBackQuestionBean?) {
                    @Suppress("UNCHECKED_CAST")
                    questionCategories =
                        (questionBean?.categories as? ArrayList<FeedBackQuestionBean.CategoriesBean>) ?: ArrayList()
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("feedback question param query error")
                }
            })
    }

    /**
     * One request fetches the countries, stores and feedback-type dictionaries. Each adapter is
     * only replaced when its list is non-empty, and errors are ignored, so the lists keep whatever
     * they held.
     */
    private fun queryDict() {
        (mAccountServices?.getDictByNames("countries,stores,app_feedback_type_new") as Flowable<DictBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<DictBean?>() {
                override fun onSuccess(dict: DictBean?) {
                    if (null == dict) {
                        return
                    }

                    val countries = dict.countries ?: emptyList()
                    if (countries.isNotEmpty()) {
                        countryAdapter?.setList(countries.toMutableList())
                    }
                    val stores = dict.stores ?: emptyList()
                    if (stores.isNotEmpty()) {
                        platformAdapter?.setList(stores.toMutableList())
                    }
                    val feedbackTypes = dict.app_feedback_type_new ?: emptyList()
                    if (feedbackTypes.isNotEmpty()) {
                        feedBackTypeAdapter?.setList(feedbackTypes.toMutableList())
                    }
                }

                override fun onError(ex: ResponseThrowable?) {

                }
            })
    }

    /**
     * Only records the capture path; the image is uploaded later, when onActivityResult receives
     * request code 161.
     */
    private fun takePhoto() {
        getMediaUtil().captureImageWithPermission(this) {
            pendingImgPath = it
        }
    }

    private fun resetInputBackgrounds() {
        val drawable = R.drawable.shape_r8_ffffff
        etCategoryModelSelect.setBackground(ContextCompatUtils.getDrawable(drawable))
        etModelSelect.setBackground(ContextCompatUtils.getDrawable(drawable))
        etClassification.setBackground(ContextCompatUtils.getDrawable(drawable))
        etQuestion.setBackground(ContextCompatUtils.getDrawable(drawable))
        etCountrySelect.setBackground(ContextCompatUtils.getDrawable(drawable))
        etPlatformSelect.setBackground(ContextCompatUtils.getDrawable(drawable))
        etEmail.setBackground(ContextCompatUtils.getDrawable(drawable))
        etFeedBackTypeSelect.setBackground(ContextCompatUtils.getDrawable(drawable))
    }

    /**
     * Opens or closes the country list; the country arrow icon is not changed here.
     */
    private fun toggleCountryList() {
        setListVisibility(false, false, false, false, false, rvCountry.visibility != View.VISIBLE)
        etCountrySelect.setBackground(
            ContextCompatUtils.getDrawable(
                if (rvCountry.visibility == View.VISIBLE) R.drawable.shape_r8_t_ffffff
                else R.drawable.shape_r8_ffffff
            )
        )
    }

    /**
     * Sets the up arrow whether the list opened or closed; the next item click's resetArrowIcons
     * puts it back down.
     */
    private fun toggleFeedbackTypeList() {
        setListVisibility(false, false, false, false, false, false, rvFeedType.visibility != View.VISIBLE)
        etFeedBackTypeSelect.setBackground(
            ContextCompatUtils.getDrawable(
                if (rvFeedType.visibility == View.VISIBLE) R.drawable.shape_r8_t_ffffff
                else R.drawable.shape_r8_ffffff
            )
        )
        ivFeedTypeMore.setImageResource(R.mipmap.ic_feedback_u_arrow)

    }

    /**
     * Shows or hides the email input with its title and asterisk. Their visibility is what turns
     * email validation on or off.
     */
    private fun showEmail(isShow: Boolean) {
        println("showEmail isShow : $isShow")
        val show = if (isShow) View.VISIBLE else View.GONE
        etEmail.visibility = show
        tvEmailTit.visibility = show
        tvAsteriskEmail.visibility = show
    }

    /**
     * Builds one preview entry per attachment, stopping at the add cell, so indexes match imgList
     * positions and the tapped position selects the right page. Each entry uses the bounds of the
     * tapped view. Videos pass their path and preview path; images pass a null video path.
     */
    private fun previewImages(position: Int, view: View?) {
        val builder = GPreviewBuilder.from(this)
        val infoList = ArrayList<BaseThumbViewInfo>()
        val list = imgList
        if (list != null) {
            var i = 0
            while (i < list.size) {
                if (list[i].isLast) break
                val bounds = Rect()
                view?.getGlobalVisibleRect(bounds)
                if (list[i].isVideo) {
                    infoList.add(BaseThumbViewInfo(list[i].path, list[i].preViewPath, bounds))
                } else {
                    infoList.add(BaseThumbViewInfo(null, list[i].path, bounds))
                }
                i++
            }
        }
        builder.setData(infoList)
            .setUserFragment(CusPhotoFragment::class.java)
            .setCurrentIndex(position)
            .setSingleFling(true)
            .setDrag(false)
            .setType(GPreviewBuilder.IndicatorType.Dot)
            .start()
    }

    /**
     * Opens or closes the platform list and sets the up arrow either way.
     */
    private fun togglePlatformList() {
        setListVisibility(false, false, false, false, rvPlatform.visibility != View.VISIBLE, false)
        etPlatformSelect.setBackground(
            ContextCompatUtils.getDrawable(
                if (rvPlatform.visibility == View.VISIBLE) R.drawable.shape_r8_t_ffffff
                else R.drawable.shape_r8_ffffff
            )
        )
        ivPlatformMore.setImageResource(R.mipmap.ic_feedback_u_arrow)

    }

    /**
     * In Chinese locales, a logged-in non-visitor whose account contains no "@" does not see the
     * phone group; everyone else does, and the email field is hidden. In other locales the
     * dictionaries are loaded, the email group is shown, the question rows are hidden, and the
     * required email field appears only for visitor logins.
     */
    private fun initContactViews() {
        if (LanguageUtils.isChinese()) {
            val data = UserLoginData.getLoginBean()
            val account = data?.accountInfo?.account
            val mIsVisitor = UserLoginData.isVisitorLogin()
            if (!mIsVisitor && data != null && account != null && !account.contains("@")) {
                viewPicHolder.visibility = View.VISIBLE
                gpTel.visibility = View.GONE
                gpEmail.visibility = View.GONE
            } else {
                viewPicHolder.visibility = View.VISIBLE
                gpTel.visibility = View.VISIBLE
                gpEmail.visibility = View.GONE
            }
            showEmail(false)
        } else {
            queryDict()
            viewPicHolder.visibility = View.VISIBLE
            gpTel.visibility = View.GONE
            gpEmail.visibility = View.VISIBLE
            groupQuestion.visibility = View.GONE
            val mIsVisitor = UserLoginData.isVisitorLogin()
            showEmail(mIsVisitor)

        }
    }

    /**
     * Rejects unsupported suffixes first. A missing file or a file of maxVideoSize bytes or more
     * gets the size toast, and anything else is uploaded as a video attachment.
     */
    private fun chooseVideo() {
        getMediaUtil().pickVideoWithPermission(this) { path: String? ->
            if (path != null) {
                val file = File(path)
                if (!isSupportedVideo(path)) {
                    toastShow(R.string.str_not_support_video)
                } else if (file.exists() && file.length() < maxVideoSize) {
                    val list = ArrayList<String>()
                    list.add(path)
                    updateVideo(list)
                } else {
                    toastShow(R.string.str_out_max_size)
                }
            }
        }
    }

    /**
     * Shows the loading dialog and uploads each path off the main thread. Each successful upload
     * is added on the UI thread as an image in the order the callbacks arrive. uploadFile
     * dismisses the dialog on each response.
     */
    private fun updateImg(imgList: ArrayList<String>) {
        lifecycleScope.launch(Dispatchers.Main) {
            showDialog()
            withContext(Dispatchers.IO) {
                imgList.forEach { path ->
                    uploadFile(path) { url, isSuccess ->
                        if (isSuccess && url != null) {
                            runOnUiThread { addUploadedImg(FeedBackImgBean(url, isLast = false)) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as updateImg, but each bean is marked as a video and keeps the local path alongside the
     * uploaded URL.
     */
    private fun updateVideo(imgList: ArrayList<String>) {
        lifecycleScope.launch(Dispatchers.Main) {
            showDialog()
            withContext(Dispatchers.IO) {
                imgList.forEach { path ->
                    uploadFile(path) { url, isSuccess ->
                        if (isSuccess && url != null) {
                            runOnUiThread { addUploadedImg(FeedBackImgBean(url, true, path, isLast = false)) }
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传成功的文件加入列表，数量满额时去掉末尾的添加位
     */
    private fun addUploadedImg(bean: FeedBackImgBean) {
        // Inserts the new entry before the add cell and drops the add cell once the cap is
        // exceeded (3 with a video, otherwise 4). Example: three images plus the add cell is size
        // 4; adding one makes size 5, which is over 4, so the add cell is removed and the counter
        // shows 4/4. With videos, three videos and no add cell show 3/4.
        val list = imgList ?: return
        val index = if (list.isNotEmpty() && list[list.size - 1].isLast) list.size - 1 else list.size
        list.add(index, bean)
        if (list.size > (if (hasVideo()) 3 else 4) && list[list.size - 1].isLast) {
            list.removeAt(list.size - 1)
        }
        tvImgNum.text = "${getImgCount(list)}/4"
        imgAdapter?.replaceData(list)
    }


    /**
     * Every call clears the free-text model, even when "Others" stays selected, and shows that row
     * only while "Others" is chosen; the title margin and layout are then refreshed.
     */
    private fun refreshOthersModel() {
        etModelOthers.setText("")
        gpOthers.visibility = if (othersOption == selectedModel) View.VISIBLE else View.GONE
        updateContentTitleMargin()
        tvContentTitle.requestLayout()

    }

    /**
     * Uploads one existing file and reports the result through f. A missing file returns early
     * without calling f. A null response calls f(null, false); an error shows its message as a
     * toast and does the same.
     */
    private fun uploadFile(
        path: String,
        f: (String?, Boolean) -> Unit
    ) {
        val exportFile = File(path)
        if (!exportFile.exists()) return
        val fileList = java.util.ArrayList<File>()
        fileList.add(exportFile)
        mControlServices?.uploadDeviceFiles(6, fileList)
            ?.subscribe(object : RxSubscriber<DeviceFileLogBean?>() {
                override fun onSuccess(deviceFileLogBean: DeviceFileLogBean?) {
                    dismissDialog()

                    if (deviceFileLogBean == null) {
                        f.invoke(null, false)
                        Logger.d("error  upload video  canot get url ")
                        return
                    }
                    f.invoke(deviceFileLogBean.url, true)


                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(ex?.message ?: "")
                    f.invoke(null, false)
                }
            })
    }

    /**
     * Sends every field's current text whether or not it is visible, the selected country's label
     * (possibly null), the selected ids and the attachment list as a JSON string. On success,
     * Chinese locales go to the success screen and finish; other locales finish after the success
     * popup's callback. Errors dismiss the dialog and show errorMsg.
     */
    private fun submitFeedback(finalModelName: String, imgList: List<String>, anonymous: String?) {
        (mAccountServices?.submitFeedbackV2(
            etContentFeedback.text.toString(),
            etCountrySelect.text.toString(),
            selectedCountry?.label,
            etPlatformSelect.text.toString(),
            etPhoneModelSelect.text.toString(),
            finalModelName,
            etPhoneSelect.text.toString(),
            feedbackType,
            imgListToJson(imgList),
            anonymous,
            selectedDeviceCategoryId,
            selectedQuestionCategoryId,
            selectedQuestionId,
            etFeedBackTypeSelect.text.toString(),
            etEmail.text.toString()
        ) as Flowable<FeedBackBean>?)?.let {
            it.compose(bindToLifecycle())
                .subscribe(object : RxSubscriber<FeedBackBean?>() {
                    override fun onSuccess(o: FeedBackBean?) {
                        dismissDialog()
                        if (LanguageUtils.isChinese()) {
                            ARouter.getInstance().build("/my/activities/FeedbackSuccessActivity")
                                .navigation()
                            finish()
                        } else {
                            PopWindowUtils.showFeedSuccessPopWindow(this@FeedBackDevicesActivity) {
                                finish()
                            }
                        }

                    }

                    override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        toastShow(ex?.errorMsg ?: "")
                    }
                })
        }
    }

    /**
     * Null or empty input is rejected before the regex check.
     */
    private fun isEmail(emailAccount: String?): Boolean {
        if (TextUtils.isEmpty(emailAccount)) {
            return false
        }
        return RegexUtils.isEmail(emailAccount)

    }

    /**
     * Keeps every question category that has a product category with the selected device category
     * id. A bean is added once for each matching product category.
     */
    private fun filterQuestionCategories(categoriesBeans: List<FeedBackQuestionBean.CategoriesBean>): java.util.ArrayList<FeedBackQuestionBean.CategoriesBean> {
        val beans = java.util.ArrayList<FeedBackQuestionBean.CategoriesBean>()
        if (categoriesBeans.isNotEmpty()) {
            for (bean in categoriesBeans) {
                for (productCategory in bean.productCategories) {
                    if (productCategory.categoryId == selectedDeviceCategoryId) {
                        beans.add(bean)
                    }
                }
            }
        }
        return beans
    }

    /**
     * Counts attachments without the add cell: [a, b, add] gives 2, [a, b, c, d] gives 4, and null
     * or empty gives 0.
     */
    private fun getImgCount(list: java.util.ArrayList<FeedBackImgBean>?): Int {
        return if (list != null && list.size > 0) {
            if (list[list.size - 1].isLast) list.size - 1 else list.size
        } else 0
    }

    /**
     * Serializes the list as a JSON array string; ["u1", "u2"] becomes ["u1","u2"] and an empty
     * list becomes [].
     */
    private fun imgListToJson(imgList: List<String>): String {
        val gson = Gson()
        return gson.toJson(gson.toJsonTree(imgList).asJsonArray)
    }

    private fun getMediaUtil(): MediaUtil {
        return mediaUtilLazy
    }

    /**
     * Searches every child's products for an exact prodName match and returns that product's
     * model. With no match, no children or an exception, the product name itself is returned.
     */
    private fun getProductModel(bean: AddDevicesListBean?, productName: String): String {
        try {
            if (bean?.child != null && bean.child!!.size > 0) {
                for (childBean in bean.child!!) {
                    if (childBean?.products != null && childBean.products!!.size > 0) {
                        for (proBean in childBean.products!!) {
                            if (productName == proBean?.prodName) {
                                return proBean.model
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return productName
    }

    /**
     * Flattens every child's product names in order and appends othersOption only when the bean
     * has children. A category with children but no products therefore yields only "Others", and
     * one without children yields an empty list.
     */
    private fun getProductNames(bean: AddDevicesListBean): java.util.ArrayList<String> {
        val arrayList = java.util.ArrayList<String>()
        if (bean.child != null && bean.child!!.size > 0) {
            for (childBean in bean.child!!) {
                if (childBean.products != null && childBean.products!!.size > 0) {
                    for (proBean in childBean.products!!) {
                        arrayList.add(proBean.prodName)
                    }
                }
            }
            arrayList.add(othersOption)
        }
        return arrayList
    }

    private fun getVideoPreViewUtil(): VideoImagePreViewUtil {
        return videoPreViewUtilLazy
    }
}
