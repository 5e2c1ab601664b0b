/*
 * Read-only once loaded: there are no setters, so the fields come only from deserializing the
 * config.
 */
package app.clicker.core.config.trigger;

/**
 * A click: the button whose text is the Settings app's string textKey, else the view viewId;
 * finishApplication also accepts the Settings app's "finish_application" text.
 */
public class Action {
    private String textKey;
    private String viewId;
    private boolean finishApplication;

    public String getTextKey() {
        return textKey;
    }

    public String getViewId() {
        return viewId;
    }

    public boolean isFinishApplication() {
        return finishApplication;
    }
}
