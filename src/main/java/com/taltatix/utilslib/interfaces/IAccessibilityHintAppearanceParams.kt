/*
 * Read-only Android resource ids that an implementation supplies once. The hint reads them to fill
 * in its icon, animation and title.
 */
package com.taltatix.utilslib.interfaces

/**
 * What the accessibility hint shows: the app's icon, the hint's animation (0: none) and its title,
 * as resource ids.
 */
interface IAccessibilityHintAppearanceParams {
    val appIconResId: Int
    val hintGifResId: Int
    val hintTitleTextResId: Int
}
