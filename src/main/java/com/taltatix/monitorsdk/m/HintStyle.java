/*
 * Supplies the hint's texts and colors for a context, and startUsageAccessHint copies each one
 * into an Intent extra.
 */
package com.taltatix.monitorsdk.m;

import android.content.Context;

public interface HintStyle {

	String getMessageText(Context context);

	String getButtonText(Context context);

	int getBackgroundColor(Context context);

	int getMessageColor(Context context);

	int getButtonTextColor(Context context);

	int getButtonBackground(Context context);
}
