/*
 * Turns a list of provider choices into the provider singletons that AnalyticsTracker forwards
 * each call to.
 */
package app.analytics;

import com.taltatix.analytics.mobile.library.facebookanalytics.FacebookAnalyticsImpl;
import com.taltatix.libanalyticsmobileamplitude.AmplitudeAnalyticsImpl;

import analytics.firebase.FirebaseAnalyticsTracker;
import app.analytics.answers.AnswersAnalytics;
import app.analytics.base.AnalyticsProvider;
import app.analytics.googleanalytics.GoogleAnalyticsTracker;
import app.tracking.core.AnalyticsBase;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsProviders {

    /**
     * Keeps the input order. A repeated choice adds the same instance again, so that provider gets
     * each call twice. An empty argument gives an empty array, and a null element throws when it
     * is switched on.
     */
    public static AnalyticsBase[] createProviders(AnalyticsProvider... analyticsTypes) {
        List<AnalyticsBase> providers = new ArrayList<>();
        for (AnalyticsProvider analyticsType : analyticsTypes) {
            // A value with no case here is skipped silently.
            switch (analyticsType) {
                case GOOGLE:
                    providers.add(GoogleAnalyticsTracker.getInstance());
                    break;

                case FACEBOOK:
                    providers.add(FacebookAnalyticsImpl.getInstance());
                    break;

                case ANSWERS:
                    providers.add(AnswersAnalytics.getInstance());
                    break;

                case FIREBASE:
                    providers.add(FirebaseAnalyticsTracker.getInstance());
                    break;

                case AMPLITUDE:
                    providers.add(AmplitudeAnalyticsImpl.getInstance());
                    break;
            }
        }
        return providers.toArray(new AnalyticsBase[providers.size()]);
    }
}
