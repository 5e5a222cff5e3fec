/*
 * Sends dialog requests as handler messages, so the dialog is built wherever the registered
 * handler runs.
 */
package com.landeren.popule;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class JavaDialogHelper {

	private static Handler mHandler;

	/**
	 * Must run before any dialog request, because mHandler stays null until then.
	 */
	public static void init(Handler handler) {
		Log.v("TAG", "---------------JavaDialogHelper");
		mHandler = handler;
	}

	private static void showTipDialog(String title, String msg,
			boolean isChinese) {
		// The message uses what = 1 and carries a DialogMessage in obj.
		Message message = mHandler.obtainMessage();
		message.what = 1;
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = msg;
		dm.isChinese = isChinese;
		message.obj = dm;
		message.sendToTarget();
	}
}
