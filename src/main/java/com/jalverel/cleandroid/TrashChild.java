/*
 * Models one cleanable entry under a trash group and handles the user's tap on it. launch picks a
 * dialog by isSystemCache. A system cache entry offers to open the package's app settings page
 * through LaunchSettings. Any other entry offers Cancel, View (FileManagerMain at cleanPathFolder)
 * or Clean, and entries whose colorRes is not color_text_ash get an extra confirmation first.
 * Cleaning passes an array copy of cleanPaths to cleanGeneralPrivacyLink, which deletes the files,
 * prunes the list and rebuilds isPathSel. Each clean action and each settings launch sets
 * needRefresh on TrashStandardActivity and TrashAdvancedActivity.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TrashChild {
    public Drawable childIcon;

    public String childPackageName;
    public String childName;
    public String parentName;
    /**
     * Used for resources, dialogs and starting activities. act is used only in LaunchSettings to
     * build the toast.
     */
    Context cont;
    Activity act;
    public String cleanPathFolder;

    public long size;
    /**
     * The initializer is replaced by the constructor argument, and cleanGeneralPrivacyLink prunes
     * this list in place as it deletes.
     */
    public List<String> cleanPaths = new ArrayList<String>();
    /**
     * After a clean this array is rebuilt with one true flag per remaining path, or set to null
     * once no paths remain.
     */
    public boolean[] isPathSel;
    public boolean isChildSelected;
    public boolean isSystemCache;
    /**
     * Color resource used to tint the dialog. color_text_ash is shown as the theme green and also
     * makes Clean delete without the confirmation dialog.
     */
    private int colorRes;

    /**
     * Stores every argument as given, with no validation or copying.
     */
    public TrashChild(Context c, Activity a, String childName, Drawable childIcon, String childPackageName, String parentName, boolean isSystemCache, String cleanPathFoldr, List<String> cleanPaths, long size, boolean isChildSelected, boolean[] isPathSel, int colrRes){
        cont = c;
        act = a;

        this.childName = childName;
        this.childIcon = childIcon;
        this.childPackageName = childPackageName;

        this.parentName = parentName;
        this.cleanPathFolder = cleanPathFoldr;
        this.isSystemCache = isSystemCache;
        this.cleanPaths = cleanPaths;
        this.size = size;
        this.colorRes = colrRes;
        this.isChildSelected = isChildSelected;
        this.isPathSel = isPathSel;
    }

    /**
     * h is used only in the system cache branch, where LaunchSettings posts its toast on it.
     */
    public void launch(final Handler h){
        if (isSystemCache){
            Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.cd_clean_cache));
            WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)),0,WordtoSpanTi.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_clean));
            WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)),0,WordtoSpanBut.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final Dialog dialog = new Dialog(cont);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setTitle(WordtoSpanTi);
            String s = cont.getResources().getString(R.string.trash_cleaning_this) + " " + parentName + " of " + childName;
            String msg;
            try {
                // The message reads the cleaning label, the lower-cased parent name, "of", then
                // the child name. If lower-casing throws, the name is used unchanged.
                msg = cont.getResources().getString(R.string.trash_cleaning_this) + " " + parentName.toLowerCase(Locale.getDefault()) + " of " + childName;
            }catch (Exception e){
                msg = cont.getResources().getString(R.string.trash_cleaning_this) + " " + parentName + " of " + childName;
            }
            Button dialogCnclButton = (Button) dialog.findViewById(R.id.id_custom_dialog_cancel_button);
            final Button dialogTryButton = (Button) dialog.findViewById(R.id.id_custom_dialog_clean_button);
            TextView summary = (TextView) dialog.findViewById(R.id.id_custom_dialog_summary_text);
            summary.setTextColor(cont.getResources().getColor(R.color.color_theme_green));
            summary.setText(msg);
            summary.setTextSize(20);
            dialogTryButton.setText(WordtoSpanBut);
            dialogCnclButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogTryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the settings page before dismissing. LaunchSettings catches its own
                    // errors, so the dismiss still runs.
                    LaunchSettings(childPackageName, h);
                    dialog.dismiss();
                }
            });
            // Any exception from show is swallowed, and the tap then has no visible effect.
            try {
                dialog.show();
            }catch(Exception e){}
        } else {
            String s = cont.getResources().getString(R.string.trash_cleaning_this) + " " + childName + " of " + parentName;
            String msg;
            try {
                // Here the child name comes first and the parent name second, the reverse of the
                // system cache wording.
                msg = cont.getResources().getString(R.string.trash_cleaning_this) + " " + childName.toLowerCase(Locale.getDefault()) + " of " + parentName;
            }catch (Exception e){
                msg = cont.getResources().getString(R.string.trash_cleaning_this) + " " + childName + " of " + parentName;
            }
            final Dialog dialog = new Dialog(cont);
            dialog.setContentView(R.layout.custom_dialog_3buttons);
            Spannable WordtoSpanTi = new SpannableString(parentName + " (" + childName + ")");
            Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_clean));
            TextView summarytv = (TextView) dialog.findViewById(R.id.id_custom_dialog_summary_text);
            // Both branches tint the title, the summary and the Clean button the same way, with
            // color_text_ash mapped to the theme green.
            if(colorRes == R.color.color_text_ash) {
                WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                summarytv.setTextColor(cont.getResources().getColor(R.color.color_theme_green));
            }else {
                summarytv.setTextColor(cont.getResources().getColor(colorRes));
                WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(colorRes)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(colorRes)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dialog.setTitle(WordtoSpanTi);
            Button dialogCancel = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonleft);
            Button dialogView = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonmiddle);
            Button dialogClean = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonright);
            summarytv.setTextSize(20);
            summarytv.setText(msg);
            dialogClean.setText(WordtoSpanBut);
            dialogCancel.setText(R.string.cd_cancel);
            dialogView.setText(R.string.cd_view);
            dialogClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only non-ash entries ask for confirmation, and ash entries are deleted at
                    // once in the else branch.
                    if(colorRes != R.color.color_text_ash){
                        Spannable WordtoSpanTit = new SpannableString(parentName + " (" + childName + ")");
                        WordtoSpanTit.setSpan(new ForegroundColorSpan(cont.getResources().getColor(colorRes)), 0, WordtoSpanTit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        final Dialog dialogInner = new Dialog(cont);
                        dialogInner.setContentView(R.layout.privacy_custom_dialog);
                        dialogInner.setTitle(WordtoSpanTit);
                        TextView tv = (TextView) dialogInner.findViewById(R.id.id_custom_dialog_summary);
                        LinearLayout lin = (LinearLayout) dialogInner.findViewById(R.id.id_custom_dialog_checkbox_linear);
                        Button dialogCancelButton = (Button) dialogInner.findViewById(R.id.id_custom_dialog_cancel);
                        final Button dialogTryButton = (Button) dialogInner.findViewById(R.id.id_custom_dialog_try);
                        tv.setTextColor(cont.getResources().getColor(colorRes));
                        tv.setText(R.string.trash_adv_custom_summary);
                        // The check-box row of this shared layout is hidden because this
                        // confirmation offers no options.
                        lin.setVisibility(View.GONE);
                        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogInner.dismiss();
                            }
                        });
                        String ButtonText = cont.getResources().getString(R.string.cd_clean) + " " + CleandroidMain.formatSize(size);
                        // The button shows the formatted size only when it is positive. A size of
                        // 0 shows just the plain Clean label.
                        if(size > 0){
                            Spannable WordtoSpanButt = new SpannableString(ButtonText);
                            WordtoSpanButt.setSpan(new ForegroundColorSpan(cont.getResources().getColor(colorRes)), 0, WordtoSpanButt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dialogTryButton.setText(WordtoSpanButt);
                        }
                        else{
                            Spannable WordtoSpanButt = new SpannableString(cont.getResources().getString(R.string.cd_clean));
                            WordtoSpanButt.setSpan(new ForegroundColorSpan(cont.getResources().getColor(colorRes)), 0, WordtoSpanButt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dialogTryButton.setText(WordtoSpanButt);
                        }
                        dialogTryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // toArray gives a snapshot, so cleanGeneralPrivacyLink can remove
                                // entries from cleanPaths while it walks the array.
                                cleanGeneralPrivacyLink(cleanPaths.toArray(new CharSequence[cleanPaths.size()]));
                                try {
                                    TrashStandardActivity.needRefresh = true;
                                    TrashAdvancedActivity.needRefresh = true;
                                }catch (Exception e){}
                                dialogInner.dismiss();
                            }
                        });
                        dialogInner.show();
                    }
                    else{
                        cleanGeneralPrivacyLink(cleanPaths.toArray(new CharSequence[cleanPaths.size()]));
                        try {
                            TrashStandardActivity.needRefresh = true;
                            TrashAdvancedActivity.needRefresh = true;
                        }catch (Exception e){}
                    }
                    // This runs in both branches, so the three-button dialog closes as soon as the
                    // confirmation opens or the direct clean finishes.
                    dialog.dismiss();
                }
            });
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(cont, FileManagerMain.class);
                    // The file manager opens at cleanPathFolder, passed under the extra key
                    // "jalverel.homedirectory".
                    i.putExtra("jalverel.homedirectory", cleanPathFolder);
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
            dialog.show();
        }
    }

    /**
     * Deletes each listed file and drops its path from cleanPaths whether or not File.delete
     * succeeded. An exception on one path is caught and the loop continues. For example,
     * cleanPaths [a, b] with both passed in ends as an empty list with isPathSel null, and passing
     * only a leaves [b] with isPathSel [true].
     */
    void cleanGeneralPrivacyLink(CharSequence[] cleanLinks) {
        for (CharSequence c : cleanLinks) {
            try {
                File file = new File(c.toString());
                file.delete();
                // remove(Object) matches by equals. If it finds nothing, the index loop makes a
                // second pass using String.equals.
                if (!cleanPaths.remove(c)) {
                    for (int i = 0; i < cleanPaths.size(); i++) {
                        if (cleanPaths.get(i).equals(c)) {
                            cleanPaths.remove(i);
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
        // Resets selection so every remaining path is selected, sized to what is left.
        if(!cleanPaths.isEmpty()){
            isPathSel = new boolean[cleanPaths.size()];
            Arrays.fill(isPathSel, true);
        }else{isPathSel = null;}
    }

    @SuppressLint("InlinedApi")
    private void LaunchSettings(String packageName, Handler h){
        try {
            TrashStandardActivity.needRefresh = true;
            TrashAdvancedActivity.needRefresh = true;
        }catch (Exception e){}
        try {
            Intent intent = new Intent();
            int apiLevel = Build.VERSION.SDK_INT;
            // API 9 and up use the public app-details action with a package URI. Older levels
            // target the settings InstalledAppDetails activity directly, passing the package under
            // "pkg" on API 8 and under the longer key below that.
            if (apiLevel >= 9) {
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            }else {
                final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
                final String APP_PKG_NAME_22 = "pkg";
                String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
                        : APP_PKG_NAME_21);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

                intent.putExtra(appPkgName, packageName);
            }
            // No history, a new task and exclusion from recents. FLAG_ACTIVITY_NEW_TASK also lets
            // cont start the activity when it is not an Activity.
            final int FLAGS =
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
            intent.addFlags(FLAGS);
            cont.startActivity(intent);

            //Toast message
            LayoutInflater inflater = act.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) act.findViewById(R.id.custom_toast_layout));
            TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
            // The toast text is the trash_custom_toast_text string followed by the child's name.
            text.setText(cont.getResources().getString(R.string.trash_custom_toast_text) + " " + childName);
            final Toast toast = new Toast(cont);
            // The toast is anchored to the right edge, centered vertically and moved 250 pixels
            // down.
            toast.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL, 0, 250);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            // Shows the toast now and posts a second show after 3450 ms, close to the end of a
            // LENGTH_LONG display, so the message appears twice in a row.
            h.post(new Runnable(){
                public void run(){
                    toast.show();
                }
            });
            h.postDelayed(new Runnable(){
                public void run() {
                    toast.show();
                }
            },3450);
        } catch (Exception ex) {
        }
    }
}
