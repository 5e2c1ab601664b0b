/*
 * Binds a main color palette and a shade palette found under a root view, fills them from remote
 * config keys or built-in defaults, restores a cached selection, and reports picks to analytics, a
 * cache and a wrapper callback. init() must run first because it binds the lateinit pickers, and
 * the border, first-launch flag, config and cache setters only take effect if called before it. A
 * pick on the main picker regenerates the shade row through updateShadesWithSpecificColor. Both
 * pickers report back through onColorChanged, which routes by view id. mColorSelectionCounter
 * counts main picks between calls to trackLastSelectedColorEvent.
 */
package com.taltatix.utilslib.views

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import remoteconfig.sdk.RemoteConfig
import remoteconfig.sdk.ViewStyler
import app.clearbrowser.ErrorReporter
import com.taltatix.utilslib.R
import com.taltatix.utilslib.interfaces.DefaultCounterStore
import com.taltatix.utilslib.interfaces.DefaultTextProvider
import com.taltatix.utilslib.interfaces.ICachedColorSelectionCallback
import com.taltatix.utilslib.interfaces.IColorPickerAnalytics
import com.taltatix.utilslib.interfaces.IColorPickerRemoteConfig
import com.taltatix.utilslib.interfaces.IColorPickerWrapperCallback
import com.taltatix.utilslib.utils.ColorUtils

