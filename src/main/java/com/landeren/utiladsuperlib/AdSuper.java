/*
 * Abstract base for each ad platform wrapper, holding its context and load flag, with show,
 * banner, lifecycle and teardown hooks that each subclass fills in.
 */
package com.landeren.utiladsuperlib;

import android.content.Context;

/**
 * 广告基类
 *
 */
public abstract class AdSuper {
	
	protected boolean mLoadState;
	protected Context mActivity;
	
	public AdSuper(Context activity){
		this.mActivity = activity;
	}

	/**
	 * 显示广告
	 */
	public abstract void show();

	/**
	 * 显示Banner
	 */
	public abstract void showBanner();

	public abstract void hideBanner();

	public abstract void onResume();

	public abstract void onPause();

	/**
	 * 销毁
	 */
	public abstract void destory();

	public abstract  boolean getLoadStates();
}
