/*
 * Runs a screen that resets Wi-Fi by turning the radio off and on, plays a frame animation while
 * it waits, and lists details of the current connection. A reset enables the WifiReceiver
 * component, starts the animation, and posts two runnables on the main-thread handler: a check of
 * the static mSucceed flag once a second, and a 60-second timeout. Whichever one acts first stops
 * the animation and shows a dialog. ListAppTask reads the stored WifiInfo off the UI thread and
 * refills the static data list behind the adapter. It runs at creation, after each press of the
 * reset button and after a success.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;
import com.jalverel.cleandroid.NetworkActivity.NetworkList;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class WIfiActivity extends BaseActivity {
	
	private WifiInfo              myWifiInfo;
	private WifiManager           myWifiManager;
	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper and every
	 * posted runnable runs on the UI thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * In this file it is only ever set to false; the success check waits for another caller to set
	 * it to true through setmSucceed.
	 */
	public static boolean mSucceed = false;
	/**
	 * Guards against a second success dialog for the same reset: mSuc sets it true when it
	 * reports, and doStuff clears it before the next attempt.
	 */
	private static boolean shownSucceed = false;
	/**
	 * Assigned in onCreate and used by the runnables, dialogs, list items and RegBroadcast, so
	 * those need onCreate to have run first.
	 */
	static Context cont = null; 
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	Typeface font_xolonium = null;
	Button btn_reset;
	ImageView animView;
	AnimationDrawable frameAnimation;
	/**
	 * Static, and handed to the adapter in onCreate; onPostExecute changes this same list in place
	 * rather than replacing it.
	 */
	private static List<NetworkList> data;
	private ListView infoListView;
	private NetworkListAdapter adapter;

	public static boolean ismSucceed() {
		return mSucceed;
	}

	public static void setmSucceed(boolean mSucc) {
		mSucceed = mSucc;
	}

	public static boolean isshownSucceed() {
		return shownSucceed;
	}

	public static void setshownSucceed(boolean mSucc) {
		shownSucceed = mSucc;
	}

	
	/**
	 * Timeout posted by doStuff 60000 ms after a reset starts. It reports failure and, through
	 * StopAnimation, cancels itself and disables the receiver, but it leaves the once-a-second
	 * mSuc check posted.
	 */
	private Runnable mReachedLimit = new Runnable()
	{
		public void run()
		{

			Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.cd_info));
      		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      		Spannable WordtoSpanSum = new SpannableString(cont.getResources().getString(R.string.wifi_unsuc));								           
        	WordtoSpanSum.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanSum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_ok));								           
        	WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	
					// If building or showing the dialog throws, the error is swallowed and
					// StopAnimation is skipped as well.
					try {
					new AlertDialog.Builder(cont)
					.setTitle(WordtoSpanTi)
					.setMessage(WordtoSpanSum)
					.setPositiveButton(WordtoSpanBut, null)
					.show();							
					StopAnimation();
					} catch (Exception e) {
					}
		}
	};
	
	/**
	 * Polling loop started by doStuff: each run either reports success once or posts itself again
	 * 1000 ms later.
	 */
	private Runnable mSuc = new Runnable()
	{
		public void run()
		{
				// Both conditions are needed: the first reset flag wins, then shownSucceed blocks
				// repeats even if mSucceed is set again.
				if (ismSucceed() && !isshownSucceed())
				{
					setmSucceed(false);
					setshownSucceed(true);
					RegBroadcast(false);
					StopAnimation();
					// Refreshes the snapshot before the task starts, so the list and the dialog
					// below show the new connection rather than the one read in onCreate.
					myWifiInfo = myWifiManager.getConnectionInfo();
					if (Build.VERSION.SDK_INT >= 11) {
						new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
					} else {
						new ListAppTask().execute(true);
					}
					

					Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.cd_info));
		      		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		      		// The reading comes from the WifiInfo refreshed above.
		      		// calculateSignalLevel maps the RSSI onto 0..3, so the text reads from "0/4"
		      		// up to "3/4".
		      		Spannable WordtoSpanSum = new SpannableString(cont.getResources().getString(R.string.wifi_suc) + " " + (Integer.toString(myWifiInfo.getRssi())) + "dBm" + " (" + (Integer.toString(WifiManager.calculateSignalLevel(myWifiInfo.getRssi(), 4))) + "/4" + " Signal Level)");								           
		        	WordtoSpanSum.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanSum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		      		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_ok));								           
		        	WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	
							new AlertDialog.Builder(cont)
							.setTitle(WordtoSpanTi)
							.setMessage(WordtoSpanSum)
							.setPositiveButton(WordtoSpanBut, null)
							.show();	
					// This clears any queued copy and ends the poll.
					mHandler.removeCallbacks(mSuc);
					return;
				}
				// No success yet, so the check runs again in one second. Only the success branch
				// and onStop remove it.
				mHandler.postDelayed(mSuc, 1000);
		}
	};
	
 
	/**
	 * Wires up the action bar, both buttons, the animation view and the list adapter, then loads
	 * the list once. cont must be set before the listeners or the task can use it.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		try
		{
		CleandroidMain.CheckChangeLanguage(this, this);
		} catch (Exception err) {}
		setContentView(R.layout.wifi_setter);
		cont = this;
		if(Build.VERSION.SDK_INT < 14) {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color_green));
        }
		// The connection info is read here. A successful reset reads it again and reloads the
		// list.
		myWifiManager   = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	myWifiInfo = myWifiManager.getConnectionInfo();
    	getSupportActionBar().setDisplayUseLogoEnabled(true);
    	getSupportActionBar().setDisplayShowTitleEnabled(false);
    	getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.wifi_logo));
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); 
        font_xolonium = Typeface.createFromAsset(getAssets(), TF_PATH_XOLONIUM);
        btn_reset = (Button) findViewById(R.id.id_button_wifi);
        btn_reset.setTypeface(font_xolonium);
        btn_reset.setOnClickListener(new View.OnClickListener() { 
		@Override
        public void onClick(View v) { 
				// Refresh may only show a dialog and return, and the task starts straight after,
				// so the list shows whatever state the connection is in at this moment.
				Refresh(); 
				try {
					if (Build.VERSION.SDK_INT >= 11)
					{	
					new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
					} else {
					new ListAppTask().execute(true);
					}
	 	 	             } catch (Exception e) {
	 	 	            	 Crashlytics.logException(e);
	 	 	             }
			}	
});	
		Button btn_info = (Button) findViewById(R.id.id_button_wifi_info);
		btn_info.setTypeface(font_xolonium);
		btn_info.setOnClickListener(new View.OnClickListener() { 
		@Override
        public void onClick(View v) { 		
				Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.cd_info));
	      		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	      		Spannable WordtoSpanSum = new SpannableString(cont.getResources().getString(R.string.wifi_info));								           
	        	WordtoSpanSum.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanSum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	      		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_ok));								           
	        	WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				new AlertDialog.Builder(cont)
				.setTitle(WordtoSpanTi)
				.setMessage(WordtoSpanSum)
				.setPositiveButton(WordtoSpanBut, null)
				.show();					
			}	
});
		animView = (ImageView) findViewById(R.id.wifi_anim);
		animView.setBackgroundResource(R.drawable.wifi_animation_list);
		frameAnimation = (AnimationDrawable) animView.getBackground();
		data = new ArrayList<NetworkList>();
		infoListView = (ListView) this.findViewById(R.id.wifiinfo_list);
        adapter = new NetworkListAdapter(cont, data);
        infoListView.setAdapter(adapter);
		// Switches the window to fullscreen. onDestroy and both exit paths switch it back.
		updateFullscreenStatus(true); 
		try {				
				if (Build.VERSION.SDK_INT >= 11)
				{	
				new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
				} else {
				new ListAppTask().execute(true);
				}
			     } catch (Exception e) {
			    	 Crashlytics.logException(e);
			     }
	}
	
	//Get local ipaddress for wifi
	@SuppressLint("NewApi")
	private String wifiIpAddress() {
	  WifiManager wifiManager = (WifiManager) cont.getSystemService(WIFI_SERVICE);
	  // WifiInfo returns 0 when there is no address; BigInteger then gives a one-byte array,
	  // getByAddress rejects it, and "" is returned.
	  int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
	  // Convert little-endian to big-endian if needed
	  if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
	    ipAddress = Integer.reverseBytes(ipAddress);
	  }
	  byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
	  String ipAddressString = "";
	  try {
	        ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
	    } catch (Exception ex) {
	    }
	  return ipAddressString;
	}
    
    /**
     * Returns the hardware address of the first interface whose name matches, ignoring case, or of
     * the first interface at all when the name is null. It returns "" when no interface matches,
     * when that interface has no address, or when listing fails.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                buf.append(String.format("%02X:", mac[idx]));       
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { }
        return "";
    }

    @Override
    public void onRestart()
    {    
          super.onRestart();  //call super class onRestart() first 
    }
    
    @Override
    public void onResume() {
	    // Binds the animation drawable again so that frameAnimation is the one currently on the
	    // view.
	    try {
	    	
	        animView.setBackgroundResource(R.drawable.wifi_animation_list);
			frameAnimation = (AnimationDrawable) animView.getBackground();
		  		
	    } catch (Exception err) {}
		super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    } 
    
    @Override
    public void onStart()
    {
          super.onStart();
    }
    
	@Override
	public void onStop()
	{
		super.onStop();
		// Stopping ends the once-a-second success poll, and StopAnimation ends the attempt with
		// its receiver and timeout.
		mHandler.removeCallbacks(mSuc);
		StopAnimation();
		   
	}
	
	@Override
	public void onDestroy()
	{
		// Restores the non-fullscreen flags before the window goes away.
		updateFullscreenStatus(false);
	    super.onDestroy();
	}

    /**
     * Returns true only when the Wi-Fi network is CONNECTING or CONNECTED, not merely when the
     * radio is on. ListAppTask uses the same test to decide whether to show the list.
     */
    boolean isWiFiEnabled() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

	public void Refresh () {
		
		// When Wi-Fi is not connected, the reset happens only if the user taps the positive
		// button. Cancel leaves everything untouched.
		if (isWiFiEnabled())
		{
			doStuff();
		} else {
		        Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.wifi_on_title));
	      		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	      		Spannable WordtoSpanSum = new SpannableString(cont.getResources().getString(R.string.wifi_on_summary));
	      		WordtoSpanSum.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanSum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	      		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_wifi_on));
	      		WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	      		new AlertDialog.Builder(this)
					.setTitle(WordtoSpanTi)
					.setMessage(WordtoSpanSum)
					.setPositiveButton(WordtoSpanBut, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {

																doStuff();
														    }
														})
								    .setNegativeButton(R.string.cd_cancel, null)
								    .show();
	    	
			return;
		}
	}
	
	/**
	 * Starts one reset attempt. The flags are cleared first so that a leftover success from an
	 * earlier attempt cannot end this one at once.
	 */
	void doStuff () {
		
		setmSucceed(false);
		setshownSucceed(false);
		// Posted before the radio is toggled; since both run on the UI thread, its first check
		// happens only after this method returns.
		mHandler.post(mSuc);
		StartAnimation();
		toggleWifi(false);
		try {
		    // Blocks the UI thread for 500 ms between switching off and switching on.
		    Thread.sleep(500);
		    } catch(InterruptedException e) {
		      }
		toggleWifi(true);
		// Starts the 60-second timeout, which StopAnimation cancels.
		mHandler.postDelayed(mReachedLimit, 60000);
	}
	
	/**
	 * Any failure to change the radio state is ignored, so the attempt goes on and may end in the
	 * timeout.
	 */
	void toggleWifi(boolean tog) {
	   try {
	        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	        wifiManager.setWifiEnabled(tog);
	    } catch (Exception e) {}
	}
		
	/**
	 * Enables the receiver component before the animation starts, so it is active for the whole
	 * toggle.
	 */
	private void StartAnimation() {
		RegBroadcast(true);
		animView.setBackgroundResource(R.drawable.wifi_animation_list);
		frameAnimation = (AnimationDrawable) animView.getBackground();
		frameAnimation.start();
			
	}
	
