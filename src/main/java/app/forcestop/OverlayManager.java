/*
 * Forwards the system's close-system-dialogs broadcasts to a listener while the overlay shows.
 * show() registers one receiver, which reads the broadcast's "reason" extra and calls
 * onOverlayOpened for "recentapps" or onOverlayClosed for "homekey". hide() unregisters it. Every
 * show() needs a matching hide(), or the receiver stays registered with the context.
 */
package app.forcestop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system keys while the kill overlay shows: Recents opened over the overlay, or Home
 * pressed, is told to the listener.
 */
public class OverlayManager {

    public interface OverlayEventListener {
        /** Recents opened over the overlay. */
        void onOverlayOpened();

        /** Home pressed: the overlay is left. */
        void onOverlayClosed();
    }

    private final Context context;
    private OverlayEventListener listener;
    private BroadcastReceiver receiver;

    public OverlayManager(Context context) {
        this.context = context;
    }

    public void setEventListener(OverlayEventListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A second show() is ignored, so the receiver is registered at most once.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // The listener is read when each broadcast arrives, so it can be set or swapped
                // after show(). A missing reason or a missing listener drops the broadcast, and
                // reasons other than the two below are dropped too.
                if (listener == null || reason == null) {
                    return;
                }
                if (reason.equals("recentapps")) {
                    listener.onOverlayOpened();
                } else if (reason.equals("homekey")) {
                    listener.onOverlayClosed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void hide() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets a later show() register again, and makes a repeated hide()
            // do nothing.
            receiver = null;
        }
    }
}
