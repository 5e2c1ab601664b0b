/*
 * Supplies integer resource ids for an icon, a title and a subtitle.
 */
package com.taltatix.monitorsdk.m;

public interface ResourceIds {

	int getIconRes();

	int getTitleRes();

	int getSubtitleRes();
}
