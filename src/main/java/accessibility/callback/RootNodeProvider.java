/*
 * Abstracts access to the active window's root node, so callers need not hold the service itself.
 */
package accessibility.callback;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Gives the root node of the window that is active (an AccessibilityService has it).
 */
public interface RootNodeProvider {
    AccessibilityNodeInfo getRootInActiveWindow();
}
