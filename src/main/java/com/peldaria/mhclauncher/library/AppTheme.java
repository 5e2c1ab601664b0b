package com.peldaria.mhclauncher.library;

/**
 * Defines the theme of the app.
 */
public enum AppTheme {
    /**
     * Plain enum with two theme values.
     */
    LIGHT,
    DARK
}
