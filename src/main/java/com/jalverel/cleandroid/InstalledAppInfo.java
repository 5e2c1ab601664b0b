/*
 * Holds the details of one installed app or APK file and carries out the actions a user can pick
 * for it: uninstall, install or replace, back up, share, rate, move and delete. For installed apps
 * packageName is a package id, but for APK entries the same field holds a file path, which
 * Installpackage, getShareUri, cleanApk and the clean button pass straight to File. The dialog
 * methods post their work to a caller-supplied Handler and build views from act, while intents and
 * resources go through cont. Backups copy the package's sourceDir into folders under external
 * storage, and deleteFile removes such a folder along with its last APK.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Most fields are set only by the constructor; the methods here read them and change only
 * font_xolonium.
 */
@TargetApi(9)
public class InstalledAppInfo {
	/**
	 * Asset path of the font that LaunchSettings loads each time it runs.
	 */
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";

	Typeface font_xolonium=null;
	
	/**
	 * Starts false in the constructor; nothing in this class changes it.
	 */
	public boolean isCheckboxSelected;
	public String appName;
	public String packageName;
	public String version;
	public long lastLaunchDay;
	Context cont;
	Drawable icon;
	/**
	 * Only totalSize is read here, formatted into the info text of the dialogs.
	 */
	public AppSize appSize;
	public boolean isInstalled;
	public boolean isMovable;
	public boolean isInPhone;
	public PermissionInfo[] permInfoArray;
	/**
	 * Shown as the fourth line of the info text; getAppInfoStr colours it up to and including its
	 * first colon.
	 */
	public String dayStr;
	public Activity act;
	
	/**
	 * Relative to the external storage root; BackupPackage appends the package name as a
	 * subfolder, and deleteFile uses this text to recognise backup paths.
	 */
	private final static String outputBackupPrefix = "/CleanDroid/App_Backup/";
    private final static String outputBackupSuffix = ".apk";
 
    private final static String  inputBackupPrefix = "/data/app/";
    private final static String  inputBackupSuffix1 = "-1.apk";
    
    /**
     * BackupPackageTemp writes its copies straight into this folder, and DeleteTemp removes the
     * whole folder.
     */
    private final static String tempOutputBackupPrefix = "/CleanDroid/Temp";
    
    /**
     * Stores each argument as given; versionName lands in version and cot in cont.
     */
    public InstalledAppInfo(Activity act, Context cot,
							String appName, String packageName,
							String versionName, long lastLaunchDay,
							Drawable icon, AppSize appSize,
							boolean isInstalled, boolean isMovable,
							boolean isInPhone,
							PermissionInfo[] permInfoArray,
							String dayStr) {
		this.act=act;
    	cont = cot;
		this.appName = appName;
		this.packageName=packageName;
		this.lastLaunchDay = lastLaunchDay;
		this.icon=icon;
		this.appSize=appSize;
		this.isInstalled=isInstalled;
		this.isMovable=isMovable;
		this.isInPhone=isInPhone;
		this.permInfoArray=permInfoArray;
		this.version=versionName;
		this.isCheckboxSelected=false;
		this.dayStr=dayStr;		
	}

