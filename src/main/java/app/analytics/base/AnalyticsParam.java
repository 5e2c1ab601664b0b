/*
 * Fixed short keys for dialog statistics, used by the Answers and Google trackers and by the
 * Bundle helper in AnalyticsTracker.
 */
package app.analytics.base;

public enum AnalyticsParam {
    DialogId("dlg_id"),
    NumberOfShows("count"),
    Origin("org"),
    WhenOpened("time"),
    Lifetime("lifetime"),
    AnswerChosen("answer"),
    IsAppNew("inst");

    private final String key;

    AnalyticsParam(String key) {

        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
