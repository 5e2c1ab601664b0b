/*
 * Shows a full-screen prompt asking the user to enable a permission, using a layout chosen by the
 * launcher and a content view that slides in and out. onCreate reads the layout, permission type
 * and package name from the extras that PermissionHelper.startPermissionActivity sets, then binds
 * the views and wires the two buttons. Either button finishes the screen with a result code equal
 * to PermissionHelper.RESULT_ENABLED or RESULT_CLOSED, which the caller receives in
 * onActivityResult.
 */
package com.taltatix.onboarding_sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import app.sdk.onboarding.R;

public class PermissionActivity extends Activity {

    private View contentView;
    private View closeButton;
    private View enableButton;
    private int layoutResId;
    private String packageName;
    private String permissionType;

    /**
     * The action string opens the platform's overlay-permission settings, and the package URI
     * opens the page for the package named in the launch extras.
     */
    private void openOverlaySettings() {
        startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.packageName)));
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The orientation lock is skipped on API 26 only; every other level is forced to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.layoutResId = extras.getInt(PermissionHelper.EXTRA_PERMISSION_LAYOUT);
            this.permissionType = extras.getString(PermissionHelper.EXTRA_PERMISSION_TYPE);
            this.packageName = extras.getString(PermissionHelper.EXTRA_PACKAGE_NAME);
        }
        // A missing layout extra reads as 0 and selects the built-in layout; a custom layout must
        // still contain the three view IDs that bindViews looks up.
        int i = this.layoutResId;
        if (i != 0) {
            setContentView(getLayoutInflater().inflate(i, null));
        } else {
            setContentView(R.layout.activity_permission);
        }
        // Must run after setContentView, because findViewById searches the view that was just set.
        bindViews();
        setupClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations turn off the window transition, so only the sliding content animation
        // plays.
        overridePendingTransition(0, 0);
        this.contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom_transition));
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
        this.contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_to_top_transition));
    }

    private void setupClickListeners() {
        this.enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constant comes first, so a null type (left when the launch had no extras)
                // compares false instead of throwing.
                if (PermissionHelper.TYPE_DRAW_OVER_APPS.equals(PermissionActivity.this.permissionType)) {
                    PermissionActivity.this.openOverlaySettings();
                }
                // Result 1 is set for every type; for the overlay type it is set right after
                // Settings is launched, before the user has acted there.
                PermissionActivity.this.setResult(1);
                PermissionActivity.this.finish();
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionActivity.this.setResult(2);
                PermissionActivity.this.finish();
            }
        });

    }

    private void bindViews() {
        this.enableButton = findViewById(R.id.permission_enable_button);
        this.closeButton = findViewById(R.id.permission_close_button);
        this.contentView = findViewById(R.id.permission_view_content);
    }
}
