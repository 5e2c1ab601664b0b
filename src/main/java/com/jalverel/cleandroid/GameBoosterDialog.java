/*
 * Builds a game-booster screen that scans installed apps, keeps those recognised as games, and
 * shows them in a swipe list where swiping an item launches that app and shows a toast with a
 * percentage. onCreate sets up the views, starts the progress wheel and runs ListAppTask in the
 * background. Its onPostExecute fills the list, wraps the adapter, saves the found package names
 * to preferences and posts mStopTextScan, which stops the wheel and starts a chain of runnables
 * that collapse the scanning panel in steps. The static act, data, pw_scanning and mHandler are
 * shared with the static runnables, so onCreate must assign them before any runnable is posted. A
 * swipe sets needRefresh, and the next onResume rescans.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameBoosterDialog extends BaseActivity implements OnDismissCallback, ContextualUndoAdapter.DeleteItemCallback {


	Context cont;
	private SwipeListTaskAdapterTrans adapter;
	/**
	 * Static so the static runnables can read its size; onCreate replaces it with a new list that
	 * the adapter also holds, so later clear and addAll calls change what the list shows.
	 */
	private static List<TaskInfoItem> data = null;
	private ListView swipeListView;
	PackageManager pManager;
	/**
	 * Set by onDismiss and cleared by refresh, so a rescan happens only once after a launch.
	 */
	public static boolean needRefresh = false;
	Typeface font_xolonium = null;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	static Activity act = null;
	/**
	 * Maps a package-name prefix to the summary text shown for matching apps, filled from the
	 * game_list resource.
	 */
	Map<String, String> packBeg_summary = new HashMap<String, String>();
	private static Runnable mUpdateTextNum;
	Typeface font_digital = null;
	static final String TF_PATH_DIGITAL = "fonts/digital.ttf";
	/**
	 * Every runnable in this class posts to and removes itself from this one handler.
	 */
	static Handler mHandler = new Handler();
	int scanTextIndex = 0;
	@SuppressWarnings("unchecked")
	private static final Comparator sAppNameComparator = new Comparator() {
		private final Collator   collator = Collator.getInstance();
		@Override
		public int compare(Object object1, Object object2) {
			TaskInfoItem insApp1 = (TaskInfoItem)object1;
			TaskInfoItem insApp2 = (TaskInfoItem)object2;
			return collator.compare(insApp1.appName, insApp2.appName);
		}
	};
	/**
	 * Each resource entry is split on '#' into prefix and summary, so "pkg.prefix#text" maps
	 * pkg.prefix to text. An entry without '#' throws, is logged and skipped, and a repeated
	 * prefix keeps the later summary. This runs on every scan, so the map is refilled over its old
	 * contents.
	 */
	private void fillPack_Sum(){
		String prSaved[]= cont.getResources().getStringArray(R.array.game_list);
		for(int i = 0; i<prSaved.length;i++){
			try{
				String items[] = prSaved[i].split("#");
				packBeg_summary.put(items[0], items[1]);
			}catch(Exception ex1){
				Crashlytics.logException(ex1);
			}
		}
	}
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
		try{
			CleandroidMain.CheckChangeLanguage(this,this);
		}catch(Exception ex){}
		setContentView(R.layout.game_booster_dlayout);
		// A transparent window with no dimming lets the screen behind show around the dialog
		// layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		act = this;
		cont = this;
		data = new ArrayList<TaskInfoItem>();
		swipeListView = (ListView) findViewById(R.id.game_list);
		pw_scanning = (ProgressWheel) findViewById(R.id.id_game_progresswheel_scanning);
		adapter = new SwipeListTaskAdapterTrans(cont, data);
		pManager = cont.getPackageManager();
		font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
		font_digital = Typeface.createFromAsset(cont.getAssets(), TF_PATH_DIGITAL);
		TextView tv = (TextView) findViewById(R.id.id_game_scanning_text);
		tv.setTypeface(font_xolonium);
		TextView tv1 = (TextView) findViewById(R.id.id_game_header_title);
		tv1.setTypeface(font_xolonium);
		tv1.setText(R.string.game_swipe_to_launch);
		TextView tv2 = (TextView) findViewById(R.id.id_game_header_text_num_children);
		tv2.setTypeface(font_digital);
		swipeListView.setAdapter(adapter);
		mHandler.post(mscan_start_spin);
		tv.setText(R.string.game_empty);
		// From Honeycomb onward the task runs on the thread pool instead of the serial executor;
		// doInBackground ignores the Boolean argument.
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{Boolean.TRUE});
			else
				new ListAppTask().execute(new Boolean[]{Boolean.TRUE});
		}catch(Exception ex){};
		// Stops a touch outside the window from closing this dialog-styled activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setFinishOnTouchOutside(false);
	}
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean ret = false;
		switch(keycode) {
		case KeyEvent.KEYCODE_BACK:
			try{
				finish();
				overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
			}catch(Exception ex){};
			ret = true;
			break;
		}
		return ret;
	}
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
		super.onBackPressed();
	}	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume(){
		// refresh runs before super.onResume, so a pending rescan starts as the screen comes back.
		refresh();
		super.onResume();
	}
	/**
	 * After a launch, this restores the scanning panel to its saved height, re-sets the plain
	 * adapter, restarts the wheel and rescans; the flag is cleared first so later resumes do not
	 * start more scans.
	 */
	private void refresh() {
		if (needRefresh) {
			mHandler.post(mUpdateUnhideScan);
			swipeListView.setAdapter(adapter);
			mHandler.post(mscan_start_spin);
			needRefresh = false;
			try{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{Boolean.TRUE});
				else
					new ListAppTask().execute(new Boolean[]{Boolean.TRUE});
			}catch(Exception ex){};
		}
	}
	@Override
	public void deleteItem(int position) { 
		data.remove(position);
		adapter.notifyDataSetChanged();
	}
	private void setAnimateAdapters() { 
		// The bottom-in animation wraps the right-in animation, which wraps the plain adapter, so
		// both animations apply to each row.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(new SwingRightInAnimationAdapter(adapter));
		animAdapter.setAbsListView(swipeListView);
		swipeListView.setAdapter(animAdapter);
	}
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		needRefresh = true;
		// Shown as is if reverseSortedPositions is empty.
		String bPerc = "20%";
		String appName="";
		for (int position : reverseSortedPositions) {
			bPerc = getPercFromSummary(data.get(position).summary);
			data.get(position).Launch();
			appName = data.get(position).appName;
		}
		mHandler.post(mUpdateTextNum);
		Toast.makeText(cont,appName+" "+cont.getResources().getString(R.string.game_toast_boosted)+" "+bPerc, Toast.LENGTH_LONG).show();
	}
	/**
	 * Takes the text before the first '%' and the part after '-' as the upper bound. "Boost
	 * 10-20%" gives "Boost 10-20", then ["Boost 10", "20"], then getRand(20). If that part is not
	 * an integer, "20%" is returned.
	 */
	private String getPercFromSummary(String summ){
		String ret="";
		String tmp = summ.split("%")[0];
		String s []= tmp.split("-");
		ret="20%";
		try{
			ret = getRand(Integer.parseInt(s[1]));
		}catch(NumberFormatException nfe){}
		return ret;
	}
	/**
	 * nextInt(11) yields 0 to 10, so for end 20 the result is one of "10%" to "20%".
	 */
	String getRand(int end){
		Random rand = new Random();
		int offset = rand.nextInt(11);
		return Integer.toString(end - offset) + "%";
	}
	private void setSwipeDismissAdapter()
	{
		// This activity is the dismiss callback, so onDismiss receives the swiped positions; the
		// front and back ids name the row views the swipe moves and reveals.
		SwipeDismissAdapter ada = new SwipeDismissAdapter(adapter,this);
		ada.setAbsListView(swipeListView);
		ada.setIsParentHorizontalScrollContainer(true);
		ada.setFrontViewResId(R.id.front);
		ada.setBackLTViewResId(R.id.backTextLeft);
		ada.setBackRTViewResId(R.id.backTextRight);
		ada.setMoveDirection(0);
		swipeListView.setEmptyView(findViewById(R.id.game_empty));
		swipeListView.setAdapter(ada);
	}

	/**
	 * Stopping first means an already running service is started again instead of being left as
	 * is.
	 */
	void startGBService(){
		Intent i = new Intent(cont,ServiceGameBooster.class);
		try{
			cont.stopService(i);}catch(Exception ex){
		}
		cont.startService(i);
	}

	/**
	 * Returns false in every case, so ListAppTask never swaps in the boosted summary.
	 */
	private boolean isAlreadyBoosted(){
		boolean b = false;
		return b;
	}

	/**
	 * Scales by densityDpi over 160 and truncates; 10 dp at 320 dpi gives 20 px.
	 */
	public int convertDpToPixel(float dp){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	public class ListAppTask extends AsyncTask<Boolean, Void, List<TaskInfoItem>>{
		@Override
		protected List<TaskInfoItem> doInBackground(Boolean... args) {
			boolean isalreadyboosted;
			Resources r = cont.getResources();
			// This local list shadows the static data; it is built off the UI thread and copied
			// into the shared list in onPostExecute.
			List<TaskInfoItem> data = new ArrayList<TaskInfoItem>();
			fillPack_Sum();
			List<ApplicationInfo> packagess = pManager.getInstalledApplications(0);
			for (int i = 0; i < packagess.size(); i++) {
				ApplicationInfo pack = (ApplicationInfo)packagess.get(i);
				if(CleandroidMain.isInvalidPackage(pManager,pack))
					continue;
				// A null summary means the package matched neither a prefix nor the saved list, so
				// it is not treated as a game.
				String summ = getSumm(pack.packageName);
				if(summ==null) continue;
				try {
					ApplicationInfo packi = pManager.getApplicationInfo(pack.packageName, 0);
					String appName = packi.loadLabel(pManager).toString();
					Drawable appIcon; 
					// Error is caught as well as Exception, so a failed icon load falls back to
					// the default icon instead of dropping the app.
					try{
						appIcon = packi.loadIcon(pManager);
					}catch(Exception ex) { appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon); } 
					catch(Error er){ appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon); };
					isalreadyboosted = false;
					if(isAlreadyBoosted() == true) {
						isalreadyboosted = true;
						summ = r.getString(R.string.game_toast_boosted_summary);
					}
					TaskInfoItem ti = new TaskInfoItem(cont, GameBoosterDialog.act, 
							appName, pack.packageName, summ, appIcon, 0, true, isalreadyboosted, false);
					data.add(ti);
				}catch(Exception ex1){
					Crashlytics.logException(ex1);
				}
			}
			// Sorted before returning, so the list appears in name order.
			Collections.sort(data,sAppNameComparator);
			return(data);
		}
		@Override
		protected void onPostExecute(List<TaskInfoItem> result) {
			// Copying into the existing list keeps the adapter's reference valid.
			data.clear();
			data.addAll(result);
			adapter.notifyDataSetChanged();
			// The swipe adapter is attached first and the animation adapter second, so the list
			// ends with the animation adapter set.
			setSwipeDismissAdapter();
			setAnimateAdapters();
			mHandler.post(mStopTextScan);
			// Remember the found games as package names joined by "@@"
			String gList = null;
			SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
			// gList stays null when nothing was found, and that null is what gets stored.
			if(!data.isEmpty())
				gList = "";
			for(int i = 0; i<data.size(); i++){
				gList += data.get(i).packageName;
				gList += "@@";
			}
			// Trims the trailing "@@": "a.b@@c.d@@" becomes "a.b@@c.d".
			if(gList!=null && gList.length()>2)
				gList = gList.substring(0, gList.length()-2);
			// getSumm reads this list on later scans, so a package found once keeps matching by
			// exact name.
			pref.edit().putString("Cleandroid_gamelist", gList).commit();
		}
	}
	/**
	 * Reopens the scanning panel at initialScanHeight, which stays 0 until mUpdateHideScan1 has
	 * run once.
	 */
	private static Runnable mUpdateUnhideScan = new Runnable() {
		@Override
		public void run() {
			try{
				LinearLayout linScan = (LinearLayout) act.findViewById(R.id.id_game_scanning_lin_layout);
				LinearLayout.LayoutParams  relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				relParam.height = initialScanHeight;
				linScan.setLayoutParams(relParam );
				linScan.setVisibility(View.VISIBLE);
				TextView tv = (TextView) act.findViewById(R.id.id_game_scanning_text);
				tv.setText(R.string.game_empty);
				mHandler.removeCallbacks(mUpdateUnhideScan);
			}catch(Exception ex1){};
		}
	};
	/**
	 * Captured from the panel's measured height on the first collapse and reused by every later
	 * step.
	 */
	static int initialScanHeight =0;
	/**
	 * First of four collapse steps 100 ms apart, at 3/4, 1/2, 1/4 and then 0 of the height; a 200
	 * px panel goes 150, 100, 50, 0. Multiplying before dividing keeps 3/4 from truncating to 0.
	 */
	private static Runnable mUpdateHideScan1= new Runnable() {
		@Override
		public void run() {
			try{
				LinearLayout linScan = (LinearLayout) act.findViewById(R.id.id_game_scanning_lin_layout);
				LinearLayout.LayoutParams  relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(initialScanHeight == 0)
					initialScanHeight = linScan.getHeight();
				relParam.height = initialScanHeight * 3/4;
				linScan.setLayoutParams(relParam );
				mHandler.postDelayed(mUpdateHideScan2, 100);
				mHandler.removeCallbacks(mUpdateHideScan1);
			}catch(Exception ex1){};
		}
	};
	private static Runnable mUpdateHideScan2= new Runnable() {
		@Override
		public void run() {
			try{
				LinearLayout linScan = (LinearLayout) act.findViewById(R.id.id_game_scanning_lin_layout);
				LinearLayout.LayoutParams  relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				relParam.height = initialScanHeight/2;
				linScan.setLayoutParams(relParam);
				mHandler.postDelayed(mUpdateHideScan3, 100);
				mHandler.removeCallbacks(mUpdateHideScan2);
			}catch(Exception ex1){};
		}
	};
	private static Runnable mUpdateHideScan3= new Runnable() {
		@Override
		public void run() {
			try{
				LinearLayout linScan = (LinearLayout) act.findViewById(R.id.id_game_scanning_lin_layout);
				LinearLayout.LayoutParams  relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				relParam.height = initialScanHeight/4;
				linScan.setLayoutParams(relParam);
				mHandler.postDelayed(mUpdateHideScan4, 100);
				mHandler.removeCallbacks(mUpdateHideScan3);
			}catch(Exception ex1){};
		}
	};
	/**
	 * Last step: hides the panel and, if no games were found, switches the empty view to its
	 * no-results text.
	 */
	private static Runnable mUpdateHideScan4= new Runnable() {
		@Override
		public void run() {
			try{
				LinearLayout linScan = (LinearLayout) act.findViewById(R.id.id_game_scanning_lin_layout);
				LinearLayout.LayoutParams  relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				relParam.height = 0;
				linScan.setLayoutParams(relParam);
				linScan.setVisibility(View.GONE);
				if(data.size()<=0){
					TextView tv = (TextView) act.findViewById(R.id.game_empty);
					tv.setText(R.string.game_empty_null);
				}
				mHandler.removeCallbacks(mUpdateHideScan4);
			}catch(Exception ex1){};
		}
	};
	/**
	 * Shows the found count, stops the wheel and starts the collapse chain after 400 ms.
	 */
	private static Runnable mStopTextScan = new Runnable() {
		@Override
		public void run() {
			try{
				TextView tv = (TextView) act.findViewById(R.id.id_game_scanning_text);
				tv.setText(R.string.game_empty);
				TextView tv1 = (TextView) act.findViewById(R.id.id_game_header_text_num_children);
				tv1.setText(Integer.toString(data.size()));
				mHandler.post(mscan_stop_spin);
				mHandler.postDelayed(mUpdateHideScan1,  400);
				mHandler.removeCallbacks(mStopTextScan);
			}catch(Exception ex1){};
		}	
	};
	static{
		// Posted after a swipe to rewrite the header count from the shared list.
		mUpdateTextNum = new Runnable() {
			@Override
			public void run() {
				try{
					TextView tv1 = (TextView) act.findViewById(R.id.id_game_header_text_num_children);
					tv1.setText(Integer.toString(data.size()));
					mHandler.removeCallbacks(mUpdateTextNum);
				}catch(Exception ex1){};
			}	
		};
	}
	/**
	 * Assigned in onCreate; the spin runnables catch any exception, so a call before that point
	 * only prints a trace.
	 */
	private static ProgressWheel pw_scanning;
	private static Runnable mscan_start_spin = new Runnable() {
		@Override
		public void run() {
			try {
				// Resets and spins only when idle, so a repeated post does not restart a wheel
				// that is already spinning.
				if(!(pw_scanning.isSpinning)){
					pw_scanning.resetCount();
					pw_scanning.spin();
				}
			} catch (Exception e) { e.printStackTrace(); }
			mHandler.removeCallbacks(mscan_start_spin);
		}
	};
	private static Runnable mscan_stop_spin = new Runnable() {
		@Override
		public void run() {
			try {
				pw_scanning.stopSpinning();
				pw_scanning.resetCount();
			} catch (Exception e) { try{e.printStackTrace();}catch(Exception ex){return;}}
			try{
				mHandler.removeCallbacks(mscan_stop_spin);
			}catch(Exception ex){};
		}
	};
	/**
	 * Returns the summary of the first stored prefix the package starts with. HashMap order
	 * decides which prefix wins when several match. Otherwise, if a saved list exists, an exact
	 * match gives "Boost 10-20%" and no match gives null. With no saved list and no prefix match,
	 * the result is null.
	 */
	private String getSumm(String pack){
		String ret = null;
		Object list[] = packBeg_summary.keySet().toArray();
		try{
		for(int i = 0;i<list.length;i++){
			if(pack.startsWith(list[i].toString())) {
					ret = packBeg_summary.get(list[i].toString());
					return ret;
			}
		}
	    SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
		String gList = pref.getString("Cleandroid_gamelist", null);
		if(gList!=null){
			String[] arrList = gList.split("@@");
			for(String s:arrList){
				if(s.equals(pack)){
					ret = "Boost 10-20%";
					break;
				}
			}
			return ret;
		}
		}catch(Exception ex){}
		return ret;
	}
	private boolean isSystemPackage(ApplicationInfo pkgInfo) {
		// True when the FLAG_SYSTEM bit is set in the app's flags.
		return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
				: false;
	}
}
