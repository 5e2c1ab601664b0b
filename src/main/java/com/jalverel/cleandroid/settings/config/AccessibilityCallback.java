/*
 * Supplies fixed resource ids for the accessibility hint's appearance: the launcher icon, the
 * hint's title string, and no animation.
 */
package com.jalverel.cleandroid.settings.config;

import com.jalverel.cleandroid.R;
import com.taltatix.utilslib.interfaces.IAccessibilityHintAppearanceParams;

/**
 * What the accessibility hint shows over the system's accessibility settings: the app's icon and
 * the hint's title.
 */
public class AccessibilityCallback implements IAccessibilityHintAppearanceParams {
    @Override
    public int getAppIconResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getHintGifResId() {
        // 0 is never a valid resource id, so no hint animation is given.
        return 0;
    }

    @Override
    public int getHintTitleTextResId() {
        return R.string.accessibility_hint_title;
    }
}