class ColorPickerWrapper(
    private val mRootView: View?,
    private val mColorPickerWrapperCallback: IColorPickerWrapperCallback?
) : ColorPicker.ColorChangedListener {
    private var mColorPickerRemoteConfig: IColorPickerRemoteConfig? = null
    private var mColorPickerAnalytics: IColorPickerAnalytics? = null
    private var mCachedColorSelectionCallback: ICachedColorSelectionCallback? = null
    private var mSelectColorTextView: TextView? = null
    private var mSelectShadeTextView: TextView? = null
    /**
     * Both pickers stay unset if init returns early on a null root, so any later method that
     * touches them throws UninitializedPropertyAccessException.
     */
    private lateinit var mMainColorPicker: ColorPicker
    private lateinit var mColorShadePicker: ColorPicker
    private var mHorizontalScrollView: HorizontalScrollView? = null
    /**
     * Read only inside init, so changing the border afterwards does not restyle the pickers.
     */
    private var mItemSelectionBorderWidthPx = 1
    private var mItemSelectionBorderColor = 0
    /**
     * Increased once per main-picker pick and cleared only when trackLastSelectedColorEvent finds
     * analytics set.
     */
    private var mColorSelectionCounter = 0
    private var mUseDefaultColorAtFirstLaunch = false

    val rootView: View?
        get() = mRootView

    val colorShadePicker: ColorPicker
        get() = mColorShadePicker

    val mainColorPicker: ColorPicker
        get() = mMainColorPicker

    /**
     * With no config, the main picker gets a built-in list of 20 colors and the shade picker gets
     * 10 columns; otherwise the same list is only the fallback for the remote string.
     */
    private fun configRemoteViews() {
        if (mColorPickerRemoteConfig == null) {
            ErrorReporter.report(IllegalStateException("RemoteConfigCallback is null!"))
            mMainColorPicker.initView(
                ColorUtils.parseColors(
                    "#e51c23,#e91e63,#9c27b0,#673ab7,#3f51b5,#5677fc,#03a9f4," +
                        "#00bcd4,#009688,#259b24,#8bc34a,#cddc39,#ffeb3b,#ffc107," +
                        "#ff9800,#ff5722,#795548,#9e9e9e,#607d8b,#ffffff"
                )
            )
            mColorShadePicker.setColumnCount(10)
            return
        }
        ViewStyler.styleText(
            mSelectColorTextView, mColorPickerRemoteConfig!!.linkText,
            mColorPickerRemoteConfig!!.footer, mColorPickerRemoteConfig!!.buttonText
        )
        ViewStyler.styleText(
            mSelectShadeTextView, mColorPickerRemoteConfig!!.closeText,
            mColorPickerRemoteConfig!!.message, mColorPickerRemoteConfig!!.rateText
        )
        val mainDefaultColorsLayoutString = RemoteConfig.getStringWithDefault(
            mColorPickerRemoteConfig!!.subtitle,
            "#e51c23,#e91e63,#9c27b0,#673ab7,#3f51b5,#5677fc,#03a9f4,"
                + "#00bcd4,#009688,#259b24,#8bc34a,#cddc39,#ffeb3b,#ffc107,"
                + "#ff9800,#ff5722,#795548,#9e9e9e,#607d8b,#ffffff"
        )
        val mainDefaultColorsLayout = ColorUtils.parseColors(mainDefaultColorsLayoutString)
        mMainColorPicker.initView(mainDefaultColorsLayout)
        // Uses the same title key and default as updateShadesWithSpecificColor, so the column
        // count matches the number of shades generated later.
        mColorShadePicker.setColumnCount(
            RemoteConfig.getInt(
                mColorPickerRemoteConfig!!.title, 10
            )
        )
    }

    /**
     * Borders and listeners are attached before any selection is restored, and the config and
     * cache fall back to default implementations when none was set.
     */
    fun init() {
        if (mRootView == null) {
            ErrorReporter.report(IllegalStateException("Root view is null"))
            return
        }
        mSelectColorTextView = mRootView.findViewById(R.id.selectColorTextView)
        mSelectShadeTextView = mRootView.findViewById(R.id.selectShadeTextView)
        mMainColorPicker = mRootView.findViewById(R.id.colorPicker)
        mMainColorPicker.setColorSelectionBorder(
            mItemSelectionBorderWidthPx, mItemSelectionBorderColor
        )
        mMainColorPicker.setColorChangedListener(this)
        mColorShadePicker = mRootView.findViewById(R.id.colorShadePicker)
        mColorShadePicker.setColorSelectionBorder(
            mItemSelectionBorderWidthPx, mItemSelectionBorderColor
        )
        mColorShadePicker.setColorChangedListener(this)
        if (mColorPickerRemoteConfig == null) {
            mColorPickerRemoteConfig = DefaultTextProvider()
        }
        configRemoteViews()
        mHorizontalScrollView = mRootView.findViewById(R.id.shadeColorsHorizontalScrollView)
        if (mCachedColorSelectionCallback == null) {
            mCachedColorSelectionCallback = DefaultCounterStore(
                mRootView.context
            )
        }
        // Restore the cached main color selection, or the default one on first launch
        if (!mCachedColorSelectionCallback!!.isVisible && !mUseDefaultColorAtFirstLaunch) {
            // With no cached main state and the flag off, nothing is restored, and the shade row
            // stays empty.
            return
        }
        // The first palette color is passed as the argument, and iterator().next() throws
        // NoSuchElementException if the parsed palette is empty.
        val lastAddedColor = mCachedColorSelectionCallback?.getCount(
            mMainColorPicker.getColors().iterator().next()
        )
        if (lastAddedColor != null) {
            mMainColorPicker.setSelectedColor(lastAddedColor)
            // This selects the first generated shade, which is the value passed to getLimit below.
            updateShadesWithSpecificColor(lastAddedColor)
        }
        // Restore the cached shade selection, or the default one on first launch
        if (!mCachedColorSelectionCallback!!.isEnabled && !mUseDefaultColorAtFirstLaunch) {
            return
        }
        val lastAddedShadeColor = mCachedColorSelectionCallback!!.getLimit(
            mColorShadePicker.getSelectedColor()
        )
        mColorShadePicker.setSelectedColor(lastAddedShadeColor)
        // The wrapper callback hears the restored shade only when the first-launch default flag is
        // off.
        if (!mUseDefaultColorAtFirstLaunch && mColorPickerWrapperCallback != null) {
            mColorPickerWrapperCallback.onSizeChanged(
                mColorShadePicker.id,
                lastAddedShadeColor
            )
        }
        if (mHorizontalScrollView != null) {
            // Posting delays the scroll until the queued UI work has run, so the selected shade
            // view has its position.
            mHorizontalScrollView!!.post(Runnable {
                ColorUtils.scrollToView(
                    mHorizontalScrollView,
                    mColorShadePicker.getSelectedView()
                )
            })
        }
    }

    /**
     * Hiding the shade label with INVISIBLE keeps its layout space. The cached selection is left
     * untouched.
     */
    fun resetPicker() {
        if (mSelectShadeTextView != null) {
            mSelectShadeTextView!!.visibility = View.INVISIBLE
        }
        mColorShadePicker.clear()
        mMainColorPicker.setSelectedColor(Color.TRANSPARENT)
    }

    /**
     * Positions are reported one-based; for example, a selected color at index 2 reports 3, and a
     * color missing from the list gives indexOf -1, which reports 0.
     */
    fun trackLastSelectedColorEvent() {
        if (mColorSelectionCounter > 0) {
            val colorPickerAnalytics = mColorPickerAnalytics
            if (colorPickerAnalytics != null) {
                if (mColorPickerAnalytics != null) {
                    mColorPickerAnalytics!!.onBoundsChanged(
                        ArrayList(mMainColorPicker.getColors()).indexOf(
                            mMainColorPicker.getSelectedColor()
                        ) + 1, mMainColorPicker.getSelectedColor(),
                        ArrayList(mColorShadePicker.getColors()).indexOf(
                            mColorShadePicker.getSelectedColor()
                        ) + 1, mColorShadePicker.getSelectedColor()
                    )
                }
                mColorSelectionCounter = 0
            }
        }
    }

    fun setUseDefaultColorAtFirstLaunch(useDefaultColorAtFirstLaunch: Boolean) {
        mUseDefaultColorAtFirstLaunch = useDefaultColorAtFirstLaunch
    }

    fun setColorPickerAnalytics(colorPickerAnalytics: IColorPickerAnalytics) {
        mColorPickerAnalytics = colorPickerAnalytics
    }

    fun setColorPickerRemoteConfig(colorPickerRemoteConfig: IColorPickerRemoteConfig) {
        mColorPickerRemoteConfig = colorPickerRemoteConfig
    }

    fun setCachedColorSelectionCallback(cachedColorSelectionCallback: ICachedColorSelectionCallback) {
        mCachedColorSelectionCallback = cachedColorSelectionCallback
    }

    /**
     * For a main pick, onLayoutReady fires only while the shade label is absent or hidden. This
     * check must come before updateShadesWithSpecificColor, which makes the label visible, so
     * later picks skip it.
     */
    override fun onColorChanged(colorPickerId: Int, position: Int, newColor: Int) {
        if (colorPickerId == R.id.colorPicker) {
            if (mSelectShadeTextView == null || mSelectShadeTextView!!.visibility != View.VISIBLE) {
                if (mColorPickerAnalytics != null) {
                    mColorPickerAnalytics!!.onLayoutReady()
                }
            }
            if (mColorPickerAnalytics != null) {
                mColorPickerAnalytics!!.onSizeChanged(position + 1, newColor)
            }
            updateShadesWithSpecificColor(newColor)
            mColorSelectionCounter++
            if (mCachedColorSelectionCallback != null) {
                mCachedColorSelectionCallback!!.setCount(newColor)
            }
        } else if (colorPickerId == R.id.colorShadePicker) {
            if (mColorPickerAnalytics != null) {
                mColorPickerAnalytics!!.onPositionChanged(
                    position + 1,
                    newColor,
                    mMainColorPicker.getSelectedColor()
                )
            }
        }
        // These steps run for any picker id, including ids that match neither branch.
        if (mCachedColorSelectionCallback != null) {
            mCachedColorSelectionCallback!!.resetCount(newColor)
        }
        if (mColorPickerWrapperCallback != null) {
            mColorPickerWrapperCallback.onSizeChanged(colorPickerId, newColor)
        }
        // After a main pick, the shade picker's selection is its first shade, so this scrolls back
        // to the start of the row.
        ColorUtils.scrollToView(mHorizontalScrollView, mColorShadePicker.getSelectedView())
    }

    fun setColorSelectionBorder(widthPx: Int, borderColor: Int) {
        mItemSelectionBorderWidthPx = widthPx
        mItemSelectionBorderColor = borderColor
    }

    /**
     * Disabling clears the selection the same way resetPicker does, but enabling does not restore
     * it; only the alpha, the enabled flags and the focusable flags come back.
     */
    fun setEnabled(isEnabled: Boolean = true) {
        if (mRootView == null) {
            ErrorReporter.report(IllegalStateException("Root view is null"))
            return
        }
        if (!isEnabled) {
            if (mSelectShadeTextView != null) {
                mSelectShadeTextView!!.visibility = View.INVISIBLE
            }
            mColorShadePicker.clear()
            mMainColorPicker.setSelectedColor(Color.TRANSPARENT)
        }
        mRootView.alpha = (if (isEnabled) 1f else 0.5f)
        setEnabledView(mRootView, isEnabled)
    }

    /**
     * Recurses depth-first, so the root and every descendant get the same enabled and focusable
     * value.
     */
    private fun setEnabledView(view: View?, enabled: Boolean) {
        if (view == null) return
        view.isEnabled = enabled
        view.isFocusable = enabled
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                setEnabledView(view.getChildAt(i), enabled)
            }
        }
    }

    /**
     * Uses 10 columns when there is no config; otherwise it uses the remote int under the title
     * key with 10 as the default. The first shade becomes the selection, and next() throws if
     * getShades returns nothing.
     */
    private fun updateShadesWithSpecificColor(color: Int) {
        var columnNumber = 10
        if (mColorPickerRemoteConfig != null) {
            columnNumber = RemoteConfig.getInt(mColorPickerRemoteConfig!!.title, 10)
        }
        val colorShades = ColorUtils.getShades(color, columnNumber)
        mColorShadePicker.initView(colorShades)
        mColorShadePicker.setSelectedColor(colorShades.iterator().next())
        // Making the label visible is the signal onColorChanged checks before calling
        // onLayoutReady again.
        if (mSelectShadeTextView != null) {
            mSelectShadeTextView!!.visibility = View.VISIBLE
        }
    }
}
