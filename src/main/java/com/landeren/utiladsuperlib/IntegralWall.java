/*
 * Ad base for point walls, adding a stored exchange listener and an abstract exchange step.
 */
package com.landeren.utiladsuperlib;

import android.content.Context;

public abstract class IntegralWall extends AdSuper {
	protected OnExchangeListener mExchangeListener;

	public IntegralWall(Context activity, OnExchangeListener exchangeListener) {
		super(activity);
		mExchangeListener = exchangeListener;
	}
	
	public abstract void exchange();
}
