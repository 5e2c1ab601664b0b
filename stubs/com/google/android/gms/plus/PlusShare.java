// Stand-in for the Google+ share builder, which no registry serves here. The builder makes a plain
// ACTION_SEND intent carrying the type, the text and the content URL, for any app that shares.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	private PlusShare() {}

	public static class Builder {

		private String type;
		private String text;
		private Uri contentUrl;

		public Builder(Context context) {}

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		/** The text and the content URL go into EXTRA_TEXT, separated by a space. */
		public Intent getIntent() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (type != null) {
				intent.setType(type);
			}
			StringBuilder sb = new StringBuilder();
			if (text != null) {
				sb.append(text);
			}
			if (contentUrl != null) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(contentUrl.toString());
			}
			intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
			return intent;
		}
	}
}
