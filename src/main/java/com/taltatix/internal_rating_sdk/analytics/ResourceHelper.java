/*
 * Static helpers that read appearance values from RemoteConfig and apply them to views, mostly
 * through ViewStyler. The text setters pass an empty default text, and the numeric reads take the
 * caller's fallback.
 */
package com.taltatix.internal_rating_sdk.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import remoteconfig.sdk.RemoteConfig;
import remoteconfig.sdk.ViewStyler;

public class ResourceHelper {

    public static void loadImage(Context context, ImageView imageView, String iconKey) {
        final String url = String.valueOf(RemoteConfig.getString(iconKey));

        // Loads only when the remote value's string form is non-empty; the view's current drawable
        // stays as placeholder while Glide fetches the image.
        if (!TextUtils.isEmpty(url)) {
            final RequestOptions options = new RequestOptions().placeholder(imageView.getDrawable());
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static int readIntPref(String key, int defValue) {
        return RemoteConfig.getInt(key, defValue);
    }

    public static void styleText(TextView textView, String textKey, String sizeKey, String colorKey) {
        ViewStyler.setText(textView, textKey, "");
        ViewStyler.setTextSize(textView, sizeKey);
        ViewStyler.setTextColor(textView, colorKey);
    }

    public static void styleButton(Button button, String textKey, String sizeKey, String colorKey, String backgroundKey) {
        ViewStyler.setButtonText(button, textKey, "");
        ViewStyler.setButtonTextSize(button, sizeKey);
        ViewStyler.setButtonTextColor(button, colorKey);
        // A tint is applied only when a background key is given; ThemeStyler passes null for all
        // four of its buttons.
        if (backgroundKey != null) {
            ViewStyler.setBackgroundTint(button, backgroundKey);
        }
    }

    public static void styleEditText(EditText textBox, String keyHint, String keyTextSize, String keyHintColor) {
        ViewStyler.setHint(textBox, keyHint, "");
        ViewStyler.setEditTextSize(textBox, keyTextSize);
        ViewStyler.setHintColor(textBox, keyHintColor);
    }

    public static String getStringOr(String defValue, String key) {
        final String value = RemoteConfig.getString(key);
        // TextUtils.isEmpty treats null and "" alike, so either one yields defValue.
        return !TextUtils.isEmpty(value) ? value : defValue;
    }

    /**
     * Returns RemoteConfig.getColor with the given fallback; ThemeStyler passes a color resource
     * id as fallback and resolves the result through ContextCompat.getColor.
     */
    public static int readIntResource(String key, int defaultValue) {
        return RemoteConfig.getColor(key, defaultValue);
    }
}
