/*
 * Bottom popup that lets the user pick two distinct translation languages, one per side, from a
 * shared list and confirm them as a pair. Callers chain addLanguages, setScene and
 * setSelectListener before the popup is created, because onCreate reads the list and the scene
 * only once. isRightLanguage decides which side the list edits, and the side tabs, the swap button
 * and item clicks all rewrite leftLanguage, rightLanguage and the adapter's selected and other ids
 * together. Confirm dismisses and hands both languages to the listener, with a flag telling
 * whether their labels differ from those captured at construction.
 */
package com.ralbenia.intelligent.view.activity.headphones.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.valvodex.model.control.ai.AiTranslatedLanguage
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.adapter.LanguageChooseAdapter
import com.lxj.xpopup.XPopup

class LanguageChoosePopWindow(
    context: Context,
    private var rightLanguage: AiTranslatedLanguage,
    private var leftLanguage: AiTranslatedLanguage,
    private var isRightLanguage: Boolean = false,
    private val leftName: String? = null,
    private val rightName: String? = null,
) : ValvodexBottomPopupView(context, context.getColor(R.color.c_eff0f2)) {
    private val mContext: Context = context
    private var mLanguages: MutableList<AiTranslatedLanguage> = ArrayList()
    private var languageAdapter: LanguageChooseAdapter? = null
    private var mRecycler: RecyclerView? = null
    private var closeImg: ImageView? = null
    private var leftVersion: TextView? = null
    private var rightVersion: TextView? = null
    private var confirmLanguage: TextView? = null
    private var changeI: ImageView? = null
    private var selectListener: OnSelectLanguageListener? = null
    /**
     * Labels captured in init; confirm compares the current labels against these to decide
     * isChange.
     */
    private var oldLeftLanguage: String? = ""
    private var oldRightLanguage: String? = ""
    private var scene = -1
    private var isChange = false
    private var phoneIcon: ImageView? = null
    private var earIcon: ImageView? = null

    init {
        oldLeftLanguage = leftLanguage.languageLabel
        oldRightLanguage = rightLanguage.languageLabel
        XPopup.Builder(mContext)
            .animationDuration(300)
            .asCustom(this)
    }

    private fun initAdapter() {
        mRecycler?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // With an empty list no adapter is made, so the click listener below and every later
        // adapter call are skipped through the null-safe calls.
        if (mLanguages.isNotEmpty()) {
            languageAdapter = LanguageChooseAdapter(
                mLanguages,
                if (isRightLanguage) {
                    rightLanguage.languageId
                } else {
                    leftLanguage.languageId
                }
            )
            // The adapter also receives the id held by the opposite side.
            languageAdapter?.setOtherLanguageId(
                if (isRightLanguage) {
                    leftLanguage.languageId
                } else {
                    rightLanguage.languageId
                }
            )
            mRecycler?.adapter = languageAdapter
        }
        // A tap on the language already chosen for the opposite side is ignored, which keeps the
        // two sides distinct. For example, with left en and right zh while editing the right side,
        // tapping en returns early and nothing changes.
        languageAdapter?.setOnItemClickListener { _, _, position ->
            if (isRightLanguage) {
                if (mLanguages[position].languageId != leftLanguage.languageId) {
                    rightLanguage = mLanguages[position]
                } else {
                    return@setOnItemClickListener
                }
                updateRightLanguageText()
            } else {
                if (mLanguages[position].languageId != rightLanguage.languageId) {
                    leftLanguage = mLanguages[position]
                } else {
                    return@setOnItemClickListener
                }
                updateLeftLanguageText()
            }
            // The selection moves only after the side was updated, so the highlight matches the
            // stored language.
            languageAdapter?.selectLanguage(mLanguages[position].languageId ?: "")
        }
    }

    private fun initView() {
        mRecycler = findViewById(R.id.recycler_languages)
        closeImg = findViewById(R.id.iv_close_translated_language)
        leftVersion = findViewById(R.id.tv_left_language_content)
        rightVersion = findViewById(R.id.tv_right_language_content)
        confirmLanguage = findViewById(R.id.tv_confirm_language)
        phoneIcon = findViewById(R.id.iv_phone)
        earIcon = findViewById(R.id.iv_ear)
        changeI = findViewById(R.id.iv_switch_language)
    }

    private fun initListener() {
        // Switching tabs re-points the adapter: the other id becomes the opposite side's language
        // and the highlight moves to this side's language.
        leftVersion?.setOnClickListener {
            isRightLanguage = false
            setTvState(true, false)
            languageAdapter?.setOtherLanguageId(rightLanguage.languageId)
            updateSelectedLanguage(leftLanguage.languageId)
        }
        rightVersion?.setOnClickListener {
            isRightLanguage = true
            setTvState(false, true)
            languageAdapter?.setOtherLanguageId(leftLanguage.languageId)
            updateSelectedLanguage(rightLanguage.languageId)
        }
        closeImg?.setOnClickListener { this.dismiss() }
        confirmLanguage?.setOnClickListener {
            this.dismiss()
            // Labels, not ids, are compared here. Swapping once gives true, while swapping twice
            // restores both labels and gives false.
            isChange = !(oldLeftLanguage == leftLanguage.languageLabel && oldRightLanguage == rightLanguage.languageLabel)
            selectListener?.onLanguageSelected(leftLanguage, rightLanguage, isChange)
        }
        // Swaps the two sides, then recomputes the adapter's ids for whichever side is being
        // edited, since the highlighted language now belongs to the other side.
        changeI?.setOnClickListener {
            val s = leftLanguage
            leftLanguage = rightLanguage
            rightLanguage = s
            updateLeftLanguageText()
            updateRightLanguageText()
            languageAdapter?.setOtherLanguageId(if (isRightLanguage) leftLanguage.languageId else rightLanguage.languageId)
            updateSelectedLanguage(if (isRightLanguage) rightLanguage.languageId else leftLanguage.languageId)
        }
    }

    fun updateRightLanguageText() {
        rightVersion?.text = rightLanguage.languageContent
    }

    fun updateSelectedLanguage(curLanguageId: String?) {
        languageAdapter?.selectLanguage(curLanguageId)
    }

    fun setTvState(leftState: Boolean, rightState: Boolean) {
        leftVersion?.isSelected = leftState
        rightVersion?.isSelected = rightState
    }

    /**
     * Appends rather than replaces, so calling it twice lists every language twice; it must run
     * before onCreate for the adapter to see the data.
     */
    fun addLanguages(data: MutableList<AiTranslatedLanguage>): LanguageChoosePopWindow {
        mLanguages.addAll(data)
        return this
    }

    fun setScene(curScene: Int): LanguageChoosePopWindow {
        this.scene = curScene
        return this
    }

    fun setSelectListener(onSelectLanguageListener: OnSelectLanguageListener): LanguageChoosePopWindow {
        this.selectListener = onSelectLanguageListener
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_language_choose
    }

    /**
     * Order matters here: views are looked up before the listeners and the adapter use them, and
     * the side texts and tab state are set only after the adapter exists.
     */
    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()
        leftName?.let {
            findViewById<TextView>(R.id.tv_relate_language)?.setText(it)
        }
        rightName?.let {
            findViewById<TextView>(R.id.tv_my_language)?.setText(it)
        }
        initAdapter()
        updateLeftLanguageText()
        updateRightLanguageText()
        setTvState(!isRightLanguage, isRightLanguage)
        // Scene 1 shows phone and ear icons and scene 2 shows left and right ear icons; any other
        // value, including the initial -1, keeps the layout defaults.
        when (scene) {
            1 -> {
                phoneIcon?.setImageResource(R.mipmap.icon_phone)
                earIcon?.setImageResource(R.mipmap.icon_ear)
            }
            2 -> {
                phoneIcon?.setImageResource(R.mipmap.icon_left_ear)
                earIcon?.setImageResource(R.mipmap.icon_right_ear)
            }
        }
    }

    fun updateLeftLanguageText() {
        leftVersion?.text = leftLanguage.languageContent
    }

    interface OnSelectLanguageListener {
        fun onLanguageSelected(leftLanguage: AiTranslatedLanguage, rightLanguage: AiTranslatedLanguage, isChange: Boolean)
    }
}
