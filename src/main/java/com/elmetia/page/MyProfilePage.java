/*
 * A UserProfilePage that always passes true as the third argument, and whose back press finishes
 * the current activity instead of using the inherited handling.
 */
package com.elmetia.page;

import com.elmetia.core.ActivityContextHolder;
import com.elmetia.entity.UserModel;

/**
 * A profile page that always passes true as the third constructor argument.
 */
public class MyProfilePage extends UserProfilePage {

	public MyProfilePage(boolean hasTitleBar, UserModel userModel) {
		super(hasTitleBar, userModel, true);
	}

	@Override
	public void onBackPressed() {
		ActivityContextHolder.finishCurrent();
	}

}
