/*
 * Models one entry in the trash list: an app or folder whose cached or leftover data can be
 * removed, together with its child items. setSelected and setCache copy the group's flags to every
 * child. Clean picks one of three ways to remove data depending on isCache and hasNoChild.
 * ShowFilesInFolder offers the same folder deletion from a dialog. After deleting, both routes
 * raise the needRefresh flags of the two trash activities so those screens know their lists are
 * stale.
 */
package com.jalverel.cleandroid;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrashGroup {
	/**
	 * Used for resources, the package manager, preferences and starting activities;
	 * ShowFilesInFolder also builds a Dialog on it, so it must be a context that can show a
	 * window.
	 */
	private Context cont;
	public Drawable icon;
	public String appName;
	public String packageName;
	public String advice;
	public int adviceColorRes;
	public boolean isSelected;
	/**
	 * The constructor replaces this list with its argument, so it may end up null; setSelected and
	 * setCache check for that, and Clean's per-child branch needs it non-null.
	 */
	public List<TrashChild> children= new ArrayList<TrashChild>();
	public long totalSize;
	public boolean isCache;
	public boolean hasNoChild;
	public String cleanFolderPath;
	
	/**
	 * Preference key under which Clean stores the time, in milliseconds since the epoch, of the
	 * last system-cache clean.
	 */
	public static final String LAST_CLEANED ="last_cleaned";
	
	public TrashGroup (Context cont,Drawable icon,String appName,String pkg,String advice,int adviceColRes,long totalSize,boolean iscache,boolean isSelected,boolean hasNoChildren,String cleanFolderPath,List<TrashChild> children){
		this.cont = cont;
		this.icon = icon;
		this.appName = appName;
		this.packageName = pkg;
		this.advice = advice;
		this.adviceColorRes = adviceColRes;
		this.totalSize = totalSize;
		this.isSelected = isSelected;
		this.children = children;
		this.isCache =iscache;
		this.hasNoChild =hasNoChildren;
		this.cleanFolderPath = cleanFolderPath;
	}
	
	/**
	 * Keeps group and child selection in step, so ticking a group ticks every child it holds.
	 */
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
		if(this.children!=null){
			for(TrashChild t:this.children){
				t.isChildSelected=isSelected;
			}//for
		}//if
	}//setSel
	
	/**
	 * Copies the cache flag to each child's isSystemCache so the children are handled the same way
	 * as their group.
	 */
	public void	setCache(boolean isCache){
		this.isCache = isCache;
		if(this.children!=null){
			for(TrashChild t:this.children){
				t.isSystemCache=isCache;
			}//for
		}//if
	}//setCache
	
	/**
	 * Shows a three-button dialog titled with the app name in the theme green: Clean deletes
	 * cleanFolderPath at once, View opens that folder in FileManagerMain, and Cancel only closes
	 * the dialog.
	 */
	public void ShowFilesInFolder(){
		final String msg = cont.getResources().getString(R.string.trash_cleaning_this)+" cache of "+this.appName;
	
		Spannable WordtoSpanTi = new SpannableString(this.appName);        
		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_clean));        
		WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		final Dialog dialog = new Dialog(cont);
	    dialog.setContentView(R.layout.custom_dialog_3buttons);
	    dialog.setTitle(WordtoSpanTi);
	    final Button dialogCancel = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonleft);
	    final Button dialogView = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonmiddle);
	    final Button dialogClean = (Button) dialog.findViewById(R.id.id_custom_dialog_buttonright);
	    TextView summarytv = (TextView) dialog.findViewById(R.id.id_custom_dialog_summary_text);
	    
	    summarytv.setTextColor(cont.getResources().getColor(R.color.color_theme_green));
	    summarytv.setTextSize(20);
	    summarytv.setText(msg);
	    dialogClean.setText(WordtoSpanBut);
	    dialogCancel.setText(R.string.cd_cancel);
	    dialogView.setText(R.string.cd_view);
	    dialogClean.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v){
				// Deletion runs on the UI thread before the dialog closes; the refresh flags are
				// raised afterwards so both trash screens know their data changed.
				CleanFolder(cleanFolderPath);
	    		try{
					TrashStandardActivity.needRefresh=true;
					TrashAdvancedActivity.needRefresh=true;
	    		}catch(Exception e){}
	    		dialog.dismiss();
			}//onclick
		});
  
		dialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				Intent i = new Intent(cont, FileManagerMain.class);
				// The folder is passed under this extra key, so the receiving activity must read
				// the same key.
				i.putExtra("jalverel.homedirectory", cleanFolderPath);
				cont.startActivity(i);
				dialog.dismiss();
			}
		});
   
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//cancel
				dialog.dismiss();
			}
		});
    dialog.show();
	    
	}//ShowFiles
	
	 /**
	  * Does nothing unless the group is selected. Example: a selected group with isCache false,
	  * hasNoChild false and one selected child whose isPathSel is {true,false,true} sends that
	  * child's first and third cleanPaths to cleanGeneralPrivacyLink.
	  */
	 public void Clean(){
	    	
		 	if(this.isSelected){
		 		if (this.isCache){
			    	try {
				    	// freeStorageAndNotify is looked up by reflection on the runtime
				    	// PackageManager class; if it is absent or the call is refused, the
				    	// exception lands in the catch below and no timestamp is written.
				    	Method freeStorageAndNotify = cont.getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);  
				        // 10000 × 1000 × 1000 × 1000 = 10^16 bytes, computed in long because the
				        // first operand is 10000L; no device has that much storage.
				        long desiredFreeStorage = 10000L*1000*1000*1000; // Request for inexistent empty space
				        freeStorageAndNotify.invoke(cont.getPackageManager(), desiredFreeStorage, new IPackageDataObserver.Stub() {
				            @Override
				            public void onRemoveCompleted(String s, boolean b) throws RemoteException {
				            }
				        });
						// The last-cleaned time is stored once the cache has been cleared.
						SharedPreferences prefs = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
						// commit writes synchronously; the value is the current time from Calendar
						// as epoch milliseconds.
						prefs.edit().putLong(LAST_CLEANED, Calendar.getInstance().getTime().getTime()).commit();
					}catch (Exception e) {
						e.printStackTrace();
			        }
		 		}else if(this.hasNoChild){
			    	 CleanFolder(this.cleanFolderPath);
			     }else{//need to clean selected links 
			    	// Only children marked selected are cleaned, and within each only the paths
			    	// whose isPathSel flag is set; isPathSel must be at least as long as
			    	// cleanPaths.
			    	for (TrashChild tc: this.children){
			    		if (tc.isChildSelected){
			    			List<CharSequence> chSel = new ArrayList<CharSequence>();
			    			for(int i = 0;i<tc.cleanPaths.size();i++){
			    				if (tc.isPathSel[i]){
			    					chSel.add(tc.cleanPaths.get(i));
			    				}
			    			}
			    			// A child with no selected path is skipped rather than given an empty
			    			// array.
			    			if(!chSel.isEmpty()) tc.cleanGeneralPrivacyLink(chSel.toArray(new CharSequence[chSel.size()]));
			    		}
			    	}
			     }
		 		try{
					// Set after whichever branch ran, including when the reflective cache call
					// failed.
					TrashStandardActivity.needRefresh=true;
					TrashAdvancedActivity.needRefresh=true;
		 		}catch(Exception e){}
	    }//if selected
	 }//Clean
	 
	 /**
	  * Deletes depth first because File.delete removes only empty directories. If listFiles
	  * returns null, the loop throws, the catch absorbs it and that directory stays in place;
	  * failures in a child stay inside that child's own call.
	  */
	 void DeleteRecursive(File fileOrDirectory) {
		 try{
			 if (fileOrDirectory.isDirectory()){
				 for (File child : fileOrDirectory.listFiles()){
					 DeleteRecursive(child);
				 }//for child
			 }//if directory
			 fileOrDirectory.delete();
		 }catch(Exception e){}
	 }//DeleteRecursive
	
	 /**
	  * A null path makes the File constructor throw, which the catch absorbs; a path that does not
	  * exist deletes nothing.
	  */
	 public void CleanFolder(String path){
		 try{
			 File file = new File(path);
			 DeleteRecursive(file);
		 }catch(Exception e){}
	 }//cleanfolder
}
