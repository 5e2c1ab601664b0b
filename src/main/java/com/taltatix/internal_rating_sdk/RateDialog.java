/*
 * Builds and runs the star-rating dialog. inflateView finds the views and applies remote styling,
 * and setupListeners wires the star bar and the two buttons. createDialog wraps the view in an
 * AlertDialog that an outside touch cannot close. Every exit path records an exit action on the
 * shared RatingManager, and each step is reported to the rating tracker when one is set. A rating
 * of three stars or fewer hands over to the feedback dialog, while four or five opens the store
 * page and may start the rate hint.
 */
package com.taltatix.internal_rating_sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltatix.internal_rating_sdk.services.RateHintViewService;

/**
 * Show user a simple dialog where he can rate the app.
 */
class RateDialog extends BaseRatingDialog {

	/**
	 * These views are assigned in inflateView and stay null until it runs, so showSmiley and the
	 * listeners need inflation to happen first.
	 */
	private StarsSeekBar ratingBar;
	private TextView ratingText;
	private ImageView smileyImage;

	/**
	 * Only stores the collaborators in inherited fields; no view exists until inflateView is
	 * called.
	 */
	public RateDialog(RatingManager ratingManager, Activity activity) {
		this.activity = activity;
		this.ratingManager = ratingManager;
	}

	@Override
	protected void inflateView() {
		dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);

		negativeButton = (Button) dialogView.findViewById(R.id.btn_dialog_rate_negative);
		positiveButton = (Button) dialogView.findViewById(R.id.btn_dialog_rate_positive);
		ratingBar = (StarsSeekBar) dialogView.findViewById(R.id.dialog_rate_rating_bar);
		ratingText = (TextView) dialogView.findViewById(R.id.txt_dialog_rate_rating);
		smileyImage = (ImageView) dialogView.findViewById(R.id.img_dialog_rate_rating_smiley);

		// Sets the face and caption for the bar's starting rating before remote styling runs, so
		// both match the bar when the dialog is first drawn.
		showSmiley(ratingBar.getRating());
		bindDialogContent();
	}

	@Override
	protected void show() {
		super.show();

		// The event is reported only after the base class has shown the dialog; a null tracker
		// skips tracking without failing.
		if (ratingManager.getRatingTracker() != null) {
			ratingManager.getRatingTracker().trackRateShown();
		}
	}

	private void bindDialogContent() {
		// With no local tracker set, the title, buttons and star count keep the values they were
		// inflated with.
		if (ratingManager.getLocalAnalyticsTracker() != null) {
			ratingManager.getLocalAnalyticsTracker().applyTextStyle((TextView) dialogView.findViewById(R.id.txt_dialog_rate_title), TextKey.RATING_TITLE);
			ratingManager.getLocalAnalyticsTracker().applySmileyTextStyle(ratingText, ratingBar.getProgress());
			ratingManager.getLocalAnalyticsTracker().applyButtonStyle(negativeButton, TextKey.RATING_BUTTON_NEGATIVE);
			ratingManager.getLocalAnalyticsTracker().applyButtonStyle(positiveButton, TextKey.RATING_BUTTON_POSITIVE);
			ratingManager.getLocalAnalyticsTracker().applyBarStyle(ratingBar, TextKey.RATING_BAR_DEFAULT_STAR);
		}
	}

	@Override
	protected void setupListeners() {
		// seek bar
		ratingBar.setListener(new StarsSeekBar.OnRatingChangedListener() {
			@Override
			public void onRatingChanged(StarsSeekBar starsSeekBar, int starsCount, boolean fromUser) {
				showSmiley(starsCount);
				ratingManager.setStarsLastRated(starsCount);
				if (ratingManager.getRatingTracker() != null) {
					ratingManager.getRatingTracker().trackStarRating(starsCount);
				}
			}
		});

		// positive button (OK)
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ratingManager.setStarsLastRated(ratingBar.getRating());

				if (ratingManager.getRatingTracker() != null) {
					ratingManager.getRatingTracker().trackRateStar(ratingBar.getRating());
				}
				// Example: a rating of 3 opens the feedback dialog, while a rating of 4 takes the
				// store branch below.
				if (ratingBar.getRating() <= 3) {
					ratingManager.showFeedbackDialog(activity);
				} else {
					// get and open app page
					RatingUtils.openStorePage(activity, activity.getApplicationContext().getPackageName());
					if (ratingManager.getRatingTracker() != null) {
						ratingManager.getRatingTracker().trackGooglePlayHintShown();
					}
					openStoreIfAllowed();
					// This flag is set only on the store branch, so a low rating leaves it
					// unchanged.
					ratingManager.setIgnoreAppRule(true);
				}
				ratingManager.setLastExitAction(RatingConstants.ACTION_RATE);
				// dismiss() does not invoke the OnCancelListener, so the exit action set just
				// above is not replaced with the not-now value.
				dialog.dismiss();
			}
		});

		// negative button (NO!)
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ratingManager.getRatingTracker() != null) {
					ratingManager.getRatingTracker().trackNotNow();
				}
				ratingManager.setLastExitAction(RatingConstants.ACTION_RATE_NOT_NOW);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void createDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(dialogView);
		dialog = alertDialogBuilder.create();

		// don't allow click outside
		dialog.setCanceledOnTouchOutside(false);

		// when user presses back
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (ratingManager.getRatingTracker() != null) {
					ratingManager.getRatingTracker().trackRateDeviceBack();
				}
				// Because setCanceledOnTouchOutside(false) is set above, an outside touch never
				// gets here, and leaving without a button counts as not now.
				ratingManager.setLastExitAction(RatingConstants.ACTION_RATE_NOT_NOW);
			}
		});
	}

	private void openStoreIfAllowed() {
		// The hint service starts only when the manager holds a dialog callback; the store page
		// has already been opened either way.
		if (ratingManager.getDialogCallback() != null) {
			// ask to use custom rate hint view if necessary
			RateHintViewService.startHint(activity);
		}
	}

	private void showSmiley(int smiley) {
		// Example: smiley 4 looks up the drawable named "smiley_4"; getIdentifier returns 0 when
		// no drawable has that name.
		int smileyResId = activity.getResources().getIdentifier("smiley_" + smiley, "drawable", activity.getPackageName());
		smileyImage.setImageResource(smileyResId);
		// set text below image
		ratingText.setText(activity.getResources().getStringArray(R.array.dialog_rate_rating_smiley_text)[smiley - 1]);

		// style smiley text
		if (ratingManager.getLocalAnalyticsTracker() != null) {
			ratingManager.getLocalAnalyticsTracker().applySmileyTextStyle(ratingText, smiley);
		}
	}
}
