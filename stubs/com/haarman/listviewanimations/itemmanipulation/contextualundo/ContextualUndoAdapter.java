// Stand-in for part of the ListViewAnimations library as this app customised it; no registry serves
// that build. Written from this app's callers, which only implement its DeleteItemCallback.
package com.haarman.listviewanimations.itemmanipulation.contextualundo;

public class ContextualUndoAdapter {
	public interface DeleteItemCallback {
		void deleteItem(int position);
	}
}
