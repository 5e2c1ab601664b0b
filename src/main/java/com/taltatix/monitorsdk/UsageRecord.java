/*
 * A row of usage statistics. The label, package, icon and last-use time are fixed. The percentage
 * can grow through addUsagePercent(), so several usage entries for one package can be summed into
 * one record.
 */
package com.taltatix.monitorsdk;

import android.graphics.drawable.Drawable;

/**
 * An app's share of the recent use, in percent, and when it was last used.
 */
public class UsageRecord {
	private final String label;
	private final String packageName;
	private final Drawable icon;
	private double usagePercent;
	private final long lastTimeUsed;

	public UsageRecord(String label, String packageName, Drawable icon, double usagePercent, long lastTimeUsed) {
		this.label = label;
		this.packageName = packageName;
		this.icon = icon;
		this.usagePercent = usagePercent;
		this.lastTimeUsed = lastTimeUsed;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public double getUsagePercent() {
		return usagePercent;
	}

	/**
	 * Adds to the share and does not replace it. For example, 12.5 followed by
	 * addUsagePercent(7.5) gives 20.0.
	 */
	public void addUsagePercent(double percent) {
		usagePercent += percent;
	}

	public long getLastTimeUsed() {
		return lastTimeUsed;
	}
}
