/*
 * Supplies the icon, theme, message and button text for the policy dialog.
 */
package onboarding.callback;

public interface DialogConfig {
  int getIconResId();

  int getThemeStyle();

  String getButtonText();

  String getMessage();
}
