/*
 * Holds one remote config key: getKey() on POPUP_RATE_TEXT returns "popup_rate_text".
 */
package app.popup.config;

/**
 * Remote config keys of the rays popup.
 */
public enum WhatsNewPopupKey {
    POPUP_RATE_TEXT("popup_rate_text");

    private final String key;

    WhatsNewPopupKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
