package com.landeren.utiladwandoujialib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.landeren.utiladsuperlib.AdSuper;
import com.wandoujia.ads.sdk.AdListener;
import com.wandoujia.ads.sdk.Ads;
import com.wandoujia.ads.sdk.loader.Fetcher;

/**
 * Uses the Wandoujia Ads SDK. The constructor initialises the SDK, then preloads an app wall and
 * an interstitial so that later show calls can find them ready.
 */
public class UtilAdWanDouJia extends AdSuper {

	public final String TAG = "UtilAdWanDouJia";

	public static final String AppKey_ID   = "YOUR_APP_KEY_ID";
	public static final String SECRET_KEY  = "YOUR_SECRET_KEY";
	public final String ADS_FULL_ID = "YOUR_FULL_AD_ID";   
	public final String ADS_WALL_ID = "YOUR_WALL_AD_ID";
	public final String ADS_BANNER_ID = "";
	private boolean isLoaded = false;
	/** The thread that waits for the wall to load before showing it, while one waits. */
	private Thread waitThread;
	private ViewGroup layout;

  	public UtilAdWanDouJia(Activity context) {
  		super(context);

  		try {
  			// A failed init is only printed, so construction continues and the preloads below
  			// still run.
  			Ads.init(mActivity,AppKey_ID,SECRET_KEY);
		} catch (Exception e) {
	  		e.printStackTrace();
		}
  		
  		AdListener mAdListener = new AdListener() {
  			@Override
  			public void onAdPresent() {
  			}

  			@Override
  			public void onAdReady() {
  				// Set when an ad finishes loading. It is never reset to false.
  				isLoaded = true;
  			}

  			@Override
  			public void onAdDismiss() {

  			}

  			@Override
  			public void onLoadFailure() {

  			}
  		};
		
  		// Both formats share this listener, so either one finishing its load sets the same flag.
  		Ads.preLoad(mActivity, Fetcher.AdFormat.appwall, "Game", ADS_WALL_ID, mAdListener);
		Ads.preLoad(mActivity, Fetcher.AdFormat.interstitial,"Game",ADS_FULL_ID, mAdListener);
		

	}

  	@Override
  	public void show() {
  		Ads.showAppWidget(mActivity, ADS_FULL_ID, null, Ads.ShowMode.FULL_SCREEN);
	
	}

	public void showAdWall()
	{
		// Shows at once if the wall is already loaded. Otherwise it starts a preload and polls on
		// a worker thread, unless a poll already waits.
		if(Ads.isLoaded(Fetcher.AdFormat.appwall, ADS_WALL_ID))
			Ads.showAppWall(mActivity, ADS_WALL_ID);
  		else if (waitThread == null || !waitThread.isAlive())
  		{
  			Ads.preLoad(mActivity, Fetcher.AdFormat.appwall, ADS_WALL_ID);
  			waitThread = new Thread() {
  				@Override
  				public void run() {
  					try {
  						// Wait for one second each time
  						while (!Ads.isLoaded(Fetcher.AdFormat.appwall, ADS_WALL_ID)) {
  							Log.d(TAG, "Wait loading for a while...");
							// Polls once a second with no upper bound. The loop ends only when the
							// wall is loaded or the thread is interrupted, as destory does.
							Thread.sleep(1000);
  						}

  						// Ads data had been loaded
  						Log.d(TAG, "Ads data had been loaded.");
  						// The show call is posted to the main looper because polling runs off the
  						// UI thread.
  						new Handler(Looper.getMainLooper()).post(new Runnable() {
  							@Override
  							public void run() {
  								Ads.showAppWall(mActivity, ADS_WALL_ID);
  							}

  						});
  					} catch (InterruptedException e) {
  						// An interrupt ends the wait without showing the wall.
  						e.printStackTrace();
  					}
  				}
  			};
  			waitThread.start();
  		}	
	
	}

 
 	@Override
	public boolean getLoadStates() {
		
		return isLoaded;
 	}

 	@Override
 	public void destory()
 	{
 		if (waitThread != null) {
 			waitThread.interrupt();
 		}
 	}

	@Override
	public void showBanner() {
	}

	@Override
	public void hideBanner() {
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

}
