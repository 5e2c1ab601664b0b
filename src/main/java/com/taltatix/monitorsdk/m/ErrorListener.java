/*
 * Callback that receives an Exception when an error is reported.
 */
package com.taltatix.monitorsdk.m;

public interface ErrorListener {
	void onError(Exception e);
}
