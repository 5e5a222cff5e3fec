package com.landeren.elmetia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elmetia.open.ElmeTia;

/**
 * Static wrapper that starts ElmeTia with this app's key and secret.
 */
public class UtilElmeTia {
	private final static String APPKey="YOUR_ELMETIA_APP_KEY";
	private final static String APPSecret="YOUR_ELMETIA_APP_SECRET";
	private static Context mContext=null;
	/**
	 * Keeps the activity in a static field, so it stays reachable while the class is loaded.
	 */
	public static void init(Activity act){
		Log.v("TAG", "UtilElmeTia");
		mContext=act;
		ElmeTia.startWithAppKey(act, APPKey, APPSecret);
		Log.v("TAG", "UtilKTPlay结束");
	}
	
    /**
     * Forwards the host's pause to ElmeTia.
     */
    public static void onPause(Context context) {
		ElmeTia.onPause(context);    	
	}
	
	public static void onResume(Context context){
		ElmeTia.onResume(context);	 
	} 
}
