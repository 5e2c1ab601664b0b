/*
 * Contract for reporting a grant and a permission action by type string.
 */
package com.taltatix.onboarding_sdk.permission;

public interface PermissionCallback {
    void onGranted();
    void onPermissionAction(String permissionType);
}
