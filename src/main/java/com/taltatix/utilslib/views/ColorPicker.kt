/*
 * Shows a palette of colors as circular ImageView swatches in a grid and tracks which one is
 * selected. initView stores the color set and rebuilds the children through updateViews, tagging
 * each swatch with its color Int so later lookups by color can use findViewWithTag. A click or
 * setSelectedColor clears the previous swatch's image and draws a check mark on the new one, but
 * only a click notifies the listener. initView must run before getColors, clear or any rebuild,
 * and setColorSelectionBorder affects only swatches built after it.
 */
package com.taltatix.utilslib.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import app.clearbrowser.ErrorReporter
import base.utils.core.R
import base.utils.core.color.ColorUtils
import java.util.ArrayList

/**
 * Palette-like color picker view using GridLayout.
 *
 * Each color is represented by an ImageView whose layout size depends on the minItemsVisibleInRow setting
 * and the itemsMargin xml attribute.
 */


class ColorPicker : GridLayout, View.OnClickListener {

    interface ColorChangedListener {
        fun onColorChanged(id:Int, position: Int, color: Int)
    }

    private var colorChangedListener: ColorChangedListener? = null

    private var checkMarkVisible: Boolean = true
    private var minItemsVisibleInRow: Float = DEFAULT_MIN_VISIBLE_ITEMS
    /**
     * Held by reference from initView, so clear also empties the caller's set; reading it before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var colors: MutableSet<Int>
    private var itemsMarginPx: Int = 0
    private var itemSelectionBorderWidthPx = 1
    /**
     * Zero means no custom border: createBackground then strokes only dark colors with the default
     * border color.
     */
    private var itemSelectionBorderColor: Int = 0
    private var currentSelectedColorView: ImageView? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }


    private fun updateViews() {
        removeAllViews()
        for (color in colors) {
            val view = ImageView(context)
            val params = GridLayout.LayoutParams()
            val displayMetrics = resources.displayMetrics
            val availableWidth = displayMetrics.widthPixels - paddingLeft
            // Item size comes from the display width, not the view's measured width. Example:
            // width 1080, paddings 20, minItemsVisibleInRow 5, margin 10. If columnCount is 6,
            // itemWidth is 1060/5 = 212 and the swatch is 192 px. Otherwise paddingRight is also
            // removed, giving 1040/5 = 208 and a 188 px swatch.
            val extraUnusedSpace = if (minItemsVisibleInRow < columnCount) 0 else paddingRight
            val itemWidth = ((availableWidth - extraUnusedSpace) / minItemsVisibleInRow).toInt()
            params.height = itemWidth - itemsMarginPx * 2
            params.width = itemWidth - itemsMarginPx * 2
            params.setMargins(itemsMarginPx, itemsMarginPx, itemsMarginPx, itemsMarginPx)
            view.layoutParams = params
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            view.background = createBackground(color)
            view.setOnClickListener(this)
            // The tag is the lookup key for setSelectedColor and the value read back on click; a
            // Set keeps each color on only one swatch.
            view.tag = color
            addView(view)
        }
    }

    /**
     * Does not call the listener; a color with no swatch clears the current check mark and leaves
     * nothing selected.
     */
    fun setSelectedColor(color: Int) {
        val colorViewToSelect = findViewWithTag<ImageView>(color)

        if (currentSelectedColorView != null) {
            currentSelectedColorView!!.setImageDrawable(null)
        }

        if (colorViewToSelect != null) {
            setItemChecked(colorViewToSelect, color)
        }

        currentSelectedColorView = colorViewToSelect
    }

    fun getColors(): Set<Int> {
        return colors
    }

    @Suppress("unused")
    fun getSelectedColor(): Int {
        if (currentSelectedColorView != null) {
            return currentSelectedColorView!!.tag as Int
        } else {
            // With no selection the error is reported and 0 is returned in place of a color.
            ErrorReporter.report(NullPointerException("Current Selected Color View is null!"))
            return 0
        }
    }


    fun getSelectedView() : ImageView? {
        return currentSelectedColorView
    }

    override fun onClick(v: View) {
        // Re-clicking the selected swatch neither redraws nor notifies the listener.
        if (v === currentSelectedColorView) {
            return
        }

        val color = v.tag as Int
        if (currentSelectedColorView != null) {
            currentSelectedColorView!!.setImageDrawable(null)
        }

        currentSelectedColorView = v as ImageView
        setItemChecked(currentSelectedColorView, color)
        if (colorChangedListener != null) {
            // The position is the color's index in the set's iteration order, which is also the
            // order updateViews added the swatches.
            colorChangedListener!!.onColorChanged(id, ArrayList(colors).indexOf(color), color)
        }
    }

    private fun createBackground(color: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(color)

        // A light color with no custom border gets no stroke.
        if (itemSelectionBorderColor == 0) {
            if (!ColorUtils.isLight(color)) {
                drawable.setStroke(itemSelectionBorderWidthPx, resources.getColor(R.color.colorDefaultBorder))
            }
        } else {
            drawable.setStroke(itemSelectionBorderWidthPx, itemSelectionBorderColor)
        }

        return drawable
    }

    private fun initAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker, 0, 0)

        try {
            checkMarkVisible = typedArray.getBoolean(R.styleable.ColorPicker_checkMarkVisible, true)
            minItemsVisibleInRow = typedArray.getFloat(R.styleable.ColorPicker_minItemsVisibleInRow, DEFAULT_MIN_VISIBLE_ITEMS)
            // The default margin is taken as raw pixels, not scaled by density.
            itemsMarginPx = typedArray.getDimensionPixelSize(R.styleable.ColorPicker_itemsMargin, DEFAULT_ITEMS_MARGIN_PX)
        } finally {
            typedArray.recycle()
        }

    }

    fun initView(colors: MutableSet<Int>) {
        this.colors = colors
        updateViews()
    }

    fun clear(){
        colors.clear()
        removeAllViews()
    }

    /**
     * Existing swatches keep their old stroke until the next initView call.
     */
    fun setColorSelectionBorder(borderWidthPx: Int, borderColor: Int) {
        itemSelectionBorderWidthPx = borderWidthPx
        itemSelectionBorderColor = borderColor
    }

    private fun setItemChecked(imageView: ImageView?, color: Int) {
        // When check marks are hidden, selection is still tracked but nothing is drawn.
        if (checkMarkVisible) {
            // The check mark's contrast is chosen per color: light swatches get the dark check mark
            // and dark swatches the white one.
            if (ColorUtils.isLight(color)) {
                imageView?.setImageResource(R.drawable.ic_checkmark_dark)
            } else {
                imageView?.setImageResource(R.drawable.ic_checkmark_white)
            }
        }
    }

    companion object {
        const val DEFAULT_MIN_VISIBLE_ITEMS = 5f
        const val DEFAULT_ITEMS_MARGIN_PX = 10
    }

    fun setColorChangedListener(aColorChangedListener: ColorChangedListener) {
        colorChangedListener = aColorChangedListener
    }
}
