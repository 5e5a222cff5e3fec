/*
 * Starts the Umeng push agent for the given context, enables it, and logs the device registration
 * id.
 */
package com.landeren.utilumenglib;

import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class UmengMsg{
	public UmengMsg(Context mContext) {
		PushAgent.getInstance(mContext).onAppStart();
		PushAgent.getInstance(mContext).enable();
        Log.v("TAG", "device_token ::" +UmengRegistrar.getRegistrationId(mContext));
    }
}
