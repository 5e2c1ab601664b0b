/*
 * Receives exceptions that SdkManager.reportError forwards instead of logging.
 */
package onboarding.callback;

public interface ErrorCallback {
    void onError(Exception e);
}
