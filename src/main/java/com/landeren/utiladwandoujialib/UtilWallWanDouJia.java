package com.landeren.utiladwandoujialib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.landeren.utiladsuperlib.IntegralWall;
import com.landeren.utiladsuperlib.OnExchangeListener;
import com.wandoujia.ads.sdk.AdListener;
import com.wandoujia.ads.sdk.Ads;
import com.wandoujia.ads.sdk.loader.Fetcher;

/**
 * Integral-wall variant that uses the app wall format only. The constructor initialises the SDK
 * and preloads the wall.
 */
public class UtilWallWanDouJia extends IntegralWall{

	public final String TAG = "UtilAdWanDouJia";

	public static final String AppKey_ID   = "YOUR_APP_KEY_ID";
	public static final String SECRET_KEY  = "YOUR_SECRET_KEY";
	public final String ADS_WALL_ID = "YOUR_WALL_AD_ID";
	private boolean isLoaded = false;
	/** The thread that waits for the wall to load before showing it, while one waits. */
	private Thread waitThread;

  	public UtilWallWanDouJia(Context context, OnExchangeListener listener) {
		super(context, listener);

  		try {
  			// A failed init is only printed, and the preload below still runs.
  			Ads.init(mActivity, AppKey_ID, SECRET_KEY);
		} catch (Exception e) {
	  		e.printStackTrace();
		}
  		
  		AdListener mAdListener = new AdListener() {
  			@Override
  			public void onAdPresent() {
  			}

  			@Override
  			public void onAdReady() {
  				// Becomes true once the wall has loaded, and is never reset.
  				isLoaded = true;
  			}

  			@Override
  			public void onAdDismiss() {

  			}

  			@Override
  			public void onLoadFailure() {

  			}
  		};
  		
  		Ads.preLoad(mActivity, Fetcher.AdFormat.appwall, "Game", ADS_WALL_ID, mAdListener);
	}



  	@Override
  	public void show() {

  		// Shows immediately if the wall is loaded. Otherwise it preloads and waits on a background
  		// thread, unless one already waits.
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
							// Checks once per second with no limit, and stops only on load or
							// interrupt (destory interrupts it).
							Thread.sleep(1000);
  						}

  						// Ads data had been loaded
  						Log.d(TAG, "Ads data had been loaded.");
  						// Posted to the main thread because this code runs on the polling thread.
  						new Handler(Looper.getMainLooper()).post(new Runnable() {
  							@Override
  							public void run() {
  								Ads.showAppWall(mActivity, ADS_WALL_ID);
  							}

  						});
  					} catch (InterruptedException e) {
  						// An interrupt abandons the wait, and the wall is not shown.
  						e.printStackTrace();
  					}
  				}
  			};
  			waitThread.start();
  		}	
	}


	@Override
	public void exchange() {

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

	@Override
	public void destory() {
		if (waitThread != null) {
			waitThread.interrupt();
		}
	}



	@Override
	public boolean getLoadStates() {
		return isLoaded;
	}

}