/**
 * Undoes StartAnimation: it disables the receiver, stops the frames, shows the static wifi5 image
 * and cancels the pending timeout.
 */
private void StopAnimation() {
	RegBroadcast(false);
	frameAnimation.stop();
	animView.setBackgroundResource(R.drawable.wifi5);
	mHandler.removeCallbacks(mReachedLimit);
}

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
private void updateFullscreenStatus(boolean bUseFullscreen) {
    // Sets one of the two opposing window flags and clears the other, so they never both stay set.
    if (bUseFullscreen) {
    	try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	} catch (Exception err) {}
    } else {
    	try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	} catch (Exception err) {}
    }
    // Three separate layout requests, each in its own try, so that one failing lookup does not
    // stop the others.
    try 
    {
   	 getWindow().getDecorView().findViewById(android.R.id.content).requestLayout();
    } catch (Exception e) {}
    try
    {
   	 findViewById(android.R.id.content).requestLayout();
    } catch (Exception e) {}
    try
    {
	   	 findViewById(android.R.id.content).getRootView().requestLayout(); // id = content for action bar and content layout
    } catch (Exception e) {}
}

/**
 * Turns WifiReceiver on or off at package level with DONT_KILL_APP. It writes only when the state
 * needs to change: enabling from DISABLED or DEFAULT, disabling from ENABLED. Any other state is
 * left alone.
 */
