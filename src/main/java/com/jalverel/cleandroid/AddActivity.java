/*
 * Builds a list of installed apps for one of five modes chosen by the ADDTYPEKEY intent extra:
 * modes 1 to 3 offer apps not yet in a stored package list, modes 4 and 5 offer the apps already
 * in one. ListAppTask reads the list from the "Cleandroid_pref" preferences, filters the installed
 * packages on a background thread and hands a name-sorted result to onPostExecute, which fills the
 * static data list shared with AddAdapter. Items leave the list when swiped or tapped; the done
 * button and the back key set the needRefresh flag of the screen tied to the mode before
 * finishing.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;
import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists installed apps to add to, or remove from, a stored package list
 */
public class AddActivity extends BaseActivity implements OnDismissCallback, ContextualUndoAdapter.DeleteItemCallback{

	private AddAdapter adapter;	
	Context cont;
	Button btn_done;
	/**
	 * Static so another screen can ask for a reload; refresh checks and clears it on resume.
	 */
	public static boolean needRefresh = false;
	/**
	 * Mode code: 1 to 3 add to the game, task-ignore or trash-ignore list, 4 removes from the
	 * task-ignore list and 5 from the game list.
	 */
	int addType = 1;
	public static final String ADDTYPEKEY = "addtypekey";
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	Typeface font_xolonium = null;

	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)  
	{    
		switch (item.getItemId())
		{   
		case android.R.id.home:
		{
			finish();
			overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_down);
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override  
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_down);
		CleandroidMain.CheckChangeLanguage(this, this);
		setContentView(R.layout.add_list_layout);
		cont = this;
		// Falls back to mode 1 when the intent carries no extra.
		addType = this.getIntent().getIntExtra(ADDTYPEKEY, 1);

		if(Build.VERSION.SDK_INT < 14)
		{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color_green));
		}
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Modes 1 and 5 work on the game list and get the game logo; the others get the ignore
		// logo.
		if (addType == 1 || addType == 5)
		{
			getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.gameadd_logo));
		}
		else
		{
			getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.ignore_logo));
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);


		// The same list object is passed to the adapter, so later changes must be made in place on
		// it.
		data = new ArrayList<AddItem>();
		adapter = new AddAdapter(cont, data);
		swipeListView = (ListView) findViewById(R.id.add_list);
		btn_done = (Button) findViewById(R.id.id_button_done);
		font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
		btn_done.setTypeface(font_xolonium);
		btn_done.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Flags the screen that shows the edited list to reload.
				switch (addType)
				{
				case 1:
				case 5:
					GameBoosterActivity.needRefresh = true;
					break;	
				case 2:
				case 4:
					RamBoosterActivity.needRefresh = true;
					break;	
				case 3:
					TrashStandardActivity.needRefresh = true;
					TrashAdvancedActivity.needRefresh = true;
					break;	
				}
				finish();
				overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_down);

			}
		});
		swipeListView.setAdapter(adapter);	
		try
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// From Honeycomb on, the task is put on the thread pool executor so it runs
				// alongside other AsyncTasks rather than queued behind them.
				new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
			}
			else
			{
				new ListAppTask().execute(true);
			}
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}	

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume()
	{
		// Runs before super.onResume; with needRefresh set, the adapter is reattached and the app
		// list is loaded again.
		refresh();
		super.onResume();
	}

	private void refresh()
	{
		if(needRefresh)
		{
			needRefresh = false;
			swipeListView.setAdapter(adapter);
			try
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
				}
				else					
				{
					new ListAppTask().execute(true);
				}		
			}catch (Exception e){}
		}
	}

	/**
	 * Static, so it outlives this activity and is reused by the next one; onPostExecute clears it
	 * before refilling.
	 */
	private static List<AddItem> data;
	private ListView swipeListView;

	public void deleteItem(int position) {
		data.remove(position);
		adapter.notifyDataSetChanged();
	}

	private void setAnimateAdapters() {
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(new SwingRightInAnimationAdapter(adapter));
		animAdapter.setAbsListView(swipeListView);
		swipeListView.setAdapter(animAdapter);
	}

	/**
	 * Positions come in descending order, so removing the highest index first leaves the lower
	 * ones pointing at the same items.
	 */
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions)
	{
		for (int position : reverseSortedPositions)
		{
			data.get(position).Added();
			data.remove(position);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Move direction 0 and the front and back view ids tell the swipe wrapper which row views to
	 * slide; the empty view shows when no app qualifies.
	 */
	private void setSwipeDismissAdapter() {
		SwipeDismissAdapter ada = new SwipeDismissAdapter(adapter, this);
		ada.setAbsListView(swipeListView);
		ada.setIsParentHorizontalScrollContainer(true);
		ada.setFrontViewResId(R.id.front);
		ada.setBackLTViewResId(R.id.backTextLeft);
		ada.setBackRTViewResId(R.id.backTextRight);
		ada.setMoveDirection(0);
		swipeListView.setEmptyView(findViewById(R.id.add_empty));
		swipeListView.setAdapter(ada);
	}

	public class ListAppTask extends AsyncTask<Boolean, Void, List<AddItem>>
	{
		@Override
		protected List<AddItem> doInBackground(Boolean... args)
		{
			PackageManager pManager = cont.getPackageManager();
			List<AddItem> data = new ArrayList<AddItem>();
			List<ApplicationInfo> packagess = pManager.getInstalledApplications(0);	

			String s = "";
			// Modes below 4 take apps missing from the stored list; the else branch takes only
			// apps present in it.
			if (addType < 4)
			{
				// Add 


				switch (addType)
				{
				case 1:
					s = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE).getString("Cleandroid_gamelist", null);
					break;
				case 2:
					s = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE).getString("Cleandroid_iglisttask", null);
					break;
				case 3:
					s = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE).getString("Cleandroid_iglisttrash", null);
					break;	

				}

				// With nothing stored, the exclusion list stays empty and every qualifying
				// installed app is offered.
				List<String> listNotAdd = new ArrayList<String>();
				if(s!=null)
				{
					listNotAdd = getListFromPresTr(s);
				}


				for (int i = 0; i < packagess.size(); i++)
				{
					ApplicationInfo pack = packagess.get(i); 
					if (!listNotAdd.contains(pack.packageName))
					{

						// Packages that CleandroidMain.isInvalidPackage rejects are not shown in
						// either mode.
						boolean systemapp = CleandroidMain.isInvalidPackage(pManager, pack);

						if (!systemapp)
						{
							String packageName = pack.packageName;

							try
							{
								String appName = pack.loadLabel(cont.getPackageManager()).toString();

								Drawable appIcon = null;
								try
								{
									// If the icon fails with an Exception the default icon is
									// used; with an Error the icon stays null and the adapter
									// leaves the row image unchanged.
									appIcon = pack.loadIcon(cont.getPackageManager());
								}
								catch (Exception e)	{
									appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
									e.printStackTrace();
								}
								catch (Error e){ 
									appIcon = null;
									e.printStackTrace();
								}
								AddItem pi = new AddItem(cont,  appName, packageName, appIcon, addType);

								data.add(pi);

							}
							catch (Exception e) {
								// A failure for one app is logged and only that app is skipped.
								Crashlytics.logException(e);
							}	
						}
					}

				}
			}
			else
			{
				// REMOVE
				if (addType == 4)
				{
					s = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE).getString("Cleandroid_iglisttask", null);
				}
				else
				{
					s = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE).getString("Cleandroid_gamelist", null);
				}


				// If no list is stored, nothing is offered in remove mode and the result is empty.
				List<String> listNotAdd = new ArrayList<String>();
				if(s!=null)
				{					
					listNotAdd = getListFromPresTr(s);

					for (int i = 0; i < packagess.size(); i++)
					{		

						ApplicationInfo pack = packagess.get(i);		
						if (listNotAdd.contains(pack.packageName))
						{
							boolean systemapp = CleandroidMain.isInvalidPackage(pManager, pack);

							if (!systemapp)
							{
								String packageName = pack.packageName;

								try
								{
									String appName = pack.loadLabel(cont.getPackageManager()).toString();

									Drawable appIcon = null;
									try
									{
										appIcon = pack.loadIcon(cont.getPackageManager());
									}
									catch (Exception e)	{
										appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
										e.printStackTrace();
									}
									catch (Error e){ 
										appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
										e.printStackTrace();
									}
									AddItem pi = new AddItem(cont,  appName, packageName, appIcon, addType);
									data.add(pi);

								}
								catch (Exception e) {
									Crashlytics.logException(e);
								}	
							}
						}
					}
				}
			}
			// Sorted here, on the background thread, by the locale-aware comparator below.
			Collections.sort(data, sAppNameComparator);
			return data;
		}
		@Override
		protected void onPostExecute(List<AddItem> result) {
			// Refilled in place rather than replaced, since AddAdapter holds this same list.
			data.clear();
			data.addAll(result);
			adapter.notifyDataSetChanged();
			setSwipeDismissAdapter();
			setAnimateAdapters();
		}
	}

	private static final Comparator<Object> sAppNameComparator = new Comparator<Object>() {
		// Collator orders names by the default locale's rules rather than by raw character code.
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Object ob1, Object ob2) {
			AddItem insApp1 = (AddItem) ob1;
			AddItem insApp2 = (AddItem) ob2;
			return collator.compare(insApp1.appName, insApp2.appName);
		}
	};

	/**
	 * Scales by densityDpi over the 160 dpi baseline and truncates: 10 dp at 480 dpi gives 10 × 3
	 * = 30 px.
	 */
	public int convertDpToPixel(float dp){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	private boolean isSystemPackage(ApplicationInfo pkgInfo) {
		return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
	}


	List<String> getListFromPresTr(String str ){
		List<String> l = new ArrayList<String>();
		for( String s : str.split("@@")){
			l.add(s);
		}

		try{ if(l.size()>0)
		{
			return l;
		}
		}catch (Exception e)
		{
			Crashlytics.logException(e);
		}
		return null;
	}
	/**
	 * Back sets the same refresh flags as the done button, so both exits leave the calling screen
	 * ready to reload.
	 */
	@Override 
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK){
			switch (addType)
			{
			case 1:
			case 5:
				GameBoosterActivity.needRefresh = true;
				break;	
			case 2:
			case 4:
				RamBoosterActivity.needRefresh = true;
				break;	
			case 3:
				TrashStandardActivity.needRefresh = true;
				TrashAdvancedActivity.needRefresh = true;
				break;	
			}
			finish();					
			overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_down);
			return true;
		}else{
			return false;	
		}
	}
}
