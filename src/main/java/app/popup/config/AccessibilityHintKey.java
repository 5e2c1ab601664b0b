/*
 * Ties each of the accessibility hint's remote config settings to the key string it is read under.
 * getKey() returns that string, e.g. ACCESSIBILITY_HINT_BUTTON_TEXT gives
 * "accessibility_hint_button_text".
 */
package app.popup.config;

/**
 * Remote config keys of the accessibility hint's texts and colours.
 */
public enum AccessibilityHintKey {
    ACCESSIBILITY_HINT_TITLE_TEXT("accessibility_hint_title_text"),
    ACCESSIBILITY_HINT_TITLE_TEXT_COLOR("accessibility_hint_title_text_color"),
    ACCESSIBILITY_HINT_TITLE_BACKGROUND_COLOR("accessibility_hint_title_background_color"),
    ACCESSIBILITY_HINT_BUTTON_TEXT("accessibility_hint_button_text"),
    ACCESSIBILITY_HINT_BUTTON_TEXT_COLOR("accessibility_hint_button_text_color"),
    ACCESSIBILITY_HINT_BUTTON_BACKGROUND_COLOR("accessibility_hint_button_background_color");

    /**
     * Renaming a constant leaves this key alone, while editing the string changes which config
     * value is read.
     */
    private final String key;

    AccessibilityHintKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
