package com.android.settings.applications;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalverel.cleandroid.R;

/**
 * Stand-in for the system Settings app's App-info screen (a host program that is not rebuilt):
 * the app's name, a Force stop button and its OK confirmation, labelled with the Settings texts
 * that the clicker looks up. OK ends the app's processes. As the system does for a window that
 * shows, each window of it is announced to the accessibility services.
 */
public class InstalledAppDetailsTop extends Activity {

    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getData() == null ? "" : getIntent().getData().getSchemeSpecificPart();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        try {
            PackageManager pm = getPackageManager();
            name.setText(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            name.setText(packageName);
        }
        final Button forceStop = new Button(this);
        forceStop.setText(R.string.force_stop);
        forceStop.setOnClickListener(v -> {
            // OK calls killBackgroundProcesses, which ends only the app's background processes.
            // The real Settings screen force-stops the whole package through a system-only call.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.force_stop_dlg_title)
                    .setMessage(R.string.force_stop_dlg_text)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
                        forceStop.setEnabled(false);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.setOnShowListener(d -> announce(dialog.getWindow().getDecorView(), AlertDialog.class.getName()));
            dialog.show();
        });
        layout.addView(name);
        layout.addView(forceStop);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        announce(getWindow().getDecorView(), getClass().getName());
    }

    private void announce(final View window, final String className) {
        final AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        window.post(() -> {
            if (manager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                event.setClassName(className);
                event.setPackageName(getPackageName());
                event.setSource(window);
                manager.sendAccessibilityEvent(event);
            }
        });
    }
}
