/*
 * A configurable list row built on FrameLayout: it inflates a fixed child layout and lays out an
 * icon, a title, a caption, one right-hand "info" widget, an optional main function button and a
 * trailing arrow. Each public property or setter stores its value and pushes it straight into the
 * matching child view, usually with a null-safe call, so nothing happens to a view that is
 * missing. Construction runs in a fixed order: defaults are set, the layout is inflated, child
 * references are looked up, and then XML attributes are applied through the same setters that
 * callers use. Background colour and corner rounding are handled by
 * ThingCommonRoundCornerDelegate, and icon images load through ThingGlideImageView, with an
 * optional placeholder.
 */
package com.calverex.smart.widget.common.cell

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.BoringLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getColorStateListOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.get

import com.bumptech.glide.Glide
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uicommoncomponents.R
import com.calverex.smart.uicommoncomponents.ThingCommonRoundCornerDelegate
import com.calverex.smart.widget.ThingGlideImageView
import com.calverex.smart.widget.ThingImageView
import com.calverex.smart.widget.ThingSwitch
import com.calverex.smart.widget.ThingTextView
import com.calverex.smart.widget.common.button.ThingCommonButton
import com.calverex.smart.widget.common.cell.api.IThingCommonCell

class ThingCommonCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IThingCommonCell {

