/*
 * Link movement method for the policy text. On each finger lift it notifies either the global
 * SdkCallback (no-arg constructor) or the given DialogListener, then runs the normal link
 * handling.
 */
package onboarding;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import onboarding.callback.DialogListener;

public class LinkTouchHandler extends LinkMovementMethod {
  private DialogListener listener;
  private boolean useGlobalCallback;

  public LinkTouchHandler() {
    useGlobalCallback = true;
  }

  public LinkTouchHandler(DialogListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    // Fires on every ACTION_UP that reaches the widget. With a null listener nothing is notified,
    // and the super call still supplies the return value.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (useGlobalCallback) {
        if (SdkManager.requireCallback()) {
          SdkManager.getCallback().onPrivacyLinkClicked();
        }
      } else if (listener != null) {
        listener.onLinkClicked();
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }
}
