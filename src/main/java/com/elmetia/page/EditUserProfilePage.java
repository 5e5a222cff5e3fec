/*
 * Builds one form page for editing the signed-in user's account, in one of four modes chosen by
 * the int given to the constructor: 0 changes the password, 1 the nickname, 2 the email, and 3
 * sets a first password. setupContent calls bindEditMode, where findViews hides every row and the
 * chosen bind method then shows only the views it needs and installs the submit listener. Each
 * listener validates input locally, showing a toast on failure, then sends a ForumApi request
 * carrying a ModifyProfileTask. That task's callback moves to the UI thread and either writes
 * server values into the shared userProfile, refreshes ProfileManager and closes the page, or
 * shows an error toast.
 */
package com.elmetia.page;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotec.util.DateUtil;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyboardUtil;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.api.ForumApi;
import com.elmetia.task.ModifyProfileTask;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.UserManager;
import com.elmetia.helper.ToastHelper;
import com.elmetia.res.R;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.tools.Tools;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Method List
 * * @see #bindNicknameMode();					//set nickname mode
 * * @see #bindChangePasswordMode();			//set password mode
 * * @see #bindEmailMode();					//set email mode
 */

public class EditUserProfilePage extends BasePage{
	
	/**
	 * Read from UserManager at construction. Its fields are assigned only inside success
	 * callbacks; nickname and email edits are written onto the result of copy() before sending.
	 */
	private UserModel userProfile;
	
	private EditText primaryInput;
	private EditText secondaryInput;
	private TextView submitButton;
	private TextView labelView;
	private View secondaryRow;
	/**
	 * Only 0 to 3 match a branch in bindEditMode. Any other value leaves every view hidden and
	 * sets no submit listener.
	 */
	private int editMode;
	
	/**
	 * Only stores the mode and the user here, because the views are looked up later from
	 * getContainer in setupContent.
	 */
	public EditUserProfilePage(int fromEditMode){
		super(true);
		
		this.editMode = fromEditMode;
		this.userProfile = UserManager.getInstance().getUser();
		
	}
	
