/*
 * Receives the policy dialog's shown, accepted and link-tapped events.
 */
package onboarding.callback;

public interface DialogListener {
  void onAccepted();

  void onShown();

  void onLinkClicked();
}
