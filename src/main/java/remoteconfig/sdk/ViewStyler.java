/*
 * Applies remote config values to Android views: each setter reads one key through
 * RemoteConfig.getString and changes the view only when the value is non-empty and, for colors and
 * sizes, valid. The style methods chain these setters to set text, size and color, plus a
 * background tint for buttons or a background color for styleText2. Text keys are built by joining
 * two strings, and the longer style overloads pass their last argument as that second key part.
 */
package remoteconfig.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * View styling utils.
 */
public class ViewStyler {
    private static final String TAG = "d";

    /**
     * String.valueOf turns a null result into the text "null", which passes the emptiness check;
     * Color.parseColor then throws and the catch leaves the view as it was, as with any malformed
     * color.
     */
    public static void setBackgroundColor(View control, String key) {
        String color = String.valueOf(RemoteConfig.getString(key));
        if (!TextUtils.isEmpty(color)) {
            try {
                control.setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }

    public static void setButtonTextColor(Button control, String key) {
        String color = String.valueOf(RemoteConfig.getString(key));
        if (!TextUtils.isEmpty(color)) {
            try {
                control.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }

    /**
     * isDigitsOnly admits only plain non-negative integers: "14" sets 14sp, while "14.5" or "-2"
     * leave the size alone.
     */
    public static void setButtonTextSize(Button control, String key) {
        String textSizeString = String.valueOf(RemoteConfig.getString(key));
        if (!TextUtils.isEmpty(textSizeString) && TextUtils.isDigitsOnly(textSizeString)) {
            control.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(textSizeString));
        }
    }

    /**
     * The lookup key is key1 followed by key2, e.g. "title" and "_home" read "title_home";
     * styleButton passes its key1Default as key2.
     */
    public static void setButtonText(Button control, String key1, String key2) {
        String text2Set = String.valueOf(RemoteConfig.getString(key1 + key2));
        if (!TextUtils.isEmpty(text2Set)) {
            control.setText(text2Set);
        }
    }

    public static void setText2(TextView control, String key, String default1) {
        // Unlike setText and setButtonText, this always sets text and falls back to the default when
        // the remote value is empty.
        control.setText(RemoteConfig.getStringWithDefault(key, default1));
    }

    /**
     * Same digit-only rule as setButtonTextSize; the size is in scaled pixels, so it follows the
     * user's font scale.
     */
    public static void setTextSize(TextView control, String key) {
        String textSizeString = String.valueOf(RemoteConfig.getString(key));
        if (!TextUtils.isEmpty(textSizeString)) {
            if (TextUtils.isDigitsOnly(textSizeString)) {
                control.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(textSizeString));
            }
        }
    }

    /**
     * Runs styleText with an empty key suffix, then sets the background color from key4 on top.
     */
    public static void styleText2(TextView control, String key1, String key2, String key3, String key4) {
      styleText(control, key1, key2, key3);
      setBackgroundColor(control, key4);
    }

    public static void setEditTextSize(EditText control, String key) {
        String textSizeString = String.valueOf(RemoteConfig.getString(key));
        if (!TextUtils.isEmpty(textSizeString)) {
            if (TextUtils.isDigitsOnly(textSizeString)) {
                control.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(textSizeString));
            }
        }
    }

    /**
     * Multiplies the parsed color into the existing background drawable rather than replacing the
     * drawable, so its shape stays.
     */
    public static void setBackgroundTint(Button control, String key) {
        String color = String.valueOf(RemoteConfig.getString(key));
        if (!TextUtils.isEmpty(color)) {
            try {
                control.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }

    public static void setText(TextView control, String key1, String key2) {
        String text2Set = String.valueOf(RemoteConfig.getString(key1 + key2));
        if (!TextUtils.isEmpty(text2Set)) {
            control.setText(text2Set);
        }
    }

    public static void setTextColor(TextView control, String key) {
        String color = String.valueOf(RemoteConfig.getString(key));
        if (!TextUtils.isEmpty(color)) {
            try {
                control.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }

    public static void setHint(EditText control, String key1, String key2) {
        String textHint2Set = String.valueOf(RemoteConfig.getString(key1 + key2));
        if (!TextUtils.isEmpty(textHint2Set)) {
            control.setHint(textHint2Set);
        }
    }

    /**
     * Uses String.isEmpty directly; this matches the TextUtils check elsewhere since
     * String.valueOf never returns null.
     */
    public static void setHintColor(EditText control, String key) {
        String color = String.valueOf(RemoteConfig.getString(key));
        if (!color.isEmpty()) {
            try {
                control.setHintTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
    }

    /**
     * The empty fourth argument means the text key is key1 alone.
     */
    public static void styleText(TextView control, String key1, String key2, String key3) {
        styleText(control, key1, key2, key3, "");
    }

    /**
     * key3Default is not fallback text: setText appends it to key1 to form the text key, and an
     * empty remote value leaves the current text.
     */
    public static void styleText(TextView control, String key1, String key2, String key3, String key3Default) {
        setText(control, key1, key3Default);
        setTextSize(control, key2);
        setTextColor(control, key3);
    }

    public static void styleButton(Button control, String key1, String key2, String key3, String key4) {
      styleButton(control, key1, key2, key3, key4, "");
    }

    /**
     * A null key4 skips the background tint; the other keys are used as given, and key1Default is
     * the text key suffix.
     */
    public static void styleButton(Button control, String key1, String key2, String key3, String key4, String key1Default) {
        setButtonText(control, key1, key1Default);
        setButtonTextSize(control, key2);
        setButtonTextColor(control, key3);
        if(key4 != null) {
            setBackgroundTint(control, key4);
        }
    }

    public static void styleEditText(EditText control, String key1, String key2, String key3) {
      styleEditText(control, key1, key2, key3, "");
    }

    /**
     * Sets the hint rather than the text, from key1 joined with key1Default, then the text size
     * and hint color.
     */
    public static void styleEditText(EditText control, String key1, String key2, String key3, String key1Default) {
        setHint(control, key1, key1Default);
        setEditTextSize(control, key2);
        setHintColor(control, key3);
    }

  /**
   * Sets string to a child view. It allows to avoid view casting.
   * @param view Parent view.
   * @param id Child view id.
   * @param key Remote config key.
   * @param default1 Value returned if remote value is not available.
   */
  public static void setChildText(View view, int id, String key, String default1) {
    // findViewById's generic result is assigned to TextView, so the child must be a TextView or a
    // subclass, or a ClassCastException follows.
    TextView control = view.findViewById(id);
    control.setText(RemoteConfig.getStringWithDefault(key, default1));
  }

  /**
   * Resolves the string resource first and uses it as the fallback when the remote value is empty.
   */
  public static void setTextFromResource(Context context, TextView textView, String key, int stringResourceId) {
    setText2(textView, key, context.getString(stringResourceId));
  }
}
