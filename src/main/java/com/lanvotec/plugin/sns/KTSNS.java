package com.lanvotec.plugin.sns;

import android.content.Context;

/**
 * The SNS plugins and the accounts signed in through them.
 */
public class KTSNS {
	private static final String ACCOUNTS = "ktsns_accounts";

	/**
	 * Ends every SNS session: the stored accounts are dropped.
	 */
	public static void logoutAll(Context context) {
		context.getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