	@Override
	protected void onViewCreated(View view) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.lanvotec_edit_profile_page;
	}
	
	@Override
	protected void setupContent() {
		// findViews reads from getContainer, so binding happens here rather than in the
		// constructor.
		bindEditMode();
	}
	
	private void bindEditMode(){
		// Must run before any bind method, since those methods only make views visible and rely on
		// everything starting out hidden.
		this.findViews();
		if(this.editMode == 0){ // change password
			this.bindChangePasswordMode();
		}else if(this.editMode == 1){ // nickname
			this.bindNicknameMode();
		}else if(this.editMode == 2){ // email
			this.bindEmailMode();
		}else if(this.editMode == 3){ // set password
			this.bindSetPasswordMode();
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public int[] getClickableIds() {
		// Only the submit id is listed; the bind methods attach its actual click listener.
		return new int[]{R.id.lanvotec_account_submit, };
	}
	
	public void findViews(){
		this.primaryInput = (EditText) this.getContainer().findViewById(R.id.lanvotec_edit_profile_row1_content);
		this.secondaryInput = (EditText) this.getContainer().findViewById(R.id.lanvotec_edit_profile_row2_content);
		this.submitButton = (TextView) this.getContainer().findViewById(R.id.lanvotec_account_submit);
		this.labelView = (TextView) this.getContainer().findViewById(R.id.lanvotec_edit_profile_row1_label);
		this.secondaryRow = this.getContainer().findViewById(R.id.lanvotec_second_row_container);
		
		
		// Starting all five views GONE lets each mode show just its own rows. For example,
		// nickname mode shows the label, primary input and submit, while secondaryRow stays
		// hidden.
		this.submitButton.setVisibility(View.GONE);
		this.secondaryRow.setVisibility(View.GONE);
		this.labelView.setVisibility(View.GONE);
		this.primaryInput.setVisibility(View.GONE);
		this.secondaryInput.setVisibility(View.GONE);
		
	}
	/**
	 * set edit nickname mode
	 * <br>first row show and set nickname into it 
	 * <br>second row stays hidden
	 */
	public void bindNicknameMode(){
		
		final Activity activity = currentActivity();
		this.primaryInput.setVisibility(View.VISIBLE);
		this.labelView.setVisibility(View.VISIBLE);
		this.labelView.setText(R.string.lanvotec_nickname_label);

		// The hint is formatted with 2 and 30, the same inclusive bounds that checkNickname
		// enforces.
		String text = String.format(activity.getString(R.string.lanvotec_nickname_hint),
				Integer.valueOf(2), Integer.valueOf(30));
		this.primaryInput.setHint(text);
		
		this.primaryInput.setText(this.userProfile.nickname);
		this.submitButton.setVisibility(View.VISIBLE);
		this.submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Here the keyboard is hidden unconditionally, while the other modes first check
				// getCurrentFocus.
				KeyboardUtil.hideSoftInputFromWindow(primaryInput);
				
				// checkNickname shows its own toast on failure, so a false result simply ends the
				// click.
				if(checkNickname(primaryInput.getText().toString()) == true){
					
					//modify user's nickname, use ModifyProfileTask
					final UserModel modifyProfile = userProfile.copy();
					// The typed nickname goes only into the copy; userProfile gets the value the
					// server returns.
					modifyProfile.nickname=primaryInput.getText().toString();
					
					ModifyProfileTask modifyNicknameTask = new ModifyProfileTask(EditUserProfilePage.this, new ResponseCallback(){

						@Override
						public void onResponse(final Response response) {
							
							// The response can arrive after the page was closed, so all UI work is
							// skipped then. The rest is posted with runOnUiThread rather than run
							// on the callback's thread.
							if(isClosed()){
								return;
							}
							
							activity.runOnUiThread(new Runnable(){
		
								@Override
								public void run() {
									if(response.isSuccess()){
										UserModel newUser = (UserModel)response.getData();
										// Takes the nickname from the returned UserModel, not from
										// the typed text.
										userProfile.nickname = newUser.nickname;
										ProfileManager.getInstance().refresh();
										String text = activity.getString(R.string.lanvotec_str_modify_success);
										ToastHelper.show(activity, text);
										close();
		
									}else{
										KTLog.e("YpEditUserProfilePage", "setValueAndEventNickName failed, errorCode = " + response.getErrorCode());
		
										String errString = ErrorMessageHelper.getMessage(response);
										int errorCode = response.getErrorCode();
										
										// For code 150105 the mapped message is replaced. If the
										// error message is empty, the default ban text is used.
										// Otherwise the message is parsed as seconds, multiplied
										// by 1000 for Date's milliseconds (for example "60"
										// becomes Date(60000)), and formatted through
										// DateUtil.transferEndTime into the with-date text.
										if(errorCode == 150105){
											String bannedMessage = "";
											if(TextUtils.isEmpty(response.getErrorMessage())){
												bannedMessage = activity.getString(R.string.lanvotec_str_user_ban_default);
											}else{
												Date date = new Date(Long.parseLong(response.getErrorMessage())*1000);
												bannedMessage = String.format(activity.getString(R.string.lanvotec_str_user_ban_with_date),
														DateUtil.transferEndTime(activity, date));
											}
											
											errString = bannedMessage;
										}
										
										ToastHelper.show(activity, errString);
		
		
									}
								}
							
							});
						}
					}){
						@Override
						public void onPreExecute() {
						}
						
					};
					
					// The third argument is where the email and set-password modes pass a
					// password; nickname changes pass null there.
					ForumApi.getInstance().updateUserProfile(BaseInfo.gameId +"", modifyProfile, null, null, modifyNicknameTask);
					
				}
			}
			
		});
	}
	/**
	 * set change password mode
	 * <br>sets the page title
	 * <br>first row asks for the old password, second row for the new password
	 */
	public void bindChangePasswordMode(){
		
		final Activity activity = this.currentActivity();
		// The label stays hidden in this mode; only the title bar names the form.
		this.applyTitle(activity.getString(R.string.lanvotec_change_password_title));
		this.primaryInput.setVisibility(View.VISIBLE);
		this.secondaryInput.setVisibility(View.VISIBLE);
		this.secondaryRow.setVisibility(View.VISIBLE);
		this.primaryInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.primaryInput.setHint(activity.getString(R.string.lanvotec_old_password_hint));
		this.secondaryInput.setHint(activity.getString(R.string.lanvotec_new_password_hint));
		
		
		this.submitButton.setVisibility(View.VISIBLE);
		this.submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The keyboard is hidden only when some view currently holds focus.
				View currentFocusedView = activity.getCurrentFocus();
				if (currentFocusedView != null) {
					KeyboardUtil.hideSoftInputFromWindow(primaryInput);
				}
				// Both the old and new password must pass checkPassword. Because &&
				// short-circuits, only the first failing field shows its toast.
				if(checkPassword(primaryInput.getText().toString()) == true
				&& checkPassword(secondaryInput.getText().toString()) == true){
	
					//call modify-user-api
					ModifyProfileTask updatePasswordTask = new ModifyProfileTask(EditUserProfilePage.this, new ResponseCallback(){
	
						@Override
						public void onResponse(final Response response) {
							
							if(isClosed()){
								return;
							}
							
							
							activity.runOnUiThread(new Runnable(){
	
								@Override
								public void run() {
									
									if(response.isSuccess()){
	
										String text = activity.getString(R.string.lanvotec_str_modify_success);
										ToastHelper.show(activity, text);
										
										close();
										
									}else{
										KTLog.e("YpEditUserProfilePage", "setValueAndEventPassword failed, errorCode = " + response.getErrorCode());
	
										String errString = ErrorMessageHelper.getMessage(response);
	
										int errorCode = response.getErrorCode();
										// Besides the 150105 ban handling shared with the other
										// modes, 150214 is shown with the password-error string.
										if(errorCode == 150105){
											if(TextUtils.isEmpty(response.getErrorMessage())){
												errString = activity.getString(R.string.lanvotec_str_user_ban_default);
											}else{
												Date date = new Date(Long.parseLong(response.getErrorMessage())*1000);
												errString = String.format(activity.getString(R.string.lanvotec_str_user_ban_with_date),
														DateUtil.transferEndTime(activity, date));
											}
										}else if(errorCode == 150214){
	
											errString = activity.getString(R.string.lanvotec_str_password_error);
										}
										
										ToastHelper.show(activity, errString);
									}
								}
	
							});
						}
					}){
						@Override
						public void onPreExecute() {
						}
						
					};
					
					// Uses changePassword with old password, new password and the profile's
					// userToken. On success userProfile is left unmodified.
					ForumApi.getInstance().changePassword( BaseInfo.gameId+"",primaryInput.getText().toString(), secondaryInput.getText().toString(), userProfile.userToken, updatePasswordTask);
	
				}
	
			}
	
		});
	
	}
	/**
	 * set edit email mode
	 * <br>sets the page title
	 * <br>primary input set email
	 * <br>secondary input asks for a password if the user has none yet
	 */
	public void bindEmailMode(){
		final Activity activity = currentActivity();

		this.applyTitle(activity.getString(R.string.lanvotec_edit_email_title));
		this.primaryInput.setVisibility(View.VISIBLE);
		this.labelView.setVisibility(View.VISIBLE);
		// The label text depends only on whether Tools.getDeviceAccount returns non-null.
		if(Tools.getDeviceAccount() != null){
			this.labelView.setText(R.string.lanvotec_email_label_with_account);
		}else{
			this.labelView.setText(R.string.lanvotec_email_label);
		}
		
		this.primaryInput.setHint(activity.getString(R.string.lanvotec_str_input_email));
		
		// The second row is shown only in this case, and the click handler tests the same
		// condition to decide whether to read it.
		if(this.userProfile.password == 0){// no password set yet
			this.secondaryInput.setVisibility(View.VISIBLE);
			this.secondaryRow.setVisibility(View.VISIBLE);
			String text = activity.getString(R.string.lanvotec_email_password_hint);
			this.secondaryInput.setHint(text);
		}
		
		this.submitButton.setVisibility(View.VISIBLE);
		this.submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				//hide soft keyboard
				View currentFocusedView = activity.getCurrentFocus();
				if (currentFocusedView != null) {
					KeyboardUtil.hideSoftInputFromWindow(primaryInput);
				}
				
				if(isValidEmail(primaryInput.getText().toString()) == true){
					
					// Stays null for users who already have a password, so no password reaches
					// updateUserProfile. With password == 0 and input "abc_123", "abc_123" is sent
					// as the third argument.
					String secPassString = null;
					
					// a user without a password sets one together with the email
					if(userProfile.password == 0){
						if(checkPassword(secondaryInput.getText().toString()) == true){
							
							secPassString = secondaryInput.getText().toString();
						}else{
							// An invalid password stops the click without a request; checkPassword
							// has already shown a toast.
							return;
						}
					}
					
					//modify user's email, use ModifyProfileTask
					UserModel modifyProfile = userProfile.copy();
					modifyProfile.email=primaryInput.getText().toString();
					ModifyProfileTask modifyEmailTask = new ModifyProfileTask(EditUserProfilePage.this, new ResponseCallback(){
	
						@Override
						public void onResponse(final Response response) {
							
							if(isClosed()){
								return;
							}
							
							activity.runOnUiThread(new Runnable(){
	
								@Override
								public void run() {
									if(response.isSuccess()){
	
										UserModel newUser = (UserModel)response.getData();
										
										userProfile.email = newUser.email;
										// The password field is also refreshed from the response,
										// since this request may set a first password together
										// with the email.
										userProfile.password = newUser.password;
										ProfileManager.getInstance().refresh();
										
										String text = activity.getString(R.string.lanvotec_str_email_success);
										ToastHelper.show(activity, text);
										close();
										
									}else{
										KTLog.e("YpEditUserProfilePage", "setValueAndEventEmail failed, errorCode = " + response.getErrorCode());
	
										String errString = ErrorMessageHelper.getMessage(response);
										
										int errorCode = response.getErrorCode();
										if(errorCode == 150105){
											if(TextUtils.isEmpty(response.getErrorMessage())){
												errString = activity.getString(R.string.lanvotec_str_user_ban_default);
											}else{
												Date date = new Date(Long.parseLong(response.getErrorMessage())*1000);
												errString = String.format(activity.getString(R.string.lanvotec_str_user_ban_with_date),
														DateUtil.transferEndTime(activity, date));
											}
										}else if(errorCode == 150214){
	
											errString = activity.getString(R.string.lanvotec_str_password_error);
										}
										
										ToastHelper.show(activity, errString);
	
									}
								}
							
							});
						}
					}){
						@Override
						public void onPreExecute() {
						}
						
					};
					
					// The email travels in modifyProfile.email and the optional password as the
					// third argument.
					ForumApi.getInstance().updateUserProfile(String.valueOf(BaseInfo.gameId), modifyProfile, secPassString, null, modifyEmailTask);
	
				}
	
			}
	
		});
	
	}
	/**
	 * update password if first set
	 */
	public void bindSetPasswordMode(){
		final Activity activity = currentActivity();
		
		this.applyTitle(activity.getString(R.string.lanvotec_set_password_title));
		this.primaryInput.setVisibility(View.VISIBLE);
		// A single row is used; secondaryRow and the label stay hidden from findViews.
		this.primaryInput.setHint(activity.getString(R.string.lanvotec_new_password_hint));
		
		
		this.primaryInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		this.submitButton.setVisibility(View.VISIBLE);
		this.submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				//hide soft keyboard
				View currentFocusedView = activity.getCurrentFocus();
				if (currentFocusedView != null) {
					KeyboardUtil.hideSoftInputFromWindow(primaryInput);
				}
				
				if((checkPassword(primaryInput.getText().toString()) == true )){
					
					//copy of the current profile
					final UserModel modifyProfile = userProfile.copy();
					
					ModifyProfileTask setPasswordTask = new ModifyProfileTask(EditUserProfilePage.this, new ResponseCallback(){
		
						@Override
						public void onResponse(final Response response) {
							
							if(isClosed()){
								return;
							}
							
							activity.runOnUiThread(new Runnable(){
		
								@Override
								public void run() {
									if(response.isSuccess()){
										UserModel user = (UserModel)response.getData();
										// Only the password field of userProfile is updated from
										// the response.
										userProfile.password = user.password;
										ProfileManager.getInstance().refresh();
										String text = activity.getString(R.string.lanvotec_str_set_password_success);
										ToastHelper.show(activity, text);
										close();
		
									}else{
										KTLog.e("YpEditUserProfilePage", "setValuePassword failed, errorCode = " + response.getErrorCode());
		
										// In this mode the starting text is the raw error message,
										// then 150105 or 150214 may override it. After that, any
										// non-empty ErrorMessageHelper result wins over both, so
										// 150214 with a non-empty helper message shows the helper
										// text.
										String errString = response.getErrorMessage();
										
										int errorCode = response.getErrorCode();
										if(errorCode == 150105){
											String bannedMessage = "";
											if(TextUtils.isEmpty(response.getErrorMessage())){
												bannedMessage = activity.getString(R.string.lanvotec_str_user_ban_default);
											}else{
												Date date = new Date(Long.parseLong(response.getErrorMessage())*1000);
												bannedMessage = String.format(activity.getString(R.string.lanvotec_str_user_ban_with_date),
														DateUtil.transferEndTime(activity, date));
											}
											
											errString = bannedMessage;
										}
										else if(errorCode == 150214){
											errString = activity.getString(R.string.lanvotec_str_password_error);
										}
										String error = ErrorMessageHelper.getMessage(response);
										if(!TextUtils.isEmpty(error))
										{
											errString = error;
										}
										else if(errorCode == 150214){
											errString = activity.getString(R.string.lanvotec_str_password_error);
										}
										ToastHelper.show(activity, errString);
		
		
									}
								}
							
							});
						}
					}){
						@Override
						public void onPreExecute() {
						}
						
					};
					
					//modify user's password, use ModifyProfileTask
					ForumApi.getInstance().updateUserProfile(String.valueOf(BaseInfo.gameId), modifyProfile, primaryInput.getText().toString(), null, setPasswordTask);
					
				}
			}
			
		});
	
	}
	
	private void applyTitle(String title){
		// Reads the current title bar config, changes only centerText, and writes it back.
		TitleBarConfig conf = this.getTitleBarConfig();
		conf.centerText = title;
		this.setTitleBarConfig(conf);
	}
	
	private boolean isValidEmail(String theEmail){
		boolean isValidEmail = false;
		final Activity activity = currentActivity();
		if(theEmail == null || theEmail.length() < 1){
			String text = activity.getString(R.string.lanvotec_str_input_email);
			ToastHelper.show(activity, text);

		}else{
			Pattern emailPattern = Pattern
					.compile("^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");
			Matcher matcher = emailPattern.matcher(theEmail);
			if (!matcher.matches()) {
				String text = activity.getString(R.string.lanvotec_str_email_invalid);
				ToastHelper.show(activity, text);


			}else{
				isValidEmail = true;
			}
		}
		// Returns true only when the pattern matches. Empty input or a mismatch each show one
		// toast and return false.
		return isValidEmail;
	}
	
	private boolean checkNickname(String nickname){

		boolean flag = true;
		final Activity activity = currentActivity();
		if(nickname == null || nickname.length() < 1){
			String text = activity.getString(R.string.lanvotec_str_nickname_empty);
			ToastHelper.show(activity, text);

			flag = false;
		}else if(Tools.getTextLength(nickname) >30
				|| Tools.getTextLength(nickname) <2){
			String text=activity.getString(R.string.lanvotec_str_nickname_length_invalid);
			ToastHelper.show(activity, text);

			flag = false;
		}

		return flag;
	}
	
	/**
	 * A valid password is non-empty, has a getTextLength of 6 to 18 inclusive, and contains only
	 * ASCII letters, digits and '_'. "abc12" fails on length, "abc-123" on characters, and
	 * "abc_123" passes. Each failure shows exactly one toast.
	 */
	private boolean checkPassword(String password){

		boolean isValidPassword = false;
		final Activity activity = currentActivity();
		if(password == null || password.length() < 1){
			String text = activity.getString(R.string.lanvotec_str_password_empty);
			ToastHelper.show(activity, text);

		}
		else if(Tools.getTextLength(password) > 18
				|| Tools.getTextLength(password) < 6){
			String text= String.format(activity.getString(R.string.lanvotec_str_password_length),
					Integer.valueOf(6), Integer.valueOf(18));
			ToastHelper.show(activity, text);

		}else{
			Pattern passwordPattern = Pattern
					.compile("^[a-zA-Z0-9_]+$");
			Matcher matcher = passwordPattern.matcher(password);
			if (!matcher.matches()) {
				String text = activity.getString(R.string.lanvotec_str_password_invalid_chars);
				ToastHelper.show(activity, text);
			}else{
				isValidPassword = true;
			}
		}


		return isValidPassword;
	}

	@Override
	protected void onPreClose() {
		// Hides the keyboard tied to primaryInput before the base class closes the page.
		KeyboardUtil.hideSoftInputFromWindow(this.primaryInput);
		super.onPreClose();
	}
}