    /**
     * Asks the system to uninstall the package named by packageName through an ACTION_DELETE
     * intent with a package: URI.
     */
    public  void Uninstallpackage(Context cont)
    {
        Uri uri = Uri.fromParts("package", packageName, null);
        Intent it = new Intent(Intent.ACTION_DELETE, uri);
        it.addFlags(1350565888);
        try {
            // Started from the application context; if starting throws, the exception's message is
            // shown as a long toast instead.
            cont.getApplicationContext().startActivity(it);
        } catch(Exception e)  {
        	Toast.makeText(cont.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows a dialog with the app's summary and only an uninstall button, because the layout's
     * left and middle buttons are hidden below.
     */
    public void UninstallBackupPackage(Handler h){
    	
    	// The dialog is built and shown inside a Runnable posted to h, so it runs on h's thread
    	// rather than the caller's.
    	h.post(new Runnable() {			
			public void run() {
		    	Spannable WordtoSpanTi = new SpannableString(appName);   	
		    	WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	
		    	final Dialog dialog = new Dialog(act);
		    	dialog.setContentView(R.layout.custom_dialog_3buttons);
		    	dialog.setTitle(WordtoSpanTi);
		    	
		    	Button dialogBackup=(Button)dialog.findViewById(R.id.id_custom_dialog_buttonleft);
		    	Button dialogUninstall=(Button)dialog.findViewById(R.id.id_custom_dialog_buttonright);
		    	Button dialogRate=(Button)dialog.findViewById(R.id.id_custom_dialog_buttonmiddle);
		    	
		    	TextView summary=(TextView)dialog.findViewById(R.id.id_custom_dialog_summary_text);
    	    	summary.setText(getAppInfoStr(false),TextView.BufferType.SPANNABLE);
		    	
    	    	dialogBackup.setText(R.string.cd_backup);
    	    	dialogBackup.setVisibility(View.GONE);
    	    	
    	    	dialogUninstall.setText(R.string.cd_uninstall);
    	    	
    	    	dialogRate.setText(R.string.cd_rate);
    	    	dialogRate.setVisibility(View.GONE);
    	    	
//		    	Uninstall Button
		    	dialogUninstall.setOnClickListener(new View.OnClickListener() {		
		    		public void onClick(View v) {
		    			Uninstallpackage(cont);
		    			// The static needRefresh flags of AppUninstaller and AppInstallActivity
		    			// are set as soon as the uninstall screen is requested, without waiting
		    			// for its result.
		    			AppUninstaller.needRefresh=true;
		    			AppInstallActivity.needRefresh=true;
		    			dialog.dismiss();
		    		}
		    	});
		    	// If show throws, only the stack trace is printed and the dialog is dropped.
		    	try{
		    	dialog.show();
		    	}catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
			}
		});
    	
    }
    /**
     * Builds the four-line summary (label line, version, formatted total size, dayStr) and colours
     * each label with the ash colour; isInstall picks "File:" instead of "Package:" as the first
     * label.
     */
    private SpannableString getAppInfoStr(boolean isInstall)
    {
    	int color = cont.getResources().getColor(R.color.color_text_ash);
    	SpannableString WordtoSpan;
    	if(!isInstall)
    	{
	    	String appinfoStr ="Package: "+packageName+"\n\n"+
		    				"Version: "+version+"\n\n"+
		    				"Size: "+CleandroidMain.formatSize(appSize.totalSize)+"\n\n"+
		    				dayStr+"\n\n";
	    	
	    	WordtoSpan = new SpannableString(appinfoStr);
	    	// Position of the first blank-line break; the later breaks are found by searching
	    	// again just past each earlier one.
	    	int sin = appinfoStr.indexOf("\n\n");
	    	// Colours "Package:", which is exactly 8 characters.
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color), 0, 8, 0);
	    	// Covers the two newlines plus "Version:", 2 + 8 = 10 characters.
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color),  sin, sin+10, 0);
	    	// Covers the two newlines plus "Size:", 2 + 5 = 7 characters.
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color),  appinfoStr.indexOf("\n\n",sin+1), appinfoStr.indexOf("\n\n",sin+1)+7, 0);
	    	// The span is the two newlines plus dayStr through its colon: a colon at index 9 gives
	    	// length 12, ending right after the colon; with no colon indexOf gives -1 and only the
	    	// two newlines are covered.
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color),  appinfoStr.indexOf("\n\n",appinfoStr.indexOf("\n\n",sin+1)+1), appinfoStr.indexOf("\n\n",appinfoStr.indexOf("\n\n",sin+1)+1)+dayStr.indexOf(":")+3, 0);
	    	
    	}
    	else
    	{
	    	String appinfoStr ="File: "+packageName+"\n\n"+
		    				"Version: "+version+"\n\n"+
		    				"Size: "+CleandroidMain.formatSize(appSize.totalSize)+"\n\n"+
		    				dayStr+"\n\n";
	    	
	    	WordtoSpan = new SpannableString(appinfoStr);
	    	int sin = appinfoStr.indexOf("\n\n");
	    	// "File:" is 5 characters; the remaining spans match the other branch because the
	    	// later lines are identical.
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color), 0, 5, 0);
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color),  sin, sin+10, 0);
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color),  appinfoStr.indexOf("\n\n",sin+1), appinfoStr.indexOf("\n\n",sin+1)+7, 0);
	    	WordtoSpan.setSpan(new ForegroundColorSpan(color),  appinfoStr.indexOf("\n\n",appinfoStr.indexOf("\n\n",sin+1)+1), appinfoStr.indexOf("\n\n",appinfoStr.indexOf("\n\n",sin+1)+1)+dayStr.indexOf(":")+3, 0);
	    	
    	}
    	
    	return WordtoSpan;
    }
    
    /**
     * Tries the market: scheme first, falls back to the Play Store web page, and shows "Rating not
     * supported" only when both launches throw.
     */
    public void RateApp(String packageName){
        try {
            Intent ratein = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
            ratein.addFlags(1350565888);
            cont.startActivity(ratein);
        } catch (Exception e) {
            try
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
                browserIntent.addFlags(1350565888);
                cont.startActivity(browserIntent);
            }
            catch (Exception e2) {               
            	Toast.makeText(cont.getApplicationContext(), "Rating not supported", Toast.LENGTH_LONG).show();
            }
            
        }
    }
    
    /**
     * Treats packageName as an APK path and hands it to the system installer as a file Uri with
     * the package-archive MIME type; the refresh flags are set before startActivity, and
     * exceptions are not caught here.
     */
    public void Installpackage()
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setDataAndType(Uri.fromFile(new File(packageName)), "application/vnd.android.package-archive");
    	intent.addFlags(1350565888);
    	AppUninstaller.needRefresh=true;
        AppInstallActivity.needRefresh=true;
    	cont.startActivity(intent);
    }
    
  /**
   * Shows a dialog for an APK file with clean, install or replace, and share buttons, posted to h
   * like UninstallBackupPackage.
   */
  public void InstallCleanPackage(Handler h)
  {
	  h.post(new Runnable() {		
			public void run() {
		    	Spannable WordtoSpanTi = new SpannableString(appName);   	
		    	WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	
		    	final Dialog dialog = new Dialog(act);
		    	dialog.setContentView(R.layout.custom_dialog_3buttons);
		    	dialog.setTitle(WordtoSpanTi);
		    	
		    	Button dialogClean=(Button)dialog.findViewById(R.id.id_custom_dialog_buttonleft);
		    	Button dialogInstall=(Button)dialog.findViewById(R.id.id_custom_dialog_buttonright);
		    	Button dialogShare=(Button)dialog.findViewById(R.id.id_custom_dialog_buttonmiddle);
		    	
		    	TextView summary=(TextView)dialog.findViewById(R.id.id_custom_dialog_summary_text);
    	    	summary.setText(getAppInfoStr(true),TextView.BufferType.SPANNABLE);
		    	
    	    	dialogClean.setText(R.string.cd_clean);
    	    	
    	    	// isInstalled picks the replace label over the install label; both buttons run the
    	    	// same Installpackage.
    	    	if(isInstalled)
    	    		dialogInstall.setText(R.string.cd_replace);
    	    	else
    	    		dialogInstall.setText(R.string.cd_install);
    	    	
    	    	dialogShare.setText(R.string.cd_share);
		    	
//		    	clean Button
		    	dialogClean.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View v) {
						// Deletes the APK, plus its folder when it is the only entry in a backup
						// folder, then refreshes the install list.
						deleteFile(packageName);
						AppInstallActivity.needRefresh=true;
				        AppInstallActivity.refresh();
						dialog.dismiss();
					}
				});
//		    	share Button
		    	dialogShare.setOnClickListener(new View.OnClickListener() {		
		    		public void onClick(View v) {
		    			// Failures are sent to Crashlytics and shown as a toast, and the dialog
		    			// closes either way.
		    			try{
		    				ShareAPK(packageName);
		    			}catch(Exception e){
		    				Crashlytics.logException(e);
		    				Toast.makeText(cont.getApplicationContext(), "Sharing not supported", Toast.LENGTH_LONG).show();
		    			}
		    			dialog.dismiss();
		    		}
		    	});
		    	
		    	dialogInstall.setOnClickListener(new View.OnClickListener() {		
		    		public void onClick(View v) {
		    			Installpackage();
		    			dialog.dismiss();
		    		}
		    	});
		    	try{
		    	dialog.show();
		    	}catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
			}
		});
  }
  
  /**
   * Deletes the file at packageName with the same backup-folder rule as deleteFile.
   */
  public void cleanApk(){
	  deleteFile(packageName);
  }
  
  /**
   * Returns null, after logging to Crashlytics, if building the file Uri throws.
   */
  public Uri getShareUri(){
	  Uri uri=null;
	  try{
		  uri=Uri.fromFile(new File(packageName));
	  }catch(Exception e){
		  Crashlytics.logException(e);
	  }
	  return uri;
  }
    
	/**
	 * Copies inputPath to outputPath, creating outputDir first, and returns true only when every
	 * step finished without an exception.
	 */
	private static boolean copyFile(String inputPath, String outputPath, String outputDir)
    {
        boolean isSucc;
     try {
        //create output directory if it doesn't exist
        File dir = new File (outputDir);
        // Creates the whole directory chain when it is missing.
        if (!dir.isDirectory()) { dir.mkdirs(); }


        InputStream in = new FileInputStream(inputPath);
        OutputStream out = new FileOutputStream(outputPath);

        byte[] buffer = new byte[1024];
        int read;
        // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();

        out.flush();
        out.close();
        isSucc=true;
    }  catch (FileNotFoundException fnfe1) {
        // A missing input file is logged under the tag "tag"; any other exception returns false
        // without logging.
        Log.e("tag", fnfe1.getMessage());
        isSucc=false;
    } catch (Exception e) {
    	 isSucc=false;
    }
 
    return isSucc;
    }
	
	private void deleteFile(String inputPath) {
		// Only paths under the backup folder get this check: a backup that is alone in its folder
		// takes the folder with it. Other paths are deleted as given.
		if(inputPath.contains(outputBackupPrefix)){
			File filep =new File(inputPath);
			// Lists the file's folder; a count of exactly one means this file is the folder's only
			// entry.
			File[] fs=filep.getParentFile().listFiles();
			// Cuts the path back to its folder, e.g. ".../CleanDroid/App_Backup/com.x/Foo_1.apk"
			// becomes ".../CleanDroid/App_Backup/com.x", so the folder is deleted instead.
			if(fs!=null && fs.length==1)
				inputPath = inputPath.substring(0,inputPath.lastIndexOf("/"));
		}
        try {
        	File f=new File(inputPath);
        	if(f!=null)
        	{
	            // Folders go through DeleteRecursive; plain files are deleted directly, and any
	            // exception is ignored.
	            if(f.isDirectory())
	            {
	            	DeleteRecursive(f);
	            }
	            else
	            	f.delete();
        	}
        } 
        catch (Exception e) {}
    }
	
	/**
	 * Deletes depth-first so each folder is already empty when its own delete runs; an exception
	 * stops the rest of the walk silently.
	 */
	static void DeleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    DeleteRecursive(child);

            fileOrDirectory.delete();
        }
        catch (Exception e) {}
    }
	
	/**
	 * Opens the system settings page for the app, then sets AppMover's refresh flag without
	 * waiting for the user.
	 */
	public void Movepackage(Handler h)
	{
		LaunchSettings(packageName,h);
		AppMover.needRefresh=true;
	}
	
	/**
	 * Opens the app's settings screen and shows a custom toast telling the user which way to move
	 * the app.
	 */
	private void LaunchSettings(String packageName,Handler h) {
        try {
            Intent intent = new Intent();
            int n = Build.VERSION.SDK_INT;
            // From SDK 9 on, the public application-details action with a package: URI is used;
            // earlier versions name the settings activity directly.
            if (n >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            }
            else{
            // SDK 8 gets the extra key "pkg"; lower versions get
            // "com.android.settings.ApplicationPkgName".
            String s1 = n != 8 ? "com.android.settings.ApplicationPkgName" : "pkg";
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(s1, packageName);
            }
            intent.addFlags(1350565888);
            cont.startActivity(intent);
            
            // The toast view is inflated from act, so act must still have a window for this to
            // work.
            LayoutInflater inflater = act.getLayoutInflater();   
            View layout = inflater.inflate(R.layout.custom_toast, 
            		(ViewGroup)act.findViewById(R.id.custom_toast_layout)); 
          
            TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);            
            font_xolonium =Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);            
            // isInPhone picks the wording about moving away from the phone, otherwise the wording
            // about moving back to it.
            if(isInPhone)
            	text.setText(cont.getResources().getString(R.string.move_custom_toast_text)
            		+" "+appName+" "+cont.getResources().getString(R.string.move_custom_toast_text2));
            else
            	text.setText(cont.getResources().getString(R.string.move_custom_toast_text_phn)
                		+" "+appName+" "+cont.getResources().getString(R.string.move_custom_toast_text2_phn));
            final Toast toast = new Toast(cont); 
            
            // Placed at the right edge, vertically centred and shifted 100 pixels up.
            toast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0,-100);
            toast.setDuration(Toast.LENGTH_LONG);   
            toast.setView(layout);
            
        	// The same toast is shown now and again after 3450 ms, both via h.
        	h.post(new Runnable() {	
        		public void run() {
        			toast.show();
        		}
        	});
        	h.postDelayed(new Runnable() {	
        		public void run() {
        			toast.show();
        		}
        	},3450);
        }
        catch (Exception e1) {
        		// Any failure, including the settings launch itself, is logged to Crashlytics and
        		// no toast appears.
        		Crashlytics.logException(e1);
        }
    }
	
	/**
	 * Returns the package's sourceDir, or an empty path when the lookup throws.
	 */
	private static String validPath(String pkName,Context c)
	{
		String path="";
		try{
			ApplicationInfo pkgInfo = c.getPackageManager().getApplicationInfo(pkName, 0);
			path = pkgInfo.sourceDir;
			
		}catch(Exception e)
		{
		}
		return path;
	}
	
	/**
	 * Copies the installed package file to /CleanDroid/Temp/<appName>_<version>.apk on external
	 * storage, e.g. "Foo_1.2.apk", and returns its file Uri, or null when the copy fails.
	 */
	public Uri BackupPackageTemp(String pkName,Context c)
	{

		String inputPath = validPath(pkName,c);;
		String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()+tempOutputBackupPrefix
								 +"/"+appName +"_"+version+ outputBackupSuffix;

			
		boolean suc=copyFile(inputPath,
    			outputPath,
    			Environment.getExternalStorageDirectory().getAbsolutePath()+tempOutputBackupPrefix);
	
		if(suc)
			return Uri.fromFile(new File(outputPath));
		else
			return null;
	}
	
	
	
	/**
	 * Copies the package file to /CleanDroid/App_Backup/<pkName>/<appName>_<version>.apk on
	 * external storage, returns that path or null, and optionally posts a result dialog to h.
	 */
	public String BackupPackage(String pkName,Handler h,final boolean showDialog,Context c)
	{

		String inputPath = validPath(pkName,c);;
		final String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()+outputBackupPrefix
										+pkName+"/"+appName +"_"+version+ outputBackupSuffix;

		// The copy runs on the calling thread, before any dialog is posted.
		final boolean suc=copyFile(inputPath,
    			outputPath,
    			Environment.getExternalStorageDirectory().getAbsolutePath()+outputBackupPrefix+pkName);
		if(showDialog)
		{
        	h.post(new Runnable() {	
	    			public void run() {
					Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.cd_backup));   	
					WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					final Dialog dialog = new Dialog(act);
					
					dialog.setContentView(R.layout.custom_dialog);
					dialog.setTitle(WordtoSpanTi);
					
					Button dialogCancelButton=(Button)dialog.findViewById(R.id.id_custom_dialog_cancel_button);
					Button dialogTryButton=(Button)dialog.findViewById(R.id.id_custom_dialog_clean_button);
					TextView summary=(TextView)dialog.findViewById(R.id.id_custom_dialog_summary_text);
			    	
					// On success the install list is refreshed, with any exception sent to
					// Crashlytics.
					if(suc)
					{
	    				try{
	        				AppInstallActivity.needRefresh=true;
	        				AppInstallActivity.refresh();
	        			}catch(Exception e ){Crashlytics.logException(e);}
						
		 		    	// The part after the last slash, e.g. "Foo_1.2.apk".
		 		    	String fileName = outputPath.substring(outputPath.lastIndexOf("/")+1, outputPath.length());
		
						String s0 = cont.getResources().getString(R.string.uninstaller_backup_success_toast);
						String s10 = s0+" "+appName+"\n\n";
						String s20 = s10+cont.getResources().getString(R.string.cd_backup_path)+" "+outputPath+"\n\n";
						String s30 = s20+cont.getResources().getString(R.string.uninstaller_backup_share)+" "+fileName+"\n";
						SpannableString WordtoSpan = new SpannableString(s30);
						int colorG=cont.getResources().getColor(R.color.color_theme_green);
						int colorA=cont.getResources().getColor(R.color.color_text_ash);
						// Ash covers the success message and the path label; green covers the
						// whole share line from s20's end to s30's end.
						WordtoSpan.setSpan(new ForegroundColorSpan(colorA), 0, s0.length(), 0);
						WordtoSpan.setSpan(new ForegroundColorSpan(colorA), s10.length(),  s10.length()+cont.getResources().getString(R.string.cd_backup_path).length(), 0);
						WordtoSpan.setSpan(new ForegroundColorSpan(colorG), s20.length(),  s30.length(), 0);
						
						summary.setText(WordtoSpan, TextView.BufferType.SPANNABLE);			    	
						
						// The layout's cancel button is relabelled to share the new backup, and
						// the clean button below is relabelled to go back.
						dialogCancelButton.setText(R.string.cd_share);
				    	dialogCancelButton.setOnClickListener(new View.OnClickListener() {		
				    		public void onClick(View v) {
				    			ShareAPK(outputPath);	    			
				    			dialog.dismiss();
				    		}
				    	});
					}
					else
					{
	    				// On failure the summary is plain text and the share button is hidden,
	    				// leaving only Back.
	    				summary.setText(cont.getResources().getString(R.string.uninstaller_backup_fail_toast) + " "+appName+".");
	    				dialogCancelButton.setVisibility(View.GONE);
					}
					
					dialogTryButton.setText(R.string.cd_back);
					dialogTryButton.setOnClickListener(new View.OnClickListener() {		
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					try{ dialog.show(); }
					catch(Exception e){e.printStackTrace();}	    				
				}
			});
        
		}
		
		// showDialog does not change the result: the path on success, null on failure.
		if(!suc)
			return null;
		return outputPath;
	}
	
	/**
	 * Sends one file through ACTION_SEND with any MIME type, the file Uri as the stream, and the
	 * file name in the subject and text.
	 */
	private void ShareAPK(final String outputPath)
	{
    	String fileName = outputPath.substring(outputPath.lastIndexOf("/")+1, outputPath.length());
		String sub=cont.getResources().getString(R.string.cd_share)+" "+fileName;
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("*/*");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
		emailIntent.putExtra(Intent.EXTRA_TEXT, sub);
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
		// Wrapped in a chooser and given FLAG_ACTIVITY_NEW_TASK because starting an activity from
		// a non-Activity context requires that flag.
		Intent it= new Intent(Intent.createChooser(emailIntent, sub));
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cont.startActivity(it);
		
	}
	/**
	 * Like ShareAPK but for several Uris at once through ACTION_SEND_MULTIPLE.
	 */
	static public void shareAPKS(Context c,ArrayList<Uri> uris)
	{
		String sub=c.getResources().getString(R.string.cd_share)+" APKs";
		final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("*/*");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
		emailIntent.putExtra(Intent.EXTRA_TEXT, sub);
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// Restricts the targets to the Bluetooth package, so the chooser offers only that one.
		emailIntent.setPackage("com.android.bluetooth");
		Intent it= new Intent(Intent.createChooser(emailIntent, sub));
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(it);
		
	}
	/**
	 * Removes the temporary backup folder and everything in it, ignoring failures.
	 */
	public static void DeleteTemp()
	{
		try{
			DeleteRecursive(new File( Environment.getExternalStorageDirectory().getAbsolutePath()+tempOutputBackupPrefix));
		}catch(Exception e)
		{
		}
	}
}
