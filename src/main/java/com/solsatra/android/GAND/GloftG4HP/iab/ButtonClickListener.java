/*
 * Routes clicks from the billing screens' buttons to the InAppBillingActivity passed in at
 * construction. It reads the clicked view's id, then switches layouts, saves form input, validates
 * it through activity.form, or moves the activity to a numbered state via changeState. Exit
 * buttons also build a Bundle describing a cancelled purchase and pass it to a static method found
 * by reflection before closing. Buy-now paths save the current layout's form and reset error
 * labels before validating, so checks see only the latest input.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.glf.GL2JNILib;

import java.lang.reflect.Method;

final class ButtonClickListener implements View.OnClickListener {
	
	private InAppBillingActivity activity;
	
	ButtonClickListener( InAppBillingActivity aActivity) {
	activity = aActivity;
	}
	
	public void onClick (View v) {
		int _id = -1;
		try {
			// Button is tried first; for any other view type the cast throws and the catch retries
			// as ImageButton, so a view of neither type makes onClick throw.
			_id = ((Button) v).getId();
		}catch (Exception e) {
			_id = ((ImageButton) v).getId();
		}
		
		switch (_id) {
		
		case R.id.bt_ly_tcs_back :
			// previousLayout lets the terms screen return to whichever screen opened it.
			activity.showLayout(activity.previousLayout);
			break;
		
		case R.id.bt_ly_create_new_account_login :
		case R.id.bt_ly_create_new_account_email_exists_login :
			// Form fields are saved before the state change so input typed on this layout is kept.
			activity.saveFormData(activity.currentLayout);
			activity.changeState(8);
			break;
		
		case R.id.bt_ly_create_new_account_email_exists_back :
		case R.id.bt_ly_credit_card_expired_back :
		case R.id.bt_ly_forgot_password_back :
		case R.id.bt_ly_login_back :
		case R.id.bt_ly_login_wrong_email_password_back :
			// The button id is passed on so goBack can pick the destination per screen.
			activity.goBack(_id);
			break;
			
		case R.id.bt_ly_create_new_account_tcs :
		case R.id.bt_ly_create_new_account_wrong_data_tcs :
		case R.id.bt_ly_login_tcs :
		case R.id.bt_ly_login_wrong_email_password_tcs :
		case R.id.bt_ly_credit_card_expired_tcs :
		case R.id.bt_ly_forgot_password_tcs :
			activity.showLayout(R.layout.iab_layout_tcs);
			break;
			
		
		case R.id.bt_ly_create_new_account_exit :
		case R.id.bt_ly_create_new_account_email_exists_exit :
		case R.id.bt_ly_create_new_account_wrong_data_exit :
		case R.id.bt_ly_credit_card_expired_exit :
		case R.id.bt_ly_login_exit :
		case R.id.bt_ly_login_wrong_email_password_exit :
		case R.id.bt_ly_tcs_exit :
		case R.id.bt_ly_wap_billing_exit :
		case R.id.bt_ly_forgot_password_exit:
			/* report the cancellation, then close */
			{
				Bundle _server_return = new Bundle();
				// The report holds 2 under one key, the current item id bytes under two keys,
				// signature and purchase data bytes, and 1 under two more keys; a null source
				// field is stored as a null array instead of throwing.
				_server_return.putInt(InAppBilling.sendRequest(0,33), 2);
				_server_return.putByteArray(InAppBilling.sendRequest(0,37), InAppBilling.currentItemId != null? InAppBilling.currentItemId.getBytes():null); 
				_server_return.putByteArray(InAppBilling.sendRequest(0,38), InAppBilling.currentItemId!= null? InAppBilling.currentItemId.getBytes() :null);
				_server_return.putByteArray(InAppBilling.sendRequest(0,41), InAppBilling.signature != null? InAppBilling.signature.getBytes() : null); 
				_server_return.putByteArray(InAppBilling.sendRequest(0,39), InAppBilling.purchaseData != null? InAppBilling.purchaseData.getBytes() : null);
				_server_return.putInt(InAppBilling.sendRequest(0,35),1);
				_server_return.putInt(InAppBilling.sendRequest(0,34),1);
        GL2JNILib.activeIab = 0;
				try{
					// Class and method names come from InAppBilling.sendRequest; invoking with a
					// null target needs a public static method taking one Bundle, and any failure
					// is swallowed so the close below still runs.
					Class<?> _cls_name = Class.forName(InAppBilling.sendRequest(5,78));
					Method _m = _cls_name.getMethod(InAppBilling.sendRequest(0,86), Bundle.class);
					_m.invoke(null, _server_return);
				}catch(Exception e){}
			}
			// State 44 is entered whether or not the report reached its target.
			activity.changeState(44);
			break;
			
		case R.id.bt_ly_login_buy_now :
			activity.saveFormData(activity.currentLayout);
			activity.resetIncorrectDataLabels();
			/* email and password are OK, so make the payment */
			if(activity.form.checkEmail() && activity.form.checkPassword()){
				// Reached only when both email and password pass; otherwise the error labels are
				// shown.
				activity.changeState(26);
			}else{
				activity.showIncorrectFormData();
			}
			break;
		case R.id.bt_ly_credit_card_expired_buy_now :
			activity.saveFormData(activity.currentLayout);
			activity.resetIncorrectDataLabels();
			// loginMode picks the check: email plus card data leads to state 24, otherwise full
			// account data leads to state 7, the same state as creating an account.
			if (activity.loginMode){
				/* email and credit card are OK, so make the payment */
				if(activity.form.checkEmail() && activity.form.checkCardData()){
					activity.changeState(24);
				}else{
					activity.showIncorrectFormData();
				}
				
			}else {
				if(activity.form.checkAccountData()){
					activity.changeState(7);
				}else{
					activity.showIncorrectFormData();
				}
			}	
			break;
		case R.id.bt_ly_login_wrong_email_password_buy_now :
			activity.saveFormData(activity.currentLayout);
			activity.resetIncorrectDataLabels();
			if(activity.form.checkEmail() && activity.form.checkPassword()){
				// Same checks as the plain login buy-now, but this screen continues with state 31.
				activity.changeState(31);
			}
			else{
				activity.showIncorrectFormData();
			}
			break;
		case R.id.bt_ly_create_new_account_wrong_data_buy_now :
		case R.id.bt_ly_create_new_account_buy_now :
			activity.saveFormData(activity.currentLayout);
			activity.resetIncorrectDataLabels();
			if(activity.form.checkAccountData()){
				activity.changeState(7);
			}else{
			activity.showIncorrectFormData();}
			break;
		case R.id.bt_ly_forgot_password_ok :
			activity.saveFormData(activity.currentLayout);
			// An email that fails the check leaves the screen as it is, with no error labels
			// shown.
			if(activity.form.checkEmail())
			{
				
				/* show gui for forgot password pending */
				activity.setProgressBarVisibility(R.id.ProgressBarFP, View.VISIBLE);
				// Hiding every button while state 33 runs stops a second submit or navigation
				// during the pending request.
				activity.setButtonVisibility(R.id.bt_ly_forgot_password_ok,View.INVISIBLE);
				activity.setButtonVisibility(R.id.bt_ly_forgot_password_back,View.INVISIBLE);
				activity.setButtonVisibility(R.id.bt_ly_forgot_password_tcs,View.INVISIBLE);
				activity.setButtonVisibility(R.id.bt_ly_forgot_password_exit,View.INVISIBLE);
				
				activity.changeState(33);
			}
			break;
		case R.id.bt_ly_login_wrong_email_password_forgot_password :
		case R.id.bt_ly_login_forgot_password :
			/* update screen, show forget password screen */
			activity.saveFormData(activity.currentLayout);
			activity.showLayout(R.layout.iab_layout_forgot_password);
			break;
		case R.id.bt_ly_cc_transaction_failed_no :
      // Unlike the exit buttons, no cancel report is sent here; activeIab is cleared, the activity
      // moves to 44, then a CancelableDialogTask is posted to the main activity's UI thread.
      GL2JNILib.activeIab = 0;
			/* close screen */
			activity.changeState(44);
			GloftG4HP.getActivityContext().runOnUiThread(new CancelableDialogTask(activity));
			break;
		case R.id.bt_ly_cc_transaction_failed_yes :
			// Returns to lastState, so the failed transaction step is tried again.
			activity.changeState(activity.lastState);
			break;
		case R.id.bt_ly_create_new_account_email_exists_create_account :
			activity.changeState(12);
			break;
		}
	}
}
