/*
 * A running app as the monitor lists it. The label, package and icon are fixed at construction.
 * The memory starts at zero and is filled in later through setMemory(), for example once the sizes
 * of the app's services are added up.
 */
package com.taltatix.monitorsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A running app: its label, package, icon and the memory in bytes that its services use.
 */
public class AppUsageItem {
	private final String label;
	private final String packageName;
	private final Drawable icon;
	/**
	 * In bytes. It stays 0 until setMemory() is called.
	 */
	private long memory;

	public AppUsageItem(String label, String packageName, Drawable icon) {
		this.label = label;
		this.packageName = packageName;
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Returns the icon given at construction.
	 */
	public Drawable getIcon(Context context) {
		return icon;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}
}