    /**
     * Each assignment resets the caption to the theme's t2 text size. This undoes the smaller t5
     * size that infoTextByDynamic applies when it moves overflowing info text into the caption.
     * Null or empty text removes the caption from layout with GONE.
     */
    override var caption: CharSequence? = null
        set(value) {
            field = value
            captionView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ThingTheme.getDimen(
                    context, com.calverex.smart.theme.R.dimen.thing_theme_dimen_t2_f
                ).toFloat()
            )
            captionView?.text = value
            if (value.isNullOrEmpty()) {
                captionView?.visibility = View.GONE
            } else {
                captionView?.visibility = View.VISIBLE
            }
        }
    /**
     * Only sets the button label. Whether the button shows at all is decided by infoType, which
     * must be 2 for it to be visible.
     */
    override var infoCommonButtonText: CharSequence? = null
        set(value) {
            field = value
            this.infoCommonButton?.text = value
        }
    /**
     * This visibility change ignores infoType. Non-empty text makes the text view visible even
     * while another info widget is selected, and null or empty text hides it even under infoType
     * 0.
     */
    override var infoText: CharSequence? = null
        set(value) {
            field = value
            this.infoTextView?.text = value
            this.infoTextView?.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    /**
     * The field is stored at once, but the view is updated only on a later frame through post,
     * when the text view has a measured width to compare against.
     */
    override var infoTextByDynamic: CharSequence? = null
        set(value) {
            field = value
            this.infoTextView?.let { textView ->
                // Once laid out, text wider than the info view is shown on the caption line instead
                textView.post {
                    // BoringLayout.isBoring returns null for text that cannot be laid out as one
                    // plain line, such as text with a line break. That case, like empty text,
                    // counts as fitting.
                    val boringLayout: BoringLayout.Metrics? = if(value.isNullOrEmpty()) {
                        null
                    } else {
                        BoringLayout.isBoring(value, textView.paint)
                    }

                    // A width of 0 means the view has not been laid out yet, so the text is
                    // treated as fitting. For example, text measuring 240 px in a 180 px info view
                    // counts as over-width, while the same text in a 0 px view does not.
                    val isOverWidth = boringLayout?.let {
                        textView.width != 0 && it.width > textView.width
                    } ?: false

                    // In the over-width case the info view is hidden and its old text is left in
                    // place. The caption is forced visible and shows the value at t5 size. An
                    // empty value leaves the info view visible with empty text, unlike infoText,
                    // which hides it.
                    textView.visibility = if(isOverWidth) View.GONE else View.VISIBLE
                    if (isOverWidth) {
                        this.captionView?.visibility = View.VISIBLE
                        this.captionView?.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            ThingTheme.getDimen(
                                textView.context,
                                com.calverex.smart.theme.R.dimen.thing_theme_dimen_t5_f
                            ).toFloat()
                        )
                        this.captionView?.text = value
                    } else {
                        textView.text = value
                    }
                }
            }
        }
    /**
     * True gives a single line ending in an ellipsis. False restores unlimited lines with no
     * truncation, so long info text wraps instead.
     */
    override var infoTextEllipsizeEnd: Boolean = false
        set(value) {
            field = value

            this.infoTextView?.apply {
                if (value) {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                } else {
                    maxLines = Int.MAX_VALUE
                    ellipsize = null
                }
            }
        }
    /**
     * All five info widgets are hidden first, so at most one is shown afterwards. Values 1 to 4
     * pick the switch, common button, function button or custom wrapper. Any other value,
     * including 0 and negative numbers, shows the text view.
     */
    override var infoType: Int = 0
        set(value) {
            field = value
            this.infoTextView?.visibility = View.GONE
            this.infoSwitchButton?.visibility = View.GONE
            this.infoCommonButton?.visibility = View.GONE
            this.infoFunctionButton?.visibility = View.GONE
            this.infoCustomViewWrapper?.visibility = View.GONE
            when (value) {
                1 -> this.infoSwitchButton?.visibility = View.VISIBLE
                2 -> this.infoCommonButton?.visibility = View.VISIBLE
                3 -> this.infoFunctionButton?.visibility = View.VISIBLE
                4 -> this.infoCustomViewWrapper?.visibility = View.VISIBLE
                else -> this.infoTextView?.visibility = View.VISIBLE
            }
        }
    /**
     * Each click listener is kept in its field so the getter returns it, and it is attached to the
     * button at once. Assigning null detaches it.
     */
    override var onInfoCommonButtonClickListener: OnClickListener? = null
        set(value) {
            field = value
            this.infoCommonButton?.setOnClickListener(value)
        }
    override var onInfoFunctionButtonClickListener: OnClickListener? = null
        set(value) {
            field = value
            this.infoFunctionButton?.setOnClickListener(value)
        }
    /**
     * The listener goes straight onto the switch, so it also sees changes made through
     * infoSwitchChecked once it is attached.
     */
    override var onInfoSwitchCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
        set(value) {
            field = value
            this.infoSwitchButton?.setOnCheckedChangeListener(value)
        }
    override var onMainFunctionButtonClickListener: OnClickListener? = null
        set(value) {
            field = value
            this.mainFunctionButton?.setOnClickListener(value)
        }
    /**
     * GONE rather than INVISIBLE, so the arrow's space collapses and the neighbouring views take
     * it.
     */
    override var showArrow: Boolean = false
        set(value) {
            field = value
            if (showArrow) {
                this.arrowView?.visibility = View.VISIBLE
            } else {
                this.arrowView?.visibility = View.GONE
            }
        }
    /**
     * Applies only visibility. The icon image and size are set separately through setIcon and the
     * size properties.
     */
    override var showIcon: Boolean = false
        set(value) {
            field = value
            this.iconView?.apply {
                if (value) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    override var showMainFunctionButton: Boolean = false
        set(value) {
            field = value
            if (showMainFunctionButton) {
                this.mainFunctionButton?.visibility = View.VISIBLE
            } else {
                this.mainFunctionButton?.visibility = View.GONE
            }
        }
    /**
     * The caption's top margin follows the title's presence. It is 0 with no title and the
     * thing_dp_1 dimension with one, so a lone caption is not pushed down. The cast needs the
     * caption's parent to supply MarginLayoutParams, or it throws ClassCastException.
     */
    override var title: CharSequence? = null
        set(value) {
            field = value
            this.titleView?.text = value
            if (value.isNullOrEmpty()) {
                this.titleView?.visibility = View.GONE
                this.captionView?.apply {
                    val layoutParams = layoutParams as MarginLayoutParams
                    layoutParams.topMargin = 0
                    setLayoutParams(layoutParams)
                }
            } else {
                this.titleView?.visibility = View.VISIBLE
                this.captionView?.apply {
                    val layoutParams = layoutParams as MarginLayoutParams
                    layoutParams.topMargin = resources.getDimensionPixelSize(
                        com.calverex.dimencompat.R.dimen.thing_dp_1
                    )
                    setLayoutParams(layoutParams)
                }
            }
        }
    /**
     * Child view references stay null until initChildViews runs after inflation. Setters that run
     * before then only store their field.
     */
    private var arrowView: ThingImageView? = null
    /**
     * Readable from outside so callers can style the caption, but only this class can replace the
     * reference.
     */
    var captionView: ThingTextView? = null
        private set
    var iconView: ImageView? = null
        private set
    /**
     * The existing LayoutParams object is changed and then reassigned, which makes the view
     * request a new layout. Only the height changes, and the width is left as it was.
     */
    @Px override var iconHeight: Int = 0
        set(value) {
            field = value
            this.iconView?.let {
                it.layoutParams.apply {
                    this.height = value
                }.let { layoutParams ->
                    it.layoutParams = layoutParams
                }
            }
        }
    /**
     * Null means no placeholder. This value is read by setIcon(url), by the null or empty paths of
     * setIcon, and by setIconPlaceholder.
     */
    @DrawableRes private var iconPlaceholderResId: Int? = null
    @Px override var iconWidth: Int = 0
        set(value) {
            field = value
            this.iconView?.let {
                it.layoutParams.apply {
                    this.width = value
                }.let { layoutParams ->
                    it.layoutParams = layoutParams
                }
            }
        }
    private var infoCommonButton: ThingCommonButton? = null
    private var infoCustomViewWrapper: FrameLayout? = null
    private var infoFunctionButton: CellFunctionButtonWrapper? = null
    private var infoSwitchButton: ThingSwitch? = null
    var infoTextView: ThingTextView? = null
        private set
    private var mainFunctionButton: CellFunctionButtonWrapper? = null
    var titleView: ThingTextView? = null
        private set
    /**
     * Null until it is set by setArrowImage(resId, tint) or by the arrow_tint_color attribute.
     * While it is non-null, every setArrowImage(resId) call applies it.
     */
    private var arrowTintColor: Int? = null
    /**
     * Lazy because it needs resources. It is the arrow size used when the arrow_size attribute is
     * absent.
     */
    val defaultArrowSize: Int by lazy {
        resources.getDimensionPixelSize(
            com.calverex.smart.theme.R.dimen.thing_theme_dimen_i3
        )
    }
    private val defaultIconSize: Int by lazy {
        resources.getDimensionPixelSize(
            com.calverex.smart.theme.R.dimen.thing_theme_dimen_i5
        )
    }
    /**
     * Created on first use, which is the background call in init. It is bound to this view.
     */
    private val roundCornerDelegate: ThingCommonRoundCornerDelegate by lazy {
        ThingCommonRoundCornerDelegate(this)
    }

    /**
     * These four assignments run before inflation. The info and icon setters find null child views
     * here, so they only record their fields. The delegate's background colour applies to this
     * view itself.
     */
    init {
        infoTextEllipsizeEnd = true
        iconHeight = defaultIconSize
        iconWidth = defaultIconSize
        roundCornerDelegate.setBackgroundColor(
            ContextCompat.getColor(
                context, com.calverex.smart.theme.R.color.thing_theme_color_b6
            )
        )

        // Attaches the layout's children directly to this FrameLayout. This must happen before
        // initChildViews, or every lookup returns null.
        inflate(context, R.layout.thing_common_cell_layout, this)
        initChildViews()
        // Views built in code pass null attrs. In that case no attribute, no default arrow
        // drawable and no delegate attribute parsing is applied.
        attrs?.let {
            initAttrs(it)
        }
    }

    override val arrowImageDrawable: Drawable?
        get() {
            return this.arrowView?.drawable
        }

    /**
     * Reuses the stored tint when there is one. For example, after setArrowImage(a, red), a later
     * setArrowImage(b) is also tinted red.
     */
    override fun setArrowImage(@DrawableRes iconResId: Int) {
        arrowTintColor?.let {
            this.arrowView?.setImageResource(iconResId, it)
        } ?: let {
            this.arrowView?.setImageResource(iconResId)
        }
    }

    /**
     * Stores the tint, or clears it when null, for every later resource-id call, then loads the
     * image through the one-argument overload.
     */
    override fun setArrowImage(@DrawableRes iconResId: Int, @ColorInt tintColor: Int?) {
        arrowTintColor = tintColor
        setArrowImage(iconResId)
    }

    /**
     * The drawable overloads neither read nor change arrowTintColor, so a tint passed here applies
     * to this drawable only.
     */
    override fun setArrowImage(drawable: Drawable?) {
        this.arrowView?.setImageDrawable(drawable)
    }

    override fun setArrowImage(drawable: Drawable?, @ColorInt tintColor: Int) {
        this.arrowView?.setImageDrawable(drawable, tintColor)
    }

    /**
     * Sets width and height to the same pixel value, so the arrow is square, and reassigns the
     * params to trigger a new layout.
     */
    fun setArrowSize(arrowSize: Int) {
        this.arrowView?.let {
            it.layoutParams.apply {
                this.width = arrowSize
                this.height = arrowSize
            }.let { layoutParams ->
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Background and corner calls are forwarded unchanged to the delegate, which owns how they are
     * drawn.
     */
    override fun setCellBackgroundColor(@ColorInt backgroundColor: Int) {
        roundCornerDelegate.setBackgroundColor(backgroundColor)
    }

    override fun setCellBackgroundColor(colors: ColorStateList) {
        roundCornerDelegate.setBackgroundColors(colors)
    }

    override fun setCornerRadii(cornerRadii: FloatArray) {
        roundCornerDelegate.setCornerRadii(cornerRadii)
    }

    override fun setCornerRadii(
        cornerRadii: FloatArray,
        unit: Int
    ) {
        roundCornerDelegate.setCornerRadii(cornerRadii, unit)
    }

    override fun setCornerRadius(cornerRadius: Float) {
        roundCornerDelegate.setCornerRadius(cornerRadius)
    }

    override fun setCornerRadius(cornerRadius: Float, unit: Int) {
        roundCornerDelegate.setCornerRadius(cornerRadius, unit)
    }

    override val iconDrawable: Drawable?
        get() {
            return this.iconView?.drawable
        }

    /**
     * Like every icon loader here, this does nothing when the icon view is not a
     * ThingGlideImageView. A resource id never falls back to the placeholder.
     */
    override fun setIcon(@DrawableRes iconResId: Int) {
        getGlideIconView()?.setActualImageResource(iconResId)
    }

    /**
     * A null drawable clears the current image and then shows the placeholder, if one has been
     * set.
     */
    override fun setIcon(drawable: Drawable?) {
        val glideImageView = getGlideIconView() ?: return
        if (drawable == null) {
            glideImageView.clearImage()
            applyIconPlaceholderIfNeeded()
            return
        }
        glideImageView.setActualImageResource(drawable)
    }

    /**
     * With a placeholder set, Glide is called directly so the placeholder shows both while loading
     * and on failure. Without one, the URL goes to the view's own setImageURI.
     */
    override fun setIcon(url: String?) {
        val glideImageView = getGlideIconView() ?: return
        if (url.isNullOrEmpty()) {
            glideImageView.clearImage()
            applyIconPlaceholderIfNeeded()
            return
        }

        val placeholder = iconPlaceholderResId
        if (placeholder != null) {
            Glide.with(glideImageView)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(glideImageView)
        } else {
            glideImageView.setImageURI(url)
        }
    }

    /**
     * Shape settings reach only a ThingGlideImageView icon and are ignored otherwise.
     */
    override fun setIconCircle() {
        getGlideIconView()?.setCircle()
    }

    override fun setIconCornerRadius(cornerRadius: Float) {
        getGlideIconView()?.setCornerRadius(cornerRadius)
    }

    /**
     * The placeholder is stored for later loads. It is shown now only if the icon has no drawable,
     * so an image already displayed is kept.
     */
    override fun setIconPlaceholder(@DrawableRes placeholderResId: Int) {
        iconPlaceholderResId = placeholderResId
        applyIconPlaceholderIfNeeded()
    }

    /**
     * Changes only the view's LayoutParams. The iconWidth and iconHeight fields are not updated,
     * so reading them afterwards returns the earlier values.
     */
    override fun setIconSize(
        @Px width: Int,
        @Px height: Int
    ) {
        this@ThingCommonCell.iconView?.let {
            it.layoutParams.apply {
                this.width = width
                this.height = height
            }.let { layoutParams ->
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Returns the wrapper's first child, or null when the wrapper is empty or missing.
     */
    override val infoCustomView: View?
        get() {
            return this.infoCustomViewWrapper?.let {
                if (it.childCount != 0) it[0] else null
            }
        }

    /**
     * Removing the old children first keeps at most one custom view in the wrapper. This does not
     * change infoType, and the wrapper shows only when infoType is 4.
     */
    override fun setInfoCustomView(view: View?) {
        this.infoCustomViewWrapper?.let {
            it.removeAllViews()
            it.addView(view)
        }
    }

    /**
     * Same replacement as the single-argument overload, with the given FrameLayout params for the
     * new child.
     */
    override fun setInfoCustomView(view: View?, layoutParams: FrameLayout.LayoutParams?) {
        this.infoCustomViewWrapper?.let {
            it.removeAllViews()
            it.addView(view, layoutParams)
        }
    }

    override val infoFunctionButtonImageDrawable: Drawable?
        get() {
            return this.infoFunctionButton?.imageDrawable
        }

    override fun setInfoFunctionButtonImage(@DrawableRes drawableResId: Int) {
        this.infoFunctionButton?.setImageResource(drawableResId)
    }

    override fun setInfoFunctionButtonImage(drawable: Drawable?) {
        this.infoFunctionButton?.setImageDrawable(drawable)
    }

    override fun setInfoFunctionButtonImage(url: String?) {
        this.infoFunctionButton?.setImageURI(url)
    }

    override val infoFunctionButtonView: View?
        get() {
            return this.infoFunctionButton?.customButtonView
        }

    /**
     * Passes null params, so the wrapper's own handling of a view without params decides the
     * layout.
     */
    override fun setInfoFunctionButton(view: View?) {
        setInfoFunctionButton(view, null)
    }

    override fun setInfoFunctionButton(view: View?, layoutParams: FrameLayout.LayoutParams?) {
        this.infoFunctionButton?.setCustomButtonView(view, layoutParams)
    }

    /**
     * Has no backing field and is read live from the switch. It reports false when the switch
     * reference is null.
     */
    override var infoSwitchChecked: Boolean
        get() {
            return this.infoSwitchButton?.isChecked == true
        }
        set(value) {
            this.infoSwitchButton?.isChecked = value
        }

    override fun setInfoTextColor(@ColorInt color: Int) {
        this.infoTextView?.setTextColor(color)
    }

    /**
     * A null colour list is ignored, and the current colour stays.
     */
    override fun setInfoTextColor(color: ColorStateList?) {
        color?.let { this.infoTextView?.setTextColor(it) }
    }

    /**
     * The Kotlin textSize setter goes through TextView.setTextSize(float), which treats the value
     * as sp. Reading textSize returns pixels, so 14f set here reads back as 14 times the scaled
     * density.
     */
    override fun setInfoTextSize(size: Float) {
        this.infoTextView?.textSize = size
    }

    /**
     * The unit is a TypedValue COMPLEX_UNIT constant, and initAttrs uses pixels.
     */
    override fun setInfoTextSize(unit: Int, size: Float) {
        this.infoTextView?.setTextSize(unit, size)
    }

    override val mainFunctionButtonImageDrawable: Drawable?
        get() {
            return this.mainFunctionButton?.imageDrawable
        }

    /**
     * The main function button overloads mirror the info function button ones, and their effect is
     * visible only while showMainFunctionButton is true.
     */
    override fun setMainFunctionButtonImage(@DrawableRes drawableResId: Int) {
        this.mainFunctionButton?.setImageResource(drawableResId)
    }

    override fun setMainFunctionButtonImage(drawable: Drawable?) {
        this.mainFunctionButton?.setImageDrawable(drawable)
    }

    override fun setMainFunctionButtonImage(url: String?) {
        this.mainFunctionButton?.setImageURI(url)
    }

    override val mainFunctionButtonView: View?
        get() {
            return this.mainFunctionButton?.customButtonView
        }

    override fun setMainFunctionButton(view: View?) {
        setMainFunctionButton(view, null)
    }

    override fun setMainFunctionButton(view: View?, layoutParams: FrameLayout.LayoutParams?) {
        this.mainFunctionButton?.setCustomButtonView(view, layoutParams)
    }

    /**
     * A safe cast that gives null when the icon view is missing or is another ImageView type, and
     * every icon-loading method stops on that null.
     */
    private fun getGlideIconView(): ThingGlideImageView? {
        return iconView as? ThingGlideImageView
    }

    /**
     * Does nothing without a Glide icon view or a placeholder. It fills only an empty icon and
     * never replaces a drawable already shown.
     */
    private fun applyIconPlaceholderIfNeeded() {
        val iconView = getGlideIconView() ?: return
        val placeholder = iconPlaceholderResId ?: return
        if (iconView.drawable == null) {
            iconView.setActualImageResource(placeholder)
        }
    }

    private fun initAttrs(attrs: AttributeSet) {
        context.obtainStyledAttributes(
            attrs, R.styleable.ThingCommonCell
        ).apply {
            // THING_COMMON_CELL_INFO_TYPE
            this@ThingCommonCell.infoType =
                this.getInt(
                    R.styleable.ThingCommonCell_thing_common_cell_info_type, 0
                )

            // THING_COMMON_CELL_SHOW_MAIN_FUNC_BUTTON
            if (this.getResourceId(
                    R.styleable.ThingCommonCell_thing_common_cell_show_main_func_button, 0
                ) != 0
            ) {
                // A reference like @bool/x is resolved here, and a literal true or false falls to
                // the getBoolean branch below.
                this@ThingCommonCell.showMainFunctionButton =
                    this.resources.getBoolean(
                        this.getResourceId(
                            R.styleable.ThingCommonCell_thing_common_cell_show_main_func_button, 0
                        )
                    )
            } else {
                this@ThingCommonCell.showMainFunctionButton =
                    this.getBoolean(
                        R.styleable.ThingCommonCell_thing_common_cell_show_main_func_button, false
                    )
            }

            // THING_COMMON_CELL_MAIN_FUNC_BUTTON_SRC
            if (this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_main_func_button_src)) {
                // runCatching keeps a drawable that fails to load from aborting inflation, and the
                // button image is then left unchanged.
                runCatching {
                    this@ThingCommonCell.setMainFunctionButtonImage(
                        this.getDrawable(
                            R.styleable.ThingCommonCell_thing_common_cell_main_func_button_src
                        )
                    )
                }
            } else if (this.hasValue(
                    R.styleable.ThingCommonCell_thing_common_cell_main_func_button_uri
                )
            ) {
                // The URI is read only when no src is given, so src wins when both are set.
                this@ThingCommonCell.setMainFunctionButtonImage(
                    this.getString(
                        R.styleable.ThingCommonCell_thing_common_cell_main_func_button_uri
                    )
                )
            }

            // THING_COMMON_CELL_SHOW_ICON
            this@ThingCommonCell.showIcon =
                if (this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_show_icon, 0) != 0) {
                    // Icon visibility follows the same reference-or-literal rule and defaults to
                    // hidden.
                    this.resources.getBoolean(
                        this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_show_icon, 0)
                    )
                } else {
                    this.getBoolean(
                        R.styleable.ThingCommonCell_thing_common_cell_show_icon, false
                    )
                }

            // THING_COMMON_CELL_ICON_SRC
            if (this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_icon_src)) {
                // A src that resolves to null goes through setIcon(null), which clears the icon.
                // No placeholder can exist yet at this point during construction.
                runCatching {
                    this@ThingCommonCell.setIcon(
                        this.getDrawable(
                            R.styleable.ThingCommonCell_thing_common_cell_icon_src
                        )
                    )
                }
            } else if (this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_icon_uri)) {
                // The URI may be a string resource or an inline string, and null or empty clears
                // the icon.
                this@ThingCommonCell.setIcon(
                    if (this.getResourceId(
                            R.styleable.ThingCommonCell_thing_common_cell_icon_uri, 0
                        ) != 0
                    ) {
                        this.resources.getString(
                            this.getResourceId(
                                R.styleable.ThingCommonCell_thing_common_cell_icon_uri, 0
                            )
                        )
                    } else {
                        this.getString(R.styleable.ThingCommonCell_thing_common_cell_icon_uri)
                    }
                )
            }

            // THING_COMMON_CELL_ICON_WIDTH && THING_COMMON_CELL_ICON_HEIGHT
            val hasIconWidth =
                this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_icon_width)
            // Presence flags are kept apart from the values because getDimensionPixelSize returns
            // defaultIconSize for a missing attribute, which could not be told apart from a real
            // value.
            val hasIconHeight =
                this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_icon_height)
            val iconWidth = (
                    if (this.getResourceId(
                            R.styleable.ThingCommonCell_thing_common_cell_icon_width, 0
                        ) != 0
                    ) {
                        this.resources.getDimensionPixelSize(
                            this.getResourceId(
                                R.styleable.ThingCommonCell_thing_common_cell_icon_width, 0
                            )
                        )
                    } else {
                        this.getDimensionPixelSize(
                            R.styleable.ThingCommonCell_thing_common_cell_icon_width,
                            this@ThingCommonCell.defaultIconSize
                        )
                    }
                    )
            val iconHeight = (
                    if (this.getResourceId(
                            R.styleable.ThingCommonCell_thing_common_cell_icon_height, 0
                        ) != 0
                    ) {
                        this.resources.getDimensionPixelSize(
                            this.getResourceId(
                                R.styleable.ThingCommonCell_thing_common_cell_icon_height, 0
                            )
                        )
                    } else {
                        this.getDimensionPixelSize(
                            R.styleable.ThingCommonCell_thing_common_cell_icon_height,
                            this@ThingCommonCell.defaultIconSize
                        )
                    }
                    )
            // Only dimensions actually given are applied. Width only, such as 32dp, sets just
            // iconWidth, and the height keeps whatever the view already has.
            if (hasIconWidth && hasIconHeight) {
                this@ThingCommonCell.setIconSize(width = iconWidth, height = iconHeight)
            } else if (hasIconWidth) {
                this@ThingCommonCell.iconWidth = iconWidth
            } else if (hasIconHeight) {
                this@ThingCommonCell.iconHeight = iconHeight
            }

            // THING_COMMON_CELL_TITLE
            this@ThingCommonCell.title =
                if (this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_title, 0)
                    != 0
                ) {
                    // Resources.getString returns a plain String, so any styling in a referenced
                    // string is not kept.
                    this.resources.getString(
                        this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_title, 0)
                    )
                } else {
                    this.getString(R.styleable.ThingCommonCell_thing_common_cell_title)
                }

            // THING_COMMON_CELL_CAPTION
            this@ThingCommonCell.caption =
                if (this.getResourceId(
                        R.styleable.ThingCommonCell_thing_common_cell_caption, 0
                    ) != 0
                ) {
                    // Caption follows the same rule, and null or empty hides it through the
                    // caption setter.
                    this.resources.getString(
                        this.getResourceId(
                            R.styleable.ThingCommonCell_thing_common_cell_caption, 0
                        )
                    )
                } else {
                    this.getString(R.styleable.ThingCommonCell_thing_common_cell_caption)
                }

            // THING_COMMON_CELL_INFO_TEXT
            this@ThingCommonCell.infoText =
                if (this.getResourceId(
                        R.styleable.ThingCommonCell_thing_common_cell_info_text,
                        0
                    ) != 0
                ) {
                    // This runs after infoType, so a non-empty info_text shows the text view next
                    // to whichever info widget was chosen.
                    this.resources.getString(
                        this.getResourceId(
                            R.styleable.ThingCommonCell_thing_common_cell_info_text,
                            0
                        )
                    )
                } else {
                    this.getString(R.styleable.ThingCommonCell_thing_common_cell_info_text)
                }

            // THING_COMMON_CELL_INFO_TEXT_COLOR
            if (this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_info_text_color)) {
                // A colour state list allows per-state colours such as pressed or disabled, and a
                // value that fails to parse is skipped.
                runCatching {
                    this@ThingCommonCell.setInfoTextColor(
                        this.getColorStateListOrThrow(
                            R.styleable.ThingCommonCell_thing_common_cell_info_text_color
                        )
                    )
                }
            }

            // THING_COMMON_CELL_INFO_TEXT_SIZE
            if (this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_info_text_size)) {
                // getDimensionOrThrow already returns pixels, hence the COMPLEX_UNIT_PX unit.
                runCatching {
                    this@ThingCommonCell.setInfoTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        this.getDimensionOrThrow(
                            R.styleable.ThingCommonCell_thing_common_cell_info_text_size
                        )
                    )
                }
            }

            // THING_COMMON_CELL_INFO_TEXT_ELLIPSIZE_END
            this@ThingCommonCell.infoTextEllipsizeEnd =
                if (this.getResourceId(
                        R.styleable.ThingCommonCell_thing_common_cell_info_text_ellipsize_end, 0
                    ) != 0
                ) {
                    this.resources.getBoolean(
                        this.getResourceId(
                            R.styleable.ThingCommonCell_thing_common_cell_info_text_ellipsize_end,
                            0
                        )
                    )
                } else {
                    // Defaults to true, the same default init sets.
                    this.getBoolean(
                        R.styleable.ThingCommonCell_thing_common_cell_info_text_ellipsize_end, true
                    )
                }

            // THING_COMMON_CELL_INFO_SWITCH_CHECKED
            this@ThingCommonCell.infoSwitchChecked =
                if (
                this.getResourceId(
                    R.styleable.ThingCommonCell_thing_common_cell_info_switch_checked, 0
                ) != 0
                ) this.resources.getBoolean(
                    this.getResourceId(
                        R.styleable.ThingCommonCell_thing_common_cell_info_switch_checked, 0
                    )
                ) else this.getBoolean(
                    R.styleable.ThingCommonCell_thing_common_cell_info_switch_checked, false
                )

            // THING_COMMON_CELL_INFO_COMMON_BUTTON_TEXT
            this@ThingCommonCell.infoCommonButtonText =
                if (
                this.getResourceId(
                    R.styleable.ThingCommonCell_thing_common_cell_info_common_button_text, 0
                ) != 0
                ) this.resources.getString(
                    this.getResourceId(
                        R.styleable.ThingCommonCell_thing_common_cell_info_common_button_text, 0
                    )
                )
                else this.getString(
                    R.styleable.ThingCommonCell_thing_common_cell_info_common_button_text
                )

            // THING_COMMON_CELL_INFO_FUNC_BUTTON_SRC
            if (this.hasValue(
                    R.styleable.ThingCommonCell_thing_common_cell_info_func_button_src
                )
            ) {
                runCatching {
                    this@ThingCommonCell.setInfoFunctionButtonImage(
                        this.getDrawable(
                            R.styleable.ThingCommonCell_thing_common_cell_info_func_button_src
                        )
                    )
                }
            } else if (this.hasValue(
                    R.styleable.ThingCommonCell_thing_common_cell_info_func_button_uri
                )
            ) {
                // Like the main button, the info function button URI is read only when no src is
                // given.
                this@ThingCommonCell.setInfoFunctionButtonImage(
                    this.getString(
                        R.styleable.ThingCommonCell_thing_common_cell_info_func_button_uri
                    )
                )
            }

            // THING_COMMON_CELL_SHOW_ARROW
            this@ThingCommonCell.showArrow =
                if (this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_show_arrow, 0) != 0) {
                    // The arrow is hidden unless show_arrow resolves to true.
                    this.resources.getBoolean(
                        this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_show_arrow, 0)
                    )
                } else {
                    this.getBoolean(
                        R.styleable.ThingCommonCell_thing_common_cell_show_arrow, false
                    )
                }

            // THING_COMMON_CELL_ARROW_SIZE
            this@ThingCommonCell.setArrowSize(
                if (
                    this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_arrow_size, 0) != 0
                ) this.resources.getDimensionPixelSize(
                    this.getResourceId(R.styleable.ThingCommonCell_thing_common_cell_arrow_size, 0)
                )
                else this.getDimensionPixelSize(
                    R.styleable.ThingCommonCell_thing_common_cell_arrow_size,
                    defaultArrowSize
                )
            )

            // THING_COMMON_CELL_ARROW_TINT_COLOR
            arrowTintColor = runCatching {
                // A missing or non-colour tint becomes null through getOrNull, which leaves the
                // arrow untinted on the src path below.
                this.getColorOrThrow(
                    R.styleable.ThingCommonCell_thing_common_cell_arrow_tint_color
                )
            }.getOrNull()

            // THING_COMMON_CELL_ARROW_SRC
            if (this.hasValue(R.styleable.ThingCommonCell_thing_common_cell_arrow_src)) {
                // Goes through the resource-id overload so the tint read above applies.
                // getResourceIdOrThrow fails on a non-reference value, and runCatching swallows
                // that, leaving no arrow image.
                runCatching {
                    this@ThingCommonCell.setArrowImage(
                        this.getResourceIdOrThrow(
                            R.styleable.ThingCommonCell_thing_common_cell_arrow_src
                        )
                    )
                }
            } else {
                // Without an arrow source, the default arrow is shown with the tint from XML, or
                // the theme tint when none is given. That tint is stored and used for later
                // resource-id calls.
                this@ThingCommonCell.setArrowImage(
                    R.drawable.thing_common_cell_ic_arrow_24dp,
                    arrowTintColor ?: ContextCompat.getColor(
                        context, com.calverex.smart.theme.R.color.thing_theme_color_b6_n6
                    )
                )
            }

            // THING_COMMON_CELL_BACKGROUND_COLOR
            if (this.hasValue(
                    R.styleable.ThingCommonCell_thing_common_cell_background_color
                )
            ) {
                // A value that cannot be read as a colour state list is skipped, and the theme
                // background set in init stays.
                runCatching {
                    this@ThingCommonCell.setCellBackgroundColor(
                        this.getColorStateListOrThrow(
                            R.styleable.ThingCommonCell_thing_common_cell_background_color
                        )
                    )
                }
            }

            // The TypedArray must be recycled once all reads are done and must not be used after
            // this.
            this.recycle()
        }

        // Runs after recycling and reads from the raw AttributeSet, so corner settings in XML are
        // applied after the background colour.
        this.roundCornerDelegate.parseAttrs(attrs)
    }

    /**
     * Each lookup gives null if the id is absent from the inflated layout, and every member using
     * these references is null-safe.
     */
    private fun initChildViews() {
        this.mainFunctionButton =
            this.findViewById(R.id.mainFunctionButton)
        this.iconView = this.findViewById(R.id.iconView)
        this.titleView = this.findViewById(R.id.titleView)
        this.captionView = this.findViewById(R.id.captionView)
        this.infoTextView = this.findViewById(R.id.infoTextView)
        this.infoSwitchButton = this.findViewById(R.id.infoSwitchButton)
        this.infoCommonButton = this.findViewById(R.id.infoCommonButton)
        this.infoFunctionButton =
            this.findViewById(R.id.infoFunctionButton)
        this.infoCustomViewWrapper =
            this.findViewById(R.id.infoCustomViewWrapper)
        this.arrowView = this.findViewById(R.id.arrowView)
    }
}
