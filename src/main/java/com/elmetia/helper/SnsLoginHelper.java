package com.elmetia.helper;

import com.elmetia.core.Session;
import com.elmetia.page.BasePage;
import com.elmetia.page.MsgBoxListPage;
import com.elmetia.res.R;

/**
 * Login checks for pages.
 */
public class SnsLoginHelper {

	/**
	 * Whether the user is logged in; if not, the user is asked to log in first.
	 */
	public static boolean checkLoggedIn(MsgBoxListPage page) {
		if (Session.getInstance().isLoggedIn()) {
			return true;
		}
		ToastHelper.show(BasePage.currentActivity(), BasePage.currentActivity().getString(R.string.kt_error_user_unlogin));
		return false;
	}
}
