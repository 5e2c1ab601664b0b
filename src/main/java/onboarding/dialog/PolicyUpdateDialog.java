/*
 * Dialog fragment that asks the user to accept an updated privacy policy and records the
 * acceptance. The Builder packs the icon, message and button text into the arguments Bundle and
 * applies the theme with setStyle. onCreateView inflates the layout, and bindViews fills it from
 * those arguments. Pressing the button stores USER_ACCEPTED_KEY as true, notifies the listener and
 * dismisses the dialog.
 */
package onboarding.dialog;

import android.app.DialogFragment;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import onboarding.LinkTouchHandler;
import onboarding.R;
import onboarding.callback.DialogListener;

public class PolicyUpdateDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = PolicyUpdateDialog.class.getSimpleName();
    /**
     * Read by PolicyDialogs to decide whether to show the dialog, and set back to false by its
     * resetAcceptance.
     */
    public static final String USER_ACCEPTED_KEY = "user_accepted_pp";
    private static final String ICON_RES_ID_KEY = "icon_res_id";
    private static final String DIALOG_MESSAGE_KEY = "dialog_message";
    private static final String BUTTON_TEXT_KEY = "button_text";

    public static class Builder {
        private int iconResId;
        private int themeStyle;
        private String buttonText;
        private String message;

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setThemeStyle(int themeStyle) {
            this.themeStyle = themeStyle;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Unset fields keep their defaults: an icon id of 0 leaves the image untouched, and a null
         * message or button text selects the default texts in bindViews.
         */
        public PolicyUpdateDialog build() {
            PolicyUpdateDialog dialog = new PolicyUpdateDialog();
            Bundle args = new Bundle();
            args.putInt(ICON_RES_ID_KEY, iconResId);
            args.putString(DIALOG_MESSAGE_KEY, message);
            args.putString(BUTTON_TEXT_KEY, buttonText);
            dialog.setArguments(args);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, themeStyle);
            return dialog;
        }
    }

    /**
     * Held only in this field, not in the arguments, so an instance recreated by the framework has
     * no listener until setListener is called again.
     */
    private DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The flag is written before the listener runs. dismissAllowingStateLoss lets the
        // dismissal go through even after the activity has saved its state.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit().putBoolean(USER_ACCEPTED_KEY, true).apply();
        if (listener != null) {
            listener.onAccepted();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onShown fires during creation, so setListener must be called before the dialog is shown
        // for this event to arrive.
        if (listener != null) {
            listener.onShown();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_update_pp_tou_layout, container);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        ImageView appIconIV = (ImageView) v.findViewById(R.id.iv_update_pp_app_icon);
        TextView tvPolicyText = (TextView) v.findViewById(R.id.tv_update_pp_tou_text);
        Button btnAccept = (Button) v.findViewById(R.id.btn_update_pp_accept);

        Bundle args = getArguments();

        if (args != null) {
            int appIconResId = args.getInt(ICON_RES_ID_KEY);
            if (appIconResId != 0) {
                appIconIV.setImageResource(appIconResId);
            }
            String message = args.getString(DIALOG_MESSAGE_KEY);

            // Link taps go to this dialog's listener; with no listener they notify nobody.
            tvPolicyText.setMovementMethod(new LinkTouchHandler(listener));

            String policyText;
            // The app label comes from labelRes when set, otherwise the label loaded through the
            // package manager.
            if (TextUtils.isEmpty(message)) {
                ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                String appName = stringId == 0 ?
                        applicationInfo.loadLabel(getActivity().getPackageManager()).toString() : getActivity().getString(stringId);

                // A null or empty message gets the default format string, filled with the app name
                // and the privacy link text. Any other message is kept and the link text appended
                // after a single space.
                policyText = String.format(getString(R.string.update_pp_message), appName, getString(R.string.update_pp_privacy_link));
            } else {
                policyText = TextUtils.concat(message, " ", getString(R.string.update_pp_privacy_link)).toString();
            }


            // The whole text, including a caller-supplied message, is parsed as HTML, so markup in
            // it is rendered rather than shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvPolicyText.setText(Html.fromHtml(policyText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvPolicyText.setText(Html.fromHtml(policyText));
            }

            // Bundle.getString returns the default both when the key is missing and when null was
            // stored, so a Builder without button text shows the default label. An empty string is
            // kept and gives an empty label.
            String buttonText = args.getString(BUTTON_TEXT_KEY, getString(R.string.update_pp_got_it));

            btnAccept.setText(buttonText);
            btnAccept.setOnClickListener(this);
        }
    }
}