private void RegBroadcast(boolean flag) {
	try
	{   
		ComponentName component = new ComponentName(cont,
		        WifiReceiver.class);

		int status = cont.getPackageManager().getComponentEnabledSetting(component);

		if (status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED && flag == false) {
		    cont.getPackageManager().setComponentEnabledSetting(component,
		        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		} else if ((status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) && flag == true) {
		    cont.getPackageManager().setComponentEnabledSetting(component,
		        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		}
			} catch (Exception e)
			{
				Crashlytics.logException(e);
			}
}


//Activity Stuff
@Override
public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
        // The home button and the back key both restore the window flags, finish the activity and
        // play the same slide transition.
        case android.R.id.home: {
    		updateFullscreenStatus(false);
    		finish();
    		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    		return true;
    	}
        default:
                return super.onOptionsItemSelected(item); 
        }
}

@Override
@TargetApi(Build.VERSION_CODES.FROYO)
public boolean onKeyDown(int keyCode, KeyEvent event) { 
    // Consumes only the back key; every other key goes to the superclass.
    if (keyCode==KeyEvent.KEYCODE_BACK ) { 
		updateFullscreenStatus(false);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		return true;
    }
    return super.onKeyDown(keyCode, event); 
}

//End Activity Stuff

	public class ListAppTask extends AsyncTask<Boolean, Void, List<NetworkList>> {

	@Override
	protected List<NetworkList> doInBackground(Boolean... args) {
	
		// Builds the rows from the myWifiInfo snapshot, which only onCreate and the success check
		// refresh. It returns null when Wi-Fi is not connected, and onPostExecute then hides the
		// list.
		if (isWiFiEnabled()){
			List<NetworkList> newData = new ArrayList<NetworkList>();
			int tempMyIP = myWifiInfo.getIpAddress();
			int tempMyIP3 = tempMyIP >>> 24;
			int tempMyIP2 = tempMyIP & 0xFFFFFF;
			int tempMyIP12 = tempMyIP2 / 65536;
			int tempMyIP22 = tempMyIP2 % 65536;
			int tempMyIP13 = tempMyIP22 / 256;
			int tempMyIP14 = tempMyIP22 % 256;
			String myIp = String.valueOf(tempMyIP14) +  "." + String.valueOf(tempMyIP13) + "." + String.valueOf(tempMyIP12) + "." + String.valueOf(tempMyIP3);
			String myMac = myWifiInfo.getMacAddress();
			// From API 11 on, the IP and MAC come from wifiIpAddress and the wlan0 interface
			// instead of WifiInfo.
			if(Build.VERSION.SDK_INT >= 11) {
				myIp = wifiIpAddress();
				myMac = getMACAddress("wlan0");
			}
			String mySpeed = myWifiInfo.getLinkSpeed() + " Mbps";
			newData.add(new NetworkList(cont, R.string.wifi_ip, myIp));
			newData.add(new NetworkList(cont, R.string.wifi_ssid, myWifiInfo.getSSID()));
			newData.add(new NetworkList(cont, R.string.wifi_bssid, myWifiInfo.getBSSID()));
			newData.add(new NetworkList(cont, R.string.wifi_speed, mySpeed));
			newData.add(new NetworkList(cont, R.string.wifi_rssi, String.valueOf(myWifiInfo.getRssi())));
			newData.add(new NetworkList(cont, R.string.wifi_mac, myMac));
			
			return newData;
		}
		
		return null;
	}


	@Override
	protected void onPostExecute(List<NetworkList> result) {
		// Runs on the UI thread, so changing the list shared with the adapter and calling
		// notifyDataSetChanged here is done in the order the adapter needs.
		if(result!=null){
			infoListView.setVisibility(View.VISIBLE);
			data.clear();
			data.addAll(result);
			adapter.notifyDataSetChanged();
		}else{
			infoListView.setVisibility(View.GONE);
		}
	}
}
	
}
