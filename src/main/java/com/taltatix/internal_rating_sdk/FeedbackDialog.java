/*
 * Collects a written feedback message and passes it to RatingUtils.sendFeedbackEmail. The dialog
 * uses a host-supplied layout when RatingManager holds a resource map, and the bundled
 * dialog_feedback layout otherwise. BaseRatingDialog.show drives inflation, listener setup and
 * dialog creation in that order. Each button press or back press is reported to the
 * RatingManager's tracker when one is set, and is stored as the last exit action.
 */
package com.taltatix.internal_rating_sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

@SuppressWarnings({"WeakerAccess", "unused"})
class FeedbackDialog extends BaseRatingDialog {
    private EditText feedbackInput;

    @SuppressWarnings("unused")
    public FeedbackDialog(RatingManager ratingManager, Activity activity) {
        this.activity = activity;
        this.ratingManager = ratingManager;

        // When a map is present, it must contain FEEDBACK_DIALOG_LAYOUT_ID. Unboxing a missing
        // entry into the int layoutId throws a NullPointerException.
        if(this.ratingManager.getRatingCounts() != null) {
            this.viewIds = ratingManager.getRatingCounts();

            this.layoutId = this.viewIds.get(RatingConstants.FEEDBACK_DIALOG_LAYOUT_ID);
        }
    }

    // Styles the two text views and both buttons through the LocalAnalyticsTracker. It does
    // nothing when no tracker is set. It runs at the end of inflateView, so the buttons are
    // already found.
    private void bindAnalytics() {
        if (this.ratingManager.getLocalAnalyticsTracker() != null) {
            this.ratingManager.getLocalAnalyticsTracker().applyTextStyle((TextView) this.dialogView.findViewById(R.id.txt_dialog_feedback_title), TextKey.FEEDBACK_TITLE);
            this.ratingManager.getLocalAnalyticsTracker().applyTextStyle((TextView) this.dialogView.findViewById(R.id.txt_dialog_feedback_description), TextKey.FEEDBACK_DESCRIPTION);

            this.ratingManager.getLocalAnalyticsTracker().applyButtonStyle(this.negativeButton, TextKey.FEEDBACK_BUTTON_NEGATIVE);
            this.ratingManager.getLocalAnalyticsTracker().applyButtonStyle(this.positiveButton, TextKey.FEEDBACK_BUTTON_POSITIVE);

        }
    }

    private void submitFeedback() {
        String feedbackText = this.feedbackInput.getText().toString();
        // The text must be non-empty and at least RatingConstants.STORE_REDIRECT_MIN_STARS
        // characters long. Otherwise a toast is shown and the dialog stays open.
        if (!TextUtils.isEmpty(feedbackText) && feedbackText.length() >= RatingConstants.STORE_REDIRECT_MIN_STARS) {
            RatingUtils.sendFeedbackEmail(this.activity,
                    this.ratingManager.getCurrentAction(),
                    activity.getString(R.string.tit_feedback_subject),
                    feedbackText);
            this.dialog.dismiss();
        } else {
            Toast.makeText(this.activity, R.string.txt_feedback_empty, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void setupListeners() {
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ratingManager.getRatingTracker() != null) {
                    ratingManager.getRatingTracker().trackSubmit();
                }

                // The exit action is written after submitFeedback even when validation failed and
                // the dialog stayed open.
                submitFeedback();
                ratingManager.setLastExitAction("ACTION_FEEDBACK_SEND");
            }
        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ratingManager.getRatingTracker() != null) {
                    ratingManager.getRatingTracker().trackFeedbackNotNow();
                }

                ratingManager.setLastExitAction("FEEDBACK_NOT_NOW");
                dialog.dismiss();
            }
        });

        // Only a tap on the input field is tracked; typing itself is not reported.
        this.feedbackInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ratingManager.getRatingTracker() != null) {
                    ratingManager.getRatingTracker().trackEnterFeedback();

                }
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void inflateView() {
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();

        // The custom map must hold all three view-id keys, and each id must exist in the inflated
        // layout. A missing key fails on unboxing.
        if(this.viewIds != null) {
            this.dialogView = layoutInflater.inflate(layoutId, null);
            this.negativeButton = (Button) this.dialogView.findViewById(this.viewIds.get(RatingConstants.FEEDBACK_DIALOG_NEGATIVE_BUTTON_ID));
            this.positiveButton = (Button) this.dialogView.findViewById(this.viewIds.get(RatingConstants.FEEDBACK_DIALOG_POSITIVE_BUTTON_ID));

            this.feedbackInput = (EditText) this.dialogView.findViewById(this.viewIds.get(RatingConstants.FEEDBACK_DIALOG_TEXT_FIELD_ID));
        } else {
            this.dialogView = layoutInflater.inflate(R.layout.dialog_feedback, null);
            this.negativeButton = (Button) this.dialogView.findViewById(R.id.btn_dialog_feedback_negative);
            this.positiveButton = (Button) this.dialogView.findViewById(R.id.btn_dialog_feedback_positive);

            this.feedbackInput = (EditText) this.dialogView.findViewById(R.id.edit_text_feedback);
        }

        // The maximum input length is RatingConstants.RATE_DIALOG_HEIGHT_DP characters.
        this.feedbackInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(RatingConstants.RATE_DIALOG_HEIGHT_DP)});

        this.bindAnalytics();
    }

    @Override
    protected void show() {
        // The shown event is tracked only after the dialog is actually displayed.
        super.show();

        if (ratingManager.getRatingTracker() != null) {
            ratingManager.getRatingTracker().trackFeedbackShown();
        }
    }

    @Override
    protected void createDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(this.dialogView);

        this.dialog = dialogBuilder.create();
        // Outside touches cannot close the dialog. The back key still cancels it, and that cancel
        // is recorded with the same "FEEDBACK_NOT_NOW" exit action as the negative button, but
        // tracked as a device back.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (ratingManager.getRatingTracker() != null) {
                    ratingManager.getRatingTracker().trackFeedbackDeviceBack();
                }
                ratingManager.setLastExitAction("FEEDBACK_NOT_NOW");
            }
        });
    }
}
