/*
 * Represents one row of the privacy list and carries out its action when the row is picked. Launch
 * branches three ways. Items flagged isSettings open the system app-details screen for packageName
 * through LaunchSettings, optionally after an explanatory dialog. Always-present items either show
 * a dialog that previews records read from a content provider and clears them on confirm, or hand
 * off to another app's screen through launchInAppSettings. Other items show a three-button dialog
 * that deletes the selected paths, opens a file browser or cancels. The get* methods both build
 * the preview text and store the record count in numPrivacy, and each clean method sets the static
 * PrivacyActivity.needRefresh flag.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Browser;
import android.provider.CallLog;
import android.provider.SearchRecentSuggestions;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* Items for used for Listview for Privacy page*/
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PrivacyItem {

	/* Variable Description
	 * cont: stores the context used for dialogs and launching activities
	 * title: stores the title or label of an item
	 * summary: stores the summary of an item
	 * icon: stores the icon/signature Image of an item
	 * packageName: stores the package name for an item
	 * */
	private Context cont;
	/**
	 * Used only by LaunchSettings, to get a LayoutInflater and the parent view for the custom
	 * toast; cont serves every dialog, query and startActivity call.
	 */
	private Activity act;
	public String title;
	public String summary;
	public Drawable icon;
	/**
	 * isCheckboxNeeded and isCheckboxSelected are stored by the constructor and reset by
	 * CleanValues; nothing in this class reads them.
	 */
	public boolean isCheckboxNeeded;
	public boolean isCheckboxSelected;
	/**
	 * Checked first in Launch: when true the item opens the system app-details screen, and
	 * isAlwaysPresent and alwaysPresentType are not looked at.
	 */
	public boolean isSettings;
	/**
	 * When true, Launch and Clean dispatch on alwaysPresentType instead of working on pathStr and
	 * isPathSel.
	 */
	public boolean isAlwaysPresent;
	public String packageName;
	public int headerType;
	public int alwaysPresentType;
	/**
	 * Row count found by the last get* call, zeroed by the two browser clean methods and by
	 * CleanValues; a query that throws before the count is stored leaves the previous value in
	 * place.
	 */
	public int numPrivacy;
	/**
	 * Loaded from TF_PATH_XOLONIUM inside LaunchSettings; null until then.
	 */
	Typeface font_xolonium = null;
	// The paths of the files belonging to this item and their selection state
	public List<CharSequence> pathStr;
	/**
	 * Parallel to pathStr: isPathSel[i] is the selection of pathStr.get(i). Clean reads one entry
	 * per list index, so when pathStr is non-empty this array must be non-null and at least as
	 * long as the list.
	 */
	public boolean[] isPathSel;
	/**
	 * Passed to the file browser as its home directory when the View button is pressed.
	 */
	private String cleanPathFolder; 
	/**
	 * Assigned in Launch and then read by the dialog's click listeners.
	 */
	private SharedPreferences prefs;
	/**
	 * Despite the key name, a stored true makes Launch skip the explanatory dialog and open the
	 * settings screen directly.
	 */
	private static final String PRIVACY_SHOW_DIALOG = "privacy_show_dialog";
	/**
	 * Header types are stored in headerType; within this class only CleanValues uses one,
	 * resetting to HEADER_TYPE_MANUAL.
	 */
	public static final int HEADER_TYPE_HISTORY = 0;
	public static final int HEADER_TYPE_SAVED_RECORDS = 1;
	public static final int HEADER_TYPE_CHAT_RECORDS = 2;
	public static final int HEADER_TYPE_MANUAL = 3;
	/**
	 * Values 1 to 5 get a preview-and-clean dialog in Launch and a clear step in Clean; 6 to 10
	 * open another app's screen through launchInAppSettings; 0 does nothing anywhere.
	 */
	public static final int ALWAYS_PRESENT_TYPE_NONE = 0;
	public static final int ALWAYS_PRESENT_TYPE_BROWSER_HISTORY = 1;
	public static final int ALWAYS_PRESENT_TYPE_BROWSER_SEARCH = 2;
	public static final int ALWAYS_PRESENT_TYPE_GOOGLE_PLAY = 3;
	public static final int ALWAYS_PRESENT_TYPE_MAP = 4;
	public static final int ALWAYS_PRESENT_TYPE_GMAIL_SEARCH = 5;
	public static final int ALWAYS_PRESENT_TYPE_YOUTUBE = 6;
	public static final int ALWAYS_PRESENT_TYPE_GOOGLE_SEARCH = 7;
	public static final int ALWAYS_PRESENT_TYPE_CALL_LOG = 8;
	public static final int ALWAYS_PRESENT_TYPE_SMS = 9;
	public static final int ALWAYS_PRESENT_TYPE_HANGOUTS = 10;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	
	/**
	 * Stores every argument as given, with numPrivacy starting at 0 until a get* method runs.
	 */
	public PrivacyItem(String title, Context cont, Activity act, String summary, String packageName, 
					int headerType, Drawable icon, boolean isCheckboxNeeded, boolean isCheckboxSelected, 
					boolean isAlwaysPresent, int alwaysPresentType, boolean isSettings, String cleanPathFoldr,
					List<CharSequence> pathStr, boolean[] isPathSel) {
		super();
		this.act = act;
		this.title = title;
		this.cont = cont;
		this.summary = summary;
		this.packageName = packageName;
		this.headerType = headerType;
		this.icon = icon;
		this.isCheckboxNeeded = isCheckboxNeeded;
		this.isCheckboxSelected = isCheckboxSelected;
		this.isAlwaysPresent = isAlwaysPresent;
		this.alwaysPresentType = alwaysPresentType;
		this.isSettings = isSettings;
		this.numPrivacy = 0;
		// The list is stored, not copied, so cleanGeneralPrivacyLink's removals change the same
		// list object the caller passed.
		this.pathStr = pathStr;
		this.isPathSel = isPathSel;
		this.cleanPathFolder = cleanPathFoldr;
	}
	
	/**
	 * Resets the display fields to empty defaults; act, pathStr, isPathSel, cleanPathFolder and
	 * prefs are left untouched. cont becomes null, so every method here that uses cont needs the
	 * item built again first.
	 */
	public void CleanValues(){
		this.cont = null;
		this.title = "";
		this.summary = "";
		this.packageName = "";
		this.headerType = HEADER_TYPE_MANUAL;
		this.icon = null;
		this.isCheckboxNeeded = false;
		this.isCheckboxSelected = false;
		this.isAlwaysPresent = false;
		this.alwaysPresentType = ALWAYS_PRESENT_TYPE_NONE;
		this.isSettings = false;
		this.numPrivacy = 0;
	}

	/*Function description: Launches the app privacy settings or clean 
	 *                      always present entites
	 * h: handler passed to launch settings to generate custom toast
	*/
	public void Launch(final Handler h) {
		// if it isSettings then go to the Installed app settings
		if (this.isSettings) {
			  // prefs is loaded here before the dialog exists because the three listeners below
			  // read and write it when clicked.
			  prefs = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
			  // A missing key reads as false, so the first launch always shows the dialog.
			  boolean dontShowDialog = prefs.getBoolean(PRIVACY_SHOW_DIALOG,false);
			  if(!dontShowDialog)
				{ 
				  // Customize the title
				  Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.app_name));
				  // The span runs from 0 to the full length, so the whole title is green; the same
				  // pattern colours every title and clean button further down.
				  WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  // Customize try 
				  Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_try));
				  WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				//Custom Dialog Description
				  final Dialog dialog = new Dialog(cont);
				  // The content view must be set before the findViewById calls, or they find no
				  // views.
				  dialog.setContentView(R.layout.privacy_custom_dialog);
				  dialog.setTitle(WordtoSpanTi);
				  final ImageView checkboxImage = (ImageView) dialog.findViewById(R.id.id_custom_dialog_checkbox_image);
				  final LinearLayout lin = (LinearLayout) dialog.findViewById(R.id.id_custom_dialog_checkbox_linear);
				  Button dialogCancelButton = (Button) dialog.findViewById(R.id.id_custom_dialog_cancel);
				  Button dialogTryButton = (Button) dialog.findViewById(R.id.id_custom_dialog_try);
				  dialogTryButton.setText(WordtoSpanBut);
				  
				  //set the on click action for dialog
				  dialogCancelButton.setOnClickListener(new View.OnClickListener() {
		 			    @Override
		 			    public void onClick(View v) {
		 			    	// Cancel writes false, so even if the box was ticked the dialog
		 			    	// appears again on the next launch.
		 			    	prefs.edit().putBoolean(PRIVACY_SHOW_DIALOG, false).commit();
		 			    	dialog.dismiss();
		 			    }
		 			});
				  
				  // Try opens the settings screen, then dismisses; the flag as left by the
				  // checkbox row is kept.
				  dialogTryButton.setOnClickListener(new View.OnClickListener() {
		 			    @Override
		 			    public void onClick(View v) {
		 			       LaunchSettings(packageName,h);
		 			       dialog.dismiss();
		 			    }
		 			});
				  
				  // Each tap on the checkbox row flips the stored flag and swaps the checkbox
				  // image to match, committing at once; two taps leave the flag false and the box
				  // unchecked.
				  lin.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	if(!prefs.getBoolean(PRIVACY_SHOW_DIALOG,false)){
					    		prefs.edit().putBoolean(PRIVACY_SHOW_DIALOG, true).commit();
					    		checkboxImage.setBackgroundResource(R.drawable.checkbox_selector_on);
					    	}
					    	else{
					    		prefs.edit().putBoolean(PRIVACY_SHOW_DIALOG, false).commit();
					    		checkboxImage.setBackgroundResource(R.drawable.checkbox_selector_off_dark);
					    	}
					    }
					});
				  
				  //show the dialog
				  try{
				     // Any exception from show is swallowed, leaving neither a dialog nor a
				     // settings screen.
				     dialog.show();
				  }
				  catch(Exception e){
					  
				  }
				}
			else{
				// The user chose earlier to skip the dialog, so go straight to the app-details
				// screen.
				LaunchSettings(packageName, h);		
			  }
			}
		// If not then go for custom privacy settings 
		else {
			if(isAlwaysPresent){
				// Types 1 to 5 build a dialog whose summary is the preview text and whose clean
				// button calls the matching clean method; the other types delegate below.
				switch(alwaysPresentType){
					case ALWAYS_PRESENT_TYPE_NONE:
						break;
					// The preview is read before the dialog shows, so getBrowserHistory also
					// updates numPrivacy even if the user then cancels.
					case ALWAYS_PRESENT_TYPE_BROWSER_HISTORY: 
						Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.privacy_browser_history));
						WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						final Dialog dialog = new Dialog(cont);
						dialog.setContentView(R.layout.custom_dialog);
						dialog.setTitle(WordtoSpanTi);
						Button dialogCancelButton = (Button) dialog.findViewById(R.id.id_custom_dialog_cancel_button);
						Button dialogTryButton = (Button) dialog.findViewById(R.id.id_custom_dialog_clean_button);
						TextView summary = (TextView) dialog.findViewById(R.id.id_custom_dialog_summary_text);
						summary.setText(getBrowserHistory()); 
						Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_clean));
						WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						dialogTryButton.setText(WordtoSpanBut);
						// set the on click action for dialog
						dialogCancelButton.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			    	dialog.dismiss();
				 			    }
				 			});
						dialogTryButton.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			       // History is cleared only through this button; Cancel just
				 			       // dismisses.
				 			       cleanBrowserHistory();
				 			       dialog.dismiss();
				 			    }
				 			});
						try{
							dialog.show();
						}
						  catch(Exception e){
							  
						  }
						break;
					
					// Same flow as the history case, using the search preview and
					// cleanBrowserSearch.
					case ALWAYS_PRESENT_TYPE_BROWSER_SEARCH: 
						Spannable WordtoSpanTi1 = new SpannableString(cont.getResources().getString(R.string.privacy_browser_search));
						WordtoSpanTi1.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						final Dialog dialog1 = new Dialog(cont);
						dialog1.setContentView(R.layout.custom_dialog);
						dialog1.setTitle(WordtoSpanTi1);
						
						Button dialogCancelButton1 = (Button) dialog1.findViewById(R.id.id_custom_dialog_cancel_button);
						Button dialogTryButton1 = (Button) dialog1.findViewById(R.id.id_custom_dialog_clean_button);
						TextView summary1 = (TextView) dialog1.findViewById(R.id.id_custom_dialog_summary_text);
						summary1.setText(getBrowserSearch()); 
						Spannable WordtoSpanBut1 = new SpannableString(cont.getResources().getString(R.string.cd_clean));
						WordtoSpanBut1.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						dialogTryButton1.setText(WordtoSpanBut1);
						// set the on click action for dialog
						dialogCancelButton1.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			    	dialog1.dismiss();
				 			    }
				 			});
						dialogTryButton1.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			       cleanBrowserSearch();
				 			       dialog1.dismiss();
				 			    }
				 			});
						try{
							dialog1.show();
						}
						  catch(Exception e){
							  
						  }
						break;
						
					// Same flow, with getGooglePlaySearch for the preview and
					// cleanGooglePlaySearch on confirm.
					case ALWAYS_PRESENT_TYPE_GOOGLE_PLAY: 
						Spannable WordtoSpanTi3 = new SpannableString(cont.getResources().getString(R.string.privacy_google_play));
						WordtoSpanTi3.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						final Dialog dialog3 = new Dialog(cont);
						dialog3.setContentView(R.layout.custom_dialog);
						dialog3.setTitle(WordtoSpanTi3);
						
						Button dialogCancelButton3 = (Button) dialog3.findViewById(R.id.id_custom_dialog_cancel_button);
						Button dialogTryButton3 = (Button) dialog3.findViewById(R.id.id_custom_dialog_clean_button);
						TextView summary3 = (TextView) dialog3.findViewById(R.id.id_custom_dialog_summary_text);
						summary3.setText(getGooglePlaySearch()); 
						Spannable WordtoSpanBut3 = new SpannableString(cont.getResources().getString(R.string.cd_clean));
						WordtoSpanBut3.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						dialogTryButton3.setText(WordtoSpanBut3);
						// set the on click action for dialog
						dialogCancelButton3.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			    	dialog3.dismiss();
				 			    }
				 			});
						dialogTryButton3.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			       cleanGooglePlaySearch();
				 			       dialog3.dismiss();
				 			    }
				 			});
						try{
							dialog3.show();
						}
						  catch(Exception e){
							  
						  }
						break;
						
					// Same flow, with getMapSearch for the preview and cleanMapSearch on confirm.
					case ALWAYS_PRESENT_TYPE_MAP: 
						Spannable WordtoSpanTi4 = new SpannableString(cont.getResources().getString(R.string.privacy_map));
						WordtoSpanTi4.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						final Dialog dialog4 = new Dialog(cont);
						dialog4.setContentView(R.layout.custom_dialog);
						dialog4.setTitle(WordtoSpanTi4);
						Button dialogCancelButton4 = (Button) dialog4.findViewById(R.id.id_custom_dialog_cancel_button);
						Button dialogTryButton4 = (Button) dialog4.findViewById(R.id.id_custom_dialog_clean_button);
						TextView summary4 = (TextView) dialog4.findViewById(R.id.id_custom_dialog_summary_text);
						summary4.setText(getMapSearch()); 
						Spannable WordtoSpanBut4 = new SpannableString(cont.getResources().getString(R.string.cd_clean));
						WordtoSpanBut4.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						dialogTryButton4.setText(WordtoSpanBut4);
						// set the on click action for dialog
						dialogCancelButton4.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			    	dialog4.dismiss();
				 			    }
				 			});
						dialogTryButton4.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			       cleanMapSearch();
				 			       dialog4.dismiss();
				 			    }
				 			});
						try{
							dialog4.show();
						}
						  catch(Exception e){
							  
						  }
						break;
					
					// Same flow, with getGmailSearch for the preview and cleanGmailSearch on
					// confirm; only this case prints a failure from show.
					case ALWAYS_PRESENT_TYPE_GMAIL_SEARCH: 
						Spannable WordtoSpanTi5 = new SpannableString(cont.getResources().getString(R.string.privacy_gmail_search));
						WordtoSpanTi5.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 
								0, WordtoSpanTi5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						final Dialog dialog5 = new Dialog(cont);
						dialog5.setContentView(R.layout.custom_dialog);
						dialog5.setTitle(WordtoSpanTi5);
						Button dialogCancelButton5 = (Button) dialog5.findViewById(R.id.id_custom_dialog_cancel_button);
						Button dialogTryButton5 = (Button) dialog5.findViewById(R.id.id_custom_dialog_clean_button);
						TextView summary5 = (TextView) dialog5.findViewById(R.id.id_custom_dialog_summary_text);
						summary5.setText(getGmailSearch());
						Spannable WordtoSpanBut5 = new SpannableString(cont.getResources().getString(R.string.cd_clean));
						WordtoSpanBut5.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						dialogTryButton5.setText(WordtoSpanBut5);
						// set the on click action for dialog
						dialogCancelButton5.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			    	dialog5.dismiss();
				 			    }
				 			});
						dialogTryButton5.setOnClickListener(new View.OnClickListener() {
				 			    @Override
				 			    public void onClick(View v) {
				 			       cleanGmailSearch();
				 			       dialog5.dismiss();
				 			    }
				 			});
						try{
							dialog5.show();
						}
						  catch(Exception e){
							  e.printStackTrace();
						  }
						break;
						
					// These five types have no preview here; they open an external screen instead.
					case ALWAYS_PRESENT_TYPE_YOUTUBE:
					case ALWAYS_PRESENT_TYPE_GOOGLE_SEARCH:	
					case ALWAYS_PRESENT_TYPE_CALL_LOG:
					case ALWAYS_PRESENT_TYPE_SMS:
					case ALWAYS_PRESENT_TYPE_HANGOUTS:
						//launch in app settings
						launchInAppSettings(h);
						break;
				}
			}
			else{
				//If the item is cleanable
				  Spannable WordtoSpanTi = new SpannableString(this.title+" ("+this.summary+")");
					// Title text is title and summary joined as "title (summary)"; its colour is
					// chosen below with the message.
					Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_clean));
					//Custom Dialog Description
					  final Dialog dialog = new Dialog(cont);
					  dialog.setContentView(R.layout.custom_dialog_3buttons);
					 
					  TextView summarytv = (TextView) dialog.findViewById(R.id.id_custom_dialog_summary_text);
					  //customize the text based on the text description
					  String msg ;
					  // The message and colour depend on which check string the summary contains:
					  // the saved check gives green, the profile check gives orange (summary text
					  // included), and anything else gives green with a message naming the
					  // summary. For example summary "Cache" and title "App" give the other-files
					  // text followed by " Cache in App".
					  if(summary.contains(cont.getResources().getString(R.string.privacy_select_delete_files_saved_check))){
						  msg = cont.getResources().getString(R.string.privacy_select_delete_files_saved) + " " + this.title;
						  WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), 
					  						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						  WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, 
		  									WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					  }
					  else if(summary.contains(cont.getResources().getString(R.string.privacy_select_delete_files_profile_check))){
						  msg = cont.getResources().getString(R.string.privacy_select_delete_files_profile) + " " + this.title;
						  summarytv.setTextColor(cont.getResources().getColor(R.color.color_text_orange));
						  WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_orange)), 0, WordtoSpanTi.length(), 
					  						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						  WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_orange)), 0, 
		  									WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					  }
					  else{
						  WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), 
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						  WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), 
					  						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						  	msg = cont.getResources().getString(R.string.privacy_select_delete_files_other) + " " + summary + " in "
						  				  + this.title;
					    }
					  // Set after the branches so the title carries the colour span chosen above.
					  dialog.setTitle(WordtoSpanTi);
					  
					  // Left, middle and right buttons act as Cancel, View and Clean.
					  Button dialogCancel = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonleft);
					  Button dialogView = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonmiddle);
					  Button dialogClean = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonright);
					  summarytv.setText(msg);
					  dialogClean.setText(WordtoSpanBut);
					  dialogCancel.setText(R.string.cd_cancel);
					  dialogView.setText(R.string.cd_view);
					  // Clean reads isPathSel at click time, so it acts on the selection as it
					  // stands then, not as it was when the dialog was built.
					  dialogClean.setOnClickListener(new View.OnClickListener() {
						    @Override
						    public void onClick(View v) {
						       // Deletes the selected paths of this item (isPathSel).
						       Clean();
						       dialog.dismiss();
						    }
						});
					  dialogView.setOnClickListener(new View.OnClickListener() {
						    @Override
						    public void onClick(View v) {
						       // Opens the in-app file browser rooted at this item's folder
						       // through the "jalverel.homedirectory" extra.
						       Intent i = new Intent(cont,FileManagerMain.class);
						       i.putExtra("jalverel.homedirectory",cleanPathFolder);
						       cont.startActivity(i);
						       dialog.dismiss();
						    }
						});
					  dialogCancel.setOnClickListener(new View.OnClickListener() {
		 			    @Override
		 			    public void onClick(View v) {
		 			       dialog.dismiss();
		 			    }
		 			});
					  
					  try{
						  // A failure to show is printed and no dialog appears.
						  dialog.show();
					  }
					  catch(Exception e){
						  e.printStackTrace();
					  }
				
			}
		}

	}
	
	//Functions which collect information from the always_present data
	public String getBrowserHistory() {
		// Stays empty when the query fails or finds no rows.
		String hist = "";
		// If the SDK device is less than 18 
		if (Build.VERSION.SDK_INT < 18) {
			final String[] bookmarkLabel = new String[1];
			bookmarkLabel[0] = Browser.BookmarkColumns.URL;

			// BOOKMARK = 0 keeps rows that are not bookmarks, so only visited-page entries are
			// listed.
			final String selectBookmarks = Browser.BookmarkColumns.BOOKMARK
					+ " = 0";
			Cursor cr;
			try {
				cr = cont.getContentResolver().query(Browser.BOOKMARKS_URI,
						bookmarkLabel, selectBookmarks, null, null);
				cr.moveToFirst();
				int num = 0;
				if (cr.moveToFirst() && cr.getCount() > 0) {
					while (cr.isAfterLast() == false) {
						String url = cr.getString(0);
						// A 75-character URL becomes a space, its first 60 characters and "...\n";
						// a 40-character URL is kept whole after the space.
						if (url.length() > 60) {
							hist = hist + " " + url.substring(0, 60) + "...\n";
						} else {
							hist = hist + " " + url + "\n";
						}
						cr.moveToNext();
						num++;
					}
				}
				// num counts every row read, including any that were shortened.
				this.numPrivacy = num;
				cr.close();
			} catch (Exception e) {
			

			}
		}
		// If Device is greater or equal to 18 
		else {
			final String[] bookmarkLabel = new String[1];
			bookmarkLabel[0] = Browser.BookmarkColumns.URL;

			final String selectBookmarks = Browser.BookmarkColumns.BOOKMARK
					+ " = 0";
			Cursor cr;
			try {
				// gets history from the chrome database 
				cr = cont.getContentResolver().query(
						Uri.parse("content://com.android.chrome.browser/bookmarks"),
						bookmarkLabel, selectBookmarks, null, null);
				cr.moveToFirst();
				int num = 0;
				if (cr.moveToFirst() && cr.getCount() > 0) {
					while (cr.isAfterLast() == false) {
						// The projection holds only the URL column, so looking it up by the name
						// "url" reads the same value that index 0 reads in the older branch.
						String url = cr.getString(cr
								.getColumnIndex("url"));
						if (url.length() > 60) {
							hist = hist + " " + url.substring(0, 60) + "...\n";
						} else {
							hist = hist + " " + url + "\n";
						}
						cr.moveToNext();
						num++;
					}
				}
				this.numPrivacy = num;
				cr.close();
			} catch (Exception e) {
			
			}
		}

		return hist;
	}

	public String getBrowserSearch() {
		// Starts as a single space and each term adds "\n ", so terms "a" and "b" give " a\n b\n
		// ".
		String search = " ";
		Cursor c = null;
		try {
			// A null projection returns all columns, so the search column's index is looked up by
			// name.
			c = cont.getContentResolver().query(Browser.SEARCHES_URI, null,
					null, null, null);

			int num = 0;
			if (c.moveToFirst())
				while (c.isAfterLast() == false) {
					final int indexTerm = c.getColumnIndex(Browser.SearchColumns.SEARCH);
					search = search + c.getString(indexTerm) + "\n ";
					c.moveToNext();
					num++;
				}

			// Stored only when the loop ends without an exception.
			this.numPrivacy = num;

			c.close();

		} catch (Exception e) {
			
		}
		return search;
	}

	private String getMapSearch() {
		// The preview starts with the default summary text; any rows found are appended after it.
		String search = " " + cont.getResources().getString(R.string.privacy_dialog_default_sum);
		Cursor cr;
		final String mapsSearch = "com.google.android.maps.SearchHistoryProvider";
		// getValidCursor tries these URIs in order and uses the first that yields rows.
		Uri[] uris = {Uri.parse("content://" + mapsSearch + "/history"),
				Uri.parse("content://" + mapsSearch + "/suggestions")};
		try {

			cr = getValidCursor(uris);
			int num = 0;
			// With no usable cursor the count is 0 and only the default text is returned.
			if(cr != null){
				String search_query = " ";
				if (cr.moveToFirst() && cr.getCount() > 0) {
					while (cr.isAfterLast() == false) {
						String[] s = cr.getColumnNames();
						// Every column of the row is appended, each value followed by two spaces,
						// whatever the provider's column names are.
						for (int i = 0; i < s.length; i++) {
							search_query = search_query
									+ cr.getString(cr.getColumnIndex(s[i]))
									+ "  ";
						}
						search = search + search_query + "\n ";
						cr.moveToNext();
						num++;
					}
	
				}
	
				cr.close();
			}
			this.numPrivacy = num;
		} catch (Exception e) {
			
		}
		return search;
	}

	private String getGmailSearch() {
		String search = " " + cont.getResources().getString(R.string.privacy_dialog_default_sum);
		String gmSearch = "com.google.android.gmail.SuggestionProvider";
		String gSearch = "com.google.android.gm.SuggestionsProvider";
		Cursor cr;
		// Two URIs per authority, tried in the order listed.
		Uri[] uris = {Uri.parse("content://" + gmSearch + "/history"),
				Uri.parse("content://" + gmSearch + "/suggestions"),
				Uri.parse("content://" + gSearch + "/history"),
				Uri.parse("content://" + gSearch + "/suggestions")};
		try {

			cr = getValidCursor(uris);
			int num = 0;
			if(cr != null){
				String search_query = " ";
				if (cr.moveToFirst() && cr.getCount() > 0) {
					while (cr.isAfterLast() == false) {
						String[] s = cr.getColumnNames();
						for (int i = 0; i < s.length; i++) {
							search_query = search_query
									+ cr.getString(cr.getColumnIndex(s[i]))
									+ "  ";
						}
						search = search + search_query + "\n ";
						cr.moveToNext();
						num++;
					}
	
				}
	
				cr.close();
			}
			this.numPrivacy = num;
		} catch (Exception e) {
			
		}
		return search;
	}

	public String getGooglePlaySearch() {
		String search = " " + cont.getResources().getString(R.string.privacy_dialog_default_sum);
		Cursor cr;
		String gPlay = "com.google.android.finsky.RecentSuggestionsProvider";
		// Same method as the map preview, over two URIs of one authority.
		Uri[] uris = {Uri.parse("content://" + gPlay + "/suggestions"),
				Uri.parse("content://" + gPlay + "/search_suggest_query")};
		try {

			cr = getValidCursor(uris);
			int num = 0;
			if(cr != null){
				String search_query = " ";
				if (cr.moveToFirst() && cr.getCount() > 0) {
					while (cr.isAfterLast() == false) {
						String[] s = cr.getColumnNames();
						for (int i = 0; i < s.length; i++) {
							search_query = search_query
									+ cr.getString(cr.getColumnIndex(s[i]))
									+ "  ";
						}
						search = search + search_query + "\n ";
						cr.moveToNext();
						num++;
					}
	
				}
	
				cr.close();
			}
			this.numPrivacy = num;
		} catch (Exception e) {
			
		}
		return search;
	}
	
	/**
	 * Builds a text dump of every row and column in each non-empty cursor that getValidCursors
	 * returns for the given URI strings, closing each cursor after reading it.
	 */
	@SuppressWarnings("unused")
	private String lootAllDb(String[] strUris) {
		List<Uri> ars = new ArrayList<Uri>();
		for (int i = 0; i < strUris.length; i++) {
			ars.add(Uri.parse(strUris[i]));
		}
		// getValidCursors returns an array that may be empty but is not null.
		Cursor[] validCrs = getValidCursors(ars.toArray(new Uri[ars.size()]));
		String search_query = " ";
		if(validCrs != null){
			for (int i = 0; i < validCrs.length; i++) {
				// Each cursor's section opens with four blank lines, the cursor's toString and two
				// more line breaks.
				search_query = search_query + "\n\n\n\n";
				search_query = search_query + validCrs[i].toString();
				search_query = search_query + "\n\n";
				if(validCrs[i] != null){
					try{
						if (validCrs[i].moveToFirst() && validCrs[i].getCount() > 0) {
							String[] s = validCrs[i].getColumnNames();
							while(validCrs[i].isAfterLast() == false) {
								for (int j = 0; j < s.length; j++) {
									try{
										// Each value is written as "columnName:  name" then
										// "value:  text"; if reading one fails, a ###### marker
										// and the exception message take its place and the next
										// column is tried.
										search_query = search_query + "columnName:  " + s[j] + "value:  "
											+ validCrs[i].getString(validCrs[i].getColumnIndex(s[j])).toString() + "\n";
									}catch(Exception e){
										search_query = search_query + "\n\n######\n\n";
										search_query = search_query + e.getMessage(); 
									}
								}
								// If moving to the next row fails, the marker and message are
								// added and this cursor's loop ends.
								try{
									validCrs[i].moveToNext();
								}catch(Exception e){
									search_query = search_query + "\n\n######\n\n";
									search_query = search_query + e.getMessage();
									break;
								}
							}
			
						}
			
						// Errors anywhere in a cursor's section are appended after a marker and
						// also printed.
						validCrs[i].close();
					}catch(Exception e){
						search_query = search_query + "\n\n######\n\n";
						search_query = search_query + e.getMessage();
						e.printStackTrace();
					}
				}
			}	
		}
		
		return search_query;
	
	}

	/**
	 * Writes sBody to a file named sFileName inside a CleanDroid folder on external storage.
	 */
	@SuppressWarnings("unused")
	public void generateNoteOnSD(String sFileName, String sBody) {
		try {
			File root = new File(Environment.getExternalStorageDirectory(),
					"CleanDroid");
			// mkdirs creates the folder and any missing parents on first use.
			if (!root.exists()) {
				root.mkdirs();
			}
			File gpxfile = new File(root, sFileName);
			// FileWriter on a File replaces any existing content rather than appending to it.
			FileWriter writer = new FileWriter(gpxfile);
			writer.append(sBody);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queries each URI with s passed as the selection-argument parameter and no selection. It
	 * keeps only cursors that opened with at least one row; null results, empty cursors and
	 * exceptions are skipped.
	 */
	private Cursor[] getValidCursors(Uri[] ars) {
		List<Cursor> crs = new ArrayList<Cursor>();
		String[] s = {"suggest_text_1", "suggest_text_2", "_id"};
		for (int i = 0; i < ars.length; i++) {
			Cursor cr;
			try {
				cr = cont.getContentResolver().query(ars[i], null, null, s, null);
				if (cr.moveToFirst() && cr.getCount() > 0) {
					crs.add(cr);
				} else {
					continue;
				}
			} catch (Exception e) {

				continue;
			}
		}
		return crs.toArray(new Cursor[0]);
	}

	/**
	 * Returns the first cursor with rows from the URIs, trying each in order.
	 */
	private Cursor getValidCursor(Uri[] ars) {
		Cursor cr = null;
		for (int i = 0; i < ars.length; i++) {
			try {
				String[] s = {"%"};
				String[] proj = {"suggest_text_1", "suggest_intent_query"};
				// Every recorded search matches, the same way on both attempts: a table URI applies
				// the selection, a suggestion URI takes the argument as the typed text.
				String where = "display1 LIKE ?";
				// The first attempt asks for two suggestion columns only.
				cr = cont.getContentResolver().query(ars[i], proj, where, s, null);

				// A null or empty result is retried with every column and the same filter before
				// moving to the next URI.
				if(cr == null || cr.getCount() <= 0){
					cr = cont.getContentResolver().query(ars[i], null, where, s, null);
					if(cr == null || cr.getCount() <= 0)
						continue;
				}
				// Stop at the first URI that gave rows.
				break;
			} catch (Exception e) {

				// An exception keeps cr as left by the previous URI.
				continue;
			}
		}
		// When no URI gave rows this returns whatever the last query left, which may be null or an
		// empty cursor; callers test for null and for moveToFirst.
		return cr;
	}

//Clean Functions
	@SuppressWarnings("deprecation")
	private void cleanBrowserHistory() {
		// Set before the clear, so it is set even when clearing throws.
		PrivacyActivity.needRefresh = true;
		try {
			Browser.clearHistory(cont.getContentResolver());
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// The count is reset whether or not the clear succeeded.
		this.numPrivacy = 0;
	}

	@SuppressWarnings("deprecation")
	private void cleanBrowserSearch() {
		PrivacyActivity.needRefresh = true;
		try {
			Browser.clearSearches(cont.getContentResolver());
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Reset whether or not the clear succeeded.
		this.numPrivacy = 0;
	}

	private void cleanMapSearch() {
		PrivacyActivity.needRefresh = true;
		try {
			// clearHistory empties the recent-suggestions table of the named authority; the mode
			// flag tells the helper which columns that table keeps.
			SearchRecentSuggestions mapsrs = new SearchRecentSuggestions(cont, "com.google.android.maps.SearchHistoryProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			mapsrs.clearHistory();
		} catch (Exception e) {
			
			
		}
	}

	private void cleanGmailSearch() {
		PrivacyActivity.needRefresh = true;
		try {
			SearchRecentSuggestions mapsrs = new SearchRecentSuggestions(cont, "com.google.android.gmail.SuggestionProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			mapsrs.clearHistory();
		} catch (Exception e) {
			
			
		}
		// A separate try lets the second authority be cleared even if the first fails.
		try {
			SearchRecentSuggestions mapsrs = new SearchRecentSuggestions(cont, "com.google.android.gm.SuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			mapsrs.clearHistory();
		} catch (Exception e) {
			
			
		}

	}

	private void cleanGooglePlaySearch() {
		PrivacyActivity.needRefresh = true;
		try {
			SearchRecentSuggestions localSearchRecentSuggestions = new SearchRecentSuggestions(cont, "com.android.vending.SuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			localSearchRecentSuggestions.clearHistory();
		} catch (Exception e) {
			
		}
		// As in the mail cleaner, each authority is cleared in its own try.
		try {
			SearchRecentSuggestions localSearchRecentSuggestions2 = new SearchRecentSuggestions(cont, "com.google.android.finsky.RecentSuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			localSearchRecentSuggestions2.clearHistory();
		} catch (Exception e) {
			
			
		}
	}
	
	
	/**
	 * Deletes each given path from storage and removes it from pathStr, then rebuilds isPathSel to
	 * match the shortened list.
	 */
	private void cleanGeneralPrivacyLink(CharSequence[] cleanLinks) {
		PrivacyActivity.needRefresh = true;
		for(CharSequence c : cleanLinks){
			try{
				final File file = new File(c.toString());
			    // The entry leaves pathStr regardless of what delete returns.
			    file.delete();
			    // List.remove(Object) removes only the first equal element. If it finds none, the
			    // loop below compares each entry with equals() and removes any match, counting
			    // down so no element is skipped.
			    if(!pathStr.remove(c)){
		    		for(int i = pathStr.size() - 1; i >= 0; i--){
		    			if(((CharSequence)pathStr.get(i)).equals(c)){
		    				pathStr.remove(i);
		    			}
		    		}
		    	}
			}catch(Exception e){
				
			}
		}
		// Selection is rebuilt with every remaining path marked; for example, 5 paths with 2
		// deleted leave 3 entries, all true. An empty list sets isPathSel to null, which Clean
		// tolerates because its loop then runs zero times.
		if(!pathStr.isEmpty()){
			isPathSel = new boolean[pathStr.size()]; 
			Arrays.fill(isPathSel, true); //check all checkboxes
		}else{
			isPathSel = null;
		}
	}

	/**
	 * Opens an external screen for types 6 to 10.
	 */
	private void launchInAppSettings(Handler h) {
		boolean suc = false;
		switch(alwaysPresentType){
			// Types 0 to 5 have clean dialogs in Launch, so nothing happens here.
			case ALWAYS_PRESENT_TYPE_NONE:
			case ALWAYS_PRESENT_TYPE_BROWSER_HISTORY:
			case ALWAYS_PRESENT_TYPE_BROWSER_SEARCH:
			case ALWAYS_PRESENT_TYPE_GOOGLE_PLAY:
			case ALWAYS_PRESENT_TYPE_MAP:
			case ALWAYS_PRESENT_TYPE_GMAIL_SEARCH:
				break;
				
			// Tries two explicit settings activities, then the two packages' launch intents, then
			// the system app-details screen; each step runs only if the one before threw.
			case ALWAYS_PRESENT_TYPE_YOUTUBE:
				try{
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName("com.google.android.youtube", "com.google.android.youtube.SettingsActivity"));
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					 cont.startActivity(intent);
				}catch(Exception e){
					try{
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setComponent(new ComponentName("com.google.android.youtube.app.honeycomb", "com.google.android.youtube.app.honeycomb.SettingsActivity"));
						 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						 cont.startActivity(intent);
					}catch(Exception e1){
						try{
							// getLaunchIntentForPackage returns null when the package has no
							// launch activity, so addFlags throws and the next fallback runs.
							Intent localIntent1 = cont.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
							localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							cont.startActivity(localIntent1);
						}catch(Exception e2){
							try{
								Intent localIntent1 = cont.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube.app.honeycomb");
								localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								cont.startActivity(localIntent1);
							}catch(Exception e3){
								try{
									LaunchSettings("com.google.android.youtube",h);
								}catch(Exception e4){
									LaunchSettings("com.google.android.youtube.app.honeycomb",h);
								}
							}
						}
					}
				}
				break;
				
			// Each attempt runs only while suc is false and sets it after startActivity returns,
			// so the first screen that starts ends the chain. Order: the generic search-settings
			// action, then four explicit activities, then the app-details screen for two packages.
			case ALWAYS_PRESENT_TYPE_GOOGLE_SEARCH:
				if(!suc){
					try{
						cont.startActivity(new Intent("android.search.action.SEARCH_SETTINGS"));
						suc = true;
					}catch(Exception e){}
				}	
				if(!suc){
					suc = false;
					try{
						Intent intentDeviceTest = new Intent(Intent.ACTION_MAIN);
						intentDeviceTest.setComponent(new ComponentName("com.android.quicksearchbox", "com.android.quicksearchbox.preferences.SearchSettingsActivity"));
						cont.startActivity(intentDeviceTest);
						suc = true;
					}catch(Exception e){}
				}
				if(!suc){
					suc = false;
					try{
						Intent intentDeviceTest = new Intent(Intent.ACTION_MAIN);
						intentDeviceTest.setComponent(new ComponentName("com.android.quicksearchbox", "com.android.quicksearchbox.SearchSettings"));
						cont.startActivity(intentDeviceTest);
						suc = true;
					}catch(Exception e){}
				}
				if(!suc){
					suc = false;
					try{
						Intent intentDeviceTest = new Intent(Intent.ACTION_MAIN);
						intentDeviceTest.setComponent(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.preferences.SearchSettingsActivity"));
						cont.startActivity(intentDeviceTest);
						suc = true;
					}catch(Exception e){}
				}
				if(!suc){
					suc = false;
					try{
						Intent intentDeviceTest = new Intent(Intent.ACTION_MAIN);
						intentDeviceTest.setComponent(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchSettingsActivity"));
						cont.startActivity(intentDeviceTest);
						suc = true;
					}catch(Exception e){}
				}
				if(!suc){
					suc = false;
					try{
						Intent intentDeviceTest = new Intent(Intent.ACTION_MAIN);
						intentDeviceTest.setComponent(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchSettings"));
						cont.startActivity(intentDeviceTest);
						suc = true;
					}catch(Exception e){}
				}
				if(!suc){
					suc = false;
					try{
						LaunchSettings("com.google.android.googlequicksearchbox",h);
						suc = true;
					}catch(Exception e){}
				}
				if(!suc){
					try{
						LaunchSettings("com.android.quicksearchbox",h);
					}catch(Exception e){}
				}
				break;
				
			case ALWAYS_PRESENT_TYPE_CALL_LOG:
				// Views the call-log content type; a toast is shown if no activity handles it.
				Intent showCallLog = new Intent();
				showCallLog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				showCallLog.setAction(Intent.ACTION_VIEW);
				showCallLog.setType(CallLog.Calls.CONTENT_TYPE);
				try{
					cont.startActivity(showCallLog);
				}catch(Exception e){
					Toast.makeText(cont, "Error: No Call logs!", Toast.LENGTH_LONG).show();
				}
				break;
			case ALWAYS_PRESENT_TYPE_SMS:
				try{
					// Opens the messaging app through the MMS/SMS directory type; a toast reports
					// when none is found.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setType("vnd.android-dir/mms-sms");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					 cont.startActivity(intent);
				}catch(Exception e){
					Toast.makeText(cont, "Error: No SMS app!", Toast.LENGTH_LONG).show();
				}
				break;
				
			case ALWAYS_PRESENT_TYPE_HANGOUTS:
				try{
					// A null launch intent when the app is missing makes addFlags throw, which
					// lands in the catch and shows the toast.
					Intent localIntent1 = cont.getPackageManager().getLaunchIntentForPackage("com.google.android.talk");
					localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					cont.startActivity(localIntent1);
				}catch(Exception e){
					Toast.makeText(cont, "Error: No Hangouts app!", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * Gathers the authority string of every content provider declared by every installed package.
	 */
	private List<String> getProviders() {
		List<PackageInfo> packs;
        List<String> listProviders = new ArrayList<String>();
        packs = cont.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo pack : packs) {
            ProviderInfo[] providers = pack.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                	// One authority string can hold several names separated by semicolons; it is
                	// added as a single entry.
                	listProviders.add(provider.authority);
                }
            }
        }
        return listProviders;
	}
	
	/**
	 * Clears this item's data: always-present items call the clean method matching their type, and
	 * other items delete their selected paths.
	 */
	public void Clean() {
		PrivacyActivity.needRefresh = true;
		if(this.isAlwaysPresent){
			// Only the five content-provider items are cleaned here. The settings-only types fall
			// through with nothing done, although needRefresh is still set.
			switch(this.alwaysPresentType){
				case ALWAYS_PRESENT_TYPE_NONE: break;
				case ALWAYS_PRESENT_TYPE_BROWSER_HISTORY: cleanBrowserHistory(); break;
				case ALWAYS_PRESENT_TYPE_BROWSER_SEARCH: cleanBrowserSearch();break;
				case ALWAYS_PRESENT_TYPE_GOOGLE_PLAY: cleanGooglePlaySearch();break;
				case ALWAYS_PRESENT_TYPE_MAP: cleanMapSearch();break;
				case ALWAYS_PRESENT_TYPE_GMAIL_SEARCH: cleanGmailSearch();break;
			}
		}else{
			// Collects the paths whose isPathSel entry is true, reading one entry per list index.
			List<CharSequence> chSel = new ArrayList<CharSequence>();
			for(int i = 0; i < pathStr.size(); i++){
				if(isPathSel[i]){
					chSel.add(pathStr.get(i));
				}
			}
			// With nothing selected no files are touched, though needRefresh was already set.
			if(!chSel.isEmpty())
				cleanGeneralPrivacyLink(chSel.toArray(new CharSequence[chSel.size()]));
		}
	}
	
	/**
	 * Opens the system details screen for packageName, then shows a custom toast naming this item.
	 * Every failure is swallowed, so a toast problem after startActivity leaves the screen open
	 * with no toast.
	 */
	private void LaunchSettings(String packageName,Handler h){
		try {    
			    Intent intent = new Intent();
			    final int apiLevel = Build.VERSION.SDK_INT;
			    if (apiLevel >= 9) {// 2.3 and above
			        intent.setAction( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			        Uri uri = Uri.fromParts("package", packageName, null);
			        intent.setData(uri);
			    } else { // pre-2.3
			        // Below level 9 the package is passed as an extra whose key is "pkg" on level
			        // 8 and the longer class-style key on older levels.
			        final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
			        intent.setAction(Intent.ACTION_VIEW);
			        intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
			        intent.putExtra(appPkgName, packageName);
			    }
			    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
			    // stack and the recents list.
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			    cont.startActivity(intent);
			    // The toast layout is inflated with the activity's custom_toast_layout view as its
			    // parent argument.
			    LayoutInflater inflater = act.getLayoutInflater();
			    View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) act.findViewById(R.id.custom_toast_layout));
			    //set the text message
			    TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
			    font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
			    // Text is the toast string, the title, "'s" and the summary; title "App" and
			    // summary "history" give the toast string followed by " App's history".
			    text.setText(cont.getResources().getString(R.string.privacy_custom_toast_text) + " " + this.title + "'s " + this.summary);
			    //set the layout for toast
			    final Toast toast = new Toast(cont);
			    // Anchored at the right edge, vertically centred, shifted 100 pixels up.
			    toast.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL, 0, -100);
			    toast.setDuration(Toast.LENGTH_LONG);
			    toast.setView(layout);
			    toast.show();
			    // The same toast is shown a second time 3450 ms later through the caller's
			    // handler.
			    h.postDelayed(new Runnable() {
			        public void run() {                         
			            toast.show();
			        }
			    }, 3450);
			 } catch(Exception e) {     
			     
			 }
	}
		

}
