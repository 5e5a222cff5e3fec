/*
 * The launcher starts UtilElmeTia, installs a main-looper handler for JavaDialogHelper and creates
 * a UmengMsg. After that it forwards onPause and onResume to UtilElmeTia.
 */
package com.landeren.keep;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landeren.elmetia.UtilElmeTia;
import com.landeren.popule.DialogMessage;
import com.landeren.popule.JavaDialogHelper;
import com.landeren.utilumenglib.UmengMsg;

/**
 * The launcher: the host's part of the game's start. The game engine itself is not here.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilElmeTia.init(this);
		JavaDialogHelper.init(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only message 1 is handled: its DialogMessage becomes an alert whose OK button
				// just closes it. Other what values are ignored.
				if (msg.what == 1) {
					DialogMessage dm = (DialogMessage) msg.obj;
					new AlertDialog.Builder(MainActivity.this).setTitle(dm.title).setMessage(dm.msg)
							.setPositiveButton(android.R.string.ok, null).show();
				}
			}
		});
		// The instance is not kept here.
		new UmengMsg(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilElmeTia.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilElmeTia.onResume(this);
	}
}
