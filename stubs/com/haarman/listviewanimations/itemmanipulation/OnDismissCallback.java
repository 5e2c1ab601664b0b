// Stand-in for part of the ListViewAnimations library as this app customised it; no registry serves
// that build. Written from this app's callers (the screens that implement it).
package com.haarman.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {
	/** Called after rows were swiped away; positions come highest first. */
	void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
