// Stand-in for the Google+ +1 button, which no registry serves here. A plain View that can sit in a
// layout; initialize() keeps the URL and request code it is given. It talks to no service.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {

	private String url;
	private int requestCode;

	public PlusOneButton(Context context) {
		super(context);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int requestCode) {
		this.url = url;
		this.requestCode = requestCode;
	}
}
