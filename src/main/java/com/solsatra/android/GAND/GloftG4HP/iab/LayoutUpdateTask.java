/*
 * Switches the billing activity to a given layout and wires up the new screen. It optionally
 * waits, calls setContentView, records the outgoing layout in previousLayout and the new one in
 * currentLayout, then runs setup chosen by layout id. That setup collects buttons into the
 * activity's list, fills labels from billingInfo and XPlayer error codes, or loads the web billing
 * page. Finally it calls loadFormData and points every button in the activity's list at the shared
 * buttonClickListener. State lives on the activity and on the static billingInfo and payload; this
 * class keeps only its constructor arguments.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.R;

import java.util.ArrayList;

final class LayoutUpdateTask implements Runnable {
    /**
     * Activity whose views and fields are rewritten; every findViewById below searches its current
     * content view.
     */
    private InAppBillingActivity activity;

    /**
     * Used only as the second argument of the WapBillingWebViewClient built for the web billing
     * layout.
     */
    private InAppBillingActivity parentActivity;

    /**
     * Layout resource to show; it also selects the switch case in run.
     */
    private int layoutId;

    /**
     * Joins three string resources with single spaces into lblBottomMsg. The current layout must
     * contain that label, otherwise the lookup returns null, setText throws and run's catch ends
     * the setup early.
     */
    private void setBottomMessage() {
        TextView lblBottomMsg = this.activity.findViewById(R.id.lblBottomMsg);
        lblBottomMsg.setText(activity.getString(R.string.IAB_CC_GL_PEACE_OF_MIND) + " " + activity.getString(R.string.IAB_CC_GL_PEACE_OF_MIND2) + " " + activity.getString(R.string.IAB_CC_EMAIL_PRIVACY));
    }

    private void refreshGameInfo() {
        this.activity.itemPrice = InAppBillingActivity.billingInfo.getPrice();
        this.activity.termsText = InAppBillingActivity.billingInfo.getTermsText();
        TextView lblGameName = this.activity.findViewById(R.id.lblGameName);
        lblGameName.setText(InAppBillingActivity.billingInfo.getEntryValue(InAppBilling.payload, "name"));
    }


    LayoutUpdateTask(InAppBillingActivity mainActivity, int id, InAppBillingActivity parent) {
        this.activity = mainActivity;
        this.layoutId = id;

        this.parentActivity = parent;
    }

    @Override
    public void run() {
        // Any exception is swallowed, including an interrupted sleep or a view missing from a
        // layout, so the screen keeps whatever steps had finished before it.
        try {

            // On API 11 and later the thread sleeps two seconds before the layout changes; older
            // versions switch at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Thread.sleep(2000);
            }

            // Replacing the content view discards the old view tree, so view references taken from
            // a previous layout, such as emailIcon or webView, no longer point at anything on
            // screen.
            this.activity.setContentView(this.layoutId);


            // Remember the layout to return to, unless the terms screen is being left
            if (this.activity.currentLayout != R.layout.iab_layout_tcs) {
                // Example: going from login to terms stores login here. Leaving terms for any
                // layout skips this line, so previousLayout still holds login rather than terms.
                this.activity.previousLayout = this.activity.currentLayout;
            }
            // Updated only after the check above, so that check compares against the layout being
            // left.
            this.activity.currentLayout = this.layoutId;
            ArrayList<Button> l;
            // A layout id with no case gets no extra setup but still runs loadFormData and the
            // listener loop.
            switch (this.layoutId) {
                case R.layout.iab_layout_create_new_account:
                case R.layout.iab_layout_create_new_account_portrait:

                    // Buttons are appended to the activity's own list; this task never clears it,
                    // and the final loop wires every entry it holds.
                    l = activity.getButtons();
                    Button bt = this.activity.findViewById(R.id.bt_ly_create_new_account_buy_now);
                    l.add(bt);
                    Button btExit = this.activity.findViewById(R.id.bt_ly_create_new_account_exit);
                    l.add(btExit);
                    Button btLogin = this.activity.findViewById(R.id.bt_ly_create_new_account_login);
                    l.add(btLogin);
                    l.add(this.activity.findViewById(R.id.bt_ly_create_new_account_tcs));

                    // Card fields are initialised before the email listeners are attached and
                    // before loadFormData runs at the end.
                    this.activity.initCardFields();

                    EditText email = this.activity.findViewById(R.id.etEmail);
                    // The activity's shared focus and editor listeners are attached on every
                    // visit, since setContentView created a new EditText.
                    email.setOnFocusChangeListener(this.activity.emailFocusListener);
                    email.setOnEditorActionListener(this.activity.emailEditorListener);
                    // The icon is cached on the activity so later UI-thread tasks can change its
                    // visibility without another lookup.
                    this.activity.emailIcon = this.activity.findViewById(R.id.ivEmailIcon);
                    TextView lblDialogTop = this.activity.findViewById(R.id.lblDialogTop);
                    // The helper is built with billingInfo right before its static
                    // GetItemDescription is read; the instance itself is not kept. The same pair
                    // appears in the forgot-password, login and wrong-login cases.
                    new GLOFTHelper(InAppBillingActivity.billingInfo);
                    String lblDialogTopText = this.activity.getStringWithValue(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
                    // getStringWithValue fills {ITEM} first, then {PRICE} is filled on the result
                    // from billingInfo's price.
                    lblDialogTopText = this.activity.replaceToken(lblDialogTopText, "{PRICE}", InAppBillingActivity.billingInfo.getPrice());
                    lblDialogTop.setText(lblDialogTopText);

                    setBottomMessage();

                    break;
                // Same card form as account creation, but with a back button and no email
                // listeners or top label.
                case R.layout.iab_layout_credit_card_expired:

                    l = this.activity.getButtons();
                    Button ccBuyBt = this.activity.findViewById(R.id.bt_ly_credit_card_expired_buy_now);
                    l.add(ccBuyBt);
                    Button btCCBack = this.activity.findViewById(R.id.bt_ly_credit_card_expired_back);
                    l.add(btCCBack);
                    Button btCCTcs = this.activity.findViewById(R.id.bt_ly_credit_card_expired_tcs);
                    l.add(btCCTcs);
                    Button btCCExit = this.activity.findViewById(R.id.bt_ly_credit_card_expired_exit);
                    l.add(btCCExit);

                    this.activity.initCardFields();
                    setBottomMessage();
                    break;
                case R.layout.iab_layout_create_new_account_wrong_data:

                    l = this.activity.getButtons();
                    Button btNACInfoBuyBt = this.activity.findViewById(R.id.bt_ly_create_new_account_wrong_data_buy_now);
                    l.add(btNACInfoBuyBt);
                    Button btNACInfoExitBt = this.activity.findViewById(R.id.bt_ly_create_new_account_wrong_data_exit);
                    l.add(btNACInfoExitBt);
                    Button btNACInfoTcsBt = this.activity.findViewById(R.id.bt_ly_create_new_account_wrong_data_tcs);
                    l.add(btNACInfoTcsBt);

                    this.activity.initCardFields();
                    // Price, terms text and game name are refreshed here, so a later terms screen
                    // shows the text stored by this visit.
                    this.activity.itemPrice = InAppBillingActivity.billingInfo.getPrice();
                    this.activity.termsText = InAppBillingActivity.billingInfo.getTermsText();
                    TextView lblGameName = this.activity.findViewById(R.id.lblGameName);
                    lblGameName.setText(InAppBillingActivity.billingInfo.getEntryValue(InAppBilling.payload, "name"));
                    setBottomMessage();

                    // Highlight the fields rejected by the server
                    if (XPlayer.getLastErrorCode() == 100004) {
                        TextView lblEmail = this.activity.findViewById(R.id.lblEmail);
                        lblEmail.setTextColor(Color.RED);
                    }
                    // Each test calls getLastErrorCode again rather than reading one saved value.
                    if (XPlayer.getLastErrorCode() == 100003) {
                        TextView lblPass = this.activity.findViewById(R.id.lblPassword);
                        lblPass.setTextColor(Color.RED);
                    }
                    if (XPlayer.getLastErrorCode() == 100005 || XPlayer.getLastErrorCode() == 200005) {
                        TextView lblCardNumber = this.activity.findViewById(R.id.lblCardNumber);
                        lblCardNumber.setTextColor(Color.RED);
                    }
                    // Codes 100006 and 200006 both colour the expiration and secure code labels
                    // together.
                    if (XPlayer.getLastErrorCode() == 100006 || XPlayer.getLastErrorCode() == 200006) {
                        TextView lblCardDate = this.activity.findViewById(R.id.lblExpiration);
                        lblCardDate.setTextColor(Color.RED);
                        TextView lblCardCode = this.activity.findViewById(R.id.lblSecureCode);
                        lblCardCode.setTextColor(Color.RED);
                    }
                    break;
                case R.layout.iab_layout_create_new_account_email_exists:

                    // Email-exists screen: four buttons and the bottom message only, with no card
                    // fields or top label.
                    l = this.activity.getButtons();
                    Button btNACLoginBt = this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_login);
                    l.add(btNACLoginBt);

                    Button btNACEmailExistsCreateAccount = this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_create_account);
                    l.add(btNACEmailExistsCreateAccount);

                    Button btNACEmailExistsBackBt = this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_back);
                    l.add(btNACEmailExistsBackBt);

                    Button btNACEmailExistsExitBt = this.activity.findViewById(R.id.bt_ly_create_new_account_email_exists_exit);
                    l.add(btNACEmailExistsExitBt);

                    setBottomMessage();
                    break;

                case R.layout.iab_layout_forgot_password:

                    // Forgot-password screen: four buttons and the item and price heading, but no
                    // card fields.
                    l = this.activity.getButtons();
                    Button btForgotPasswordOKBt = this.activity.findViewById(R.id.bt_ly_forgot_password_ok);
                    l.add(btForgotPasswordOKBt);
                    Button btForgotPasswordBackBt = this.activity.findViewById(R.id.bt_ly_forgot_password_back);
                    l.add(btForgotPasswordBackBt);
                    Button btForgotPasswordTcsBt = this.activity.findViewById(R.id.bt_ly_forgot_password_tcs);
                    l.add(btForgotPasswordTcsBt);
                    Button btForgotPasswordExitBt = this.activity.findViewById(R.id.bt_ly_forgot_password_exit);
                    l.add(btForgotPasswordExitBt);

                    TextView lblForgotPasswordDialogTop = this.activity.findViewById(R.id.lblDialogTop);
                    new GLOFTHelper(InAppBillingActivity.billingInfo);
                    String lblForgotPasswordDialogTopText = this.activity.getStringWithValue(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
                    lblForgotPasswordDialogTopText = this.activity.replaceToken(lblForgotPasswordDialogTopText, "{PRICE}", InAppBillingActivity.billingInfo.getPrice());
                    lblForgotPasswordDialogTop.setText(lblForgotPasswordDialogTopText);

                    setBottomMessage();
                    break;

                case R.layout.iab_layout_login:

                    l = this.activity.getButtons();
                    Button btLoginFormBuyBt = this.activity.findViewById(R.id.bt_ly_login_buy_now);
                    l.add(btLoginFormBuyBt);
                    Button btLoginFormFPBt = this.activity.findViewById(R.id.bt_ly_login_forgot_password);
                    l.add(btLoginFormFPBt);
                    Button btLoginFormBackBt = this.activity.findViewById(R.id.bt_ly_login_back);
                    l.add(btLoginFormBackBt);
                    Button btLoginFormTcsBt = this.activity.findViewById(R.id.bt_ly_login_tcs);
                    l.add(btLoginFormTcsBt);
                    Button btLoginFormExitBt = this.activity.findViewById(R.id.bt_ly_login_exit);
                    l.add(btLoginFormExitBt);



                    // EmailExistCheckTask sets emailExists on code 1; here it swaps the form
                    // heading for the short email-exists message. Nothing in this task resets the
                    // flag.
                    if (this.activity.emailExists) {
                        TextView lblError = this.activity.findViewById(R.id.lblFormTop);
                        lblError.setText(this.activity.getString(R.string.IAB_CC_SHORT_EMAIL_EXIST));
                    }
                    TextView lblLoginDialogTop = this.activity.findViewById(R.id.lblDialogTop);
                    new GLOFTHelper(InAppBillingActivity.billingInfo);
                    String lblLoginDialogTopText = this.activity.getStringWithValue(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
                    lblLoginDialogTopText = this.activity.replaceToken(lblLoginDialogTopText, "{PRICE}", InAppBillingActivity.billingInfo.getPrice());
                    lblLoginDialogTop.setText(lblLoginDialogTopText);

                    setBottomMessage();
                    break;
                case R.layout.iab_layout_login_wrong_email_password:

                    l = this.activity.getButtons();
                    Button btLWEPBuyBt = this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_buy_now);
                    l.add(btLWEPBuyBt);
                    Button btLWEPFPBt = this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_forgot_password);
                    l.add(btLWEPFPBt);
                    Button btLWEPBackBt = this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_back);
                    l.add(btLWEPBackBt);
                    Button btLWEPTcsBt = this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_tcs);
                    l.add(btLWEPTcsBt);
                    Button btLWEPExitBt = this.activity.findViewById(R.id.bt_ly_login_wrong_email_password_exit);
                    l.add(btLWEPExitBt);


                    TextView lblDialogWEPTop = this.activity.findViewById(R.id.lblDialogTop);
                    new GLOFTHelper(InAppBillingActivity.billingInfo);
                    String lblDialogWEPTopText = this.activity.getStringWithValue(R.string.IAB_PURCHASE_ITEM_CONFIRMATION_CC_LAYOUT, "{ITEM}", GLOFTHelper.GetItemDescription());
                    lblDialogWEPTopText = this.activity.replaceToken(lblDialogWEPTopText, "{PRICE}", InAppBillingActivity.billingInfo.getPrice());
                    lblDialogWEPTop.setText(lblDialogWEPTopText);

                    setBottomMessage();
                    break;
                case R.layout.iab_layout_tcs:

                    // The terms screen has only back and exit and sets no bottom message, so
                    // lblBottomMsg is not required in this layout.
                    l = this.activity.getButtons();
                    Button btTcsBack = this.activity.findViewById(R.id.bt_ly_tcs_back);
                    l.add(btTcsBack);
                    Button btTcsExit = this.activity.findViewById(R.id.bt_ly_tcs_exit);
                    l.add(btTcsExit);
                    TextView tvTcsInfo = this.activity.findViewById(R.id.tvTCSInfo);
                    // termsText is whatever was last stored on the activity; if it is null the
                    // view shows empty text.
                    tvTcsInfo.setText(this.activity.termsText);
                    break;
                case R.layout.iab_layout_wap_billing:

                    // The WebView is looked up on every visit because the previous one belonged to
                    // the replaced layout; JavaScript is enabled before the page loads.
                    this.activity.webView = this.activity.findViewById(R.id.webview);
                    this.activity.webView.getSettings().setJavaScriptEnabled(true);
                    // The query carries ggi from request 6, gliveid from request 7, contentid from
                    // payload and the IMEI. verify is the md5 of those same four values, joined by
                    // underscores, plus a fixed suffix. Each request is issued twice, once per
                    // use.
                    this.activity.webView.loadUrl(InAppBillingActivity.billingInfo.getItemUrl()
                            + "?ggi=" + InAppBilling.sendRequest(6, 0)
                            + "&gliveid=" + InAppBilling.sendRequest(7, 1)
                            + "&contentid=" + InAppBilling.payload
                            + "&imei=" + Device.getIMEI()
                            + "&verify=" + InAppBillingActivity.md5(
                            InAppBilling.sendRequest(6, 0)
                                    + "_" + InAppBilling.sendRequest(7, 1)
                                    + "_" + InAppBilling.payload
                                    + "_" + Device.getIMEI()
                                    + "_solsatra")
                    );

                    // The exit button is made visible here, whatever its state in the layout file.
                    Button btWapBillExit = this.activity.findViewById(R.id.bt_ly_wap_billing_exit);
                    btWapBillExit.setVisibility(View.VISIBLE);
                    // The client receives both activities; loadUrl was already called above, so
                    // the client is attached after loading has been requested.
                    this.activity.webView.setWebViewClient(new WapBillingWebViewClient(this.activity, parentActivity));
                    // Focus moves into the page so key input goes to the web content.
                    this.activity.webView.requestFocus(View.FOCUS_DOWN);

                    l = this.activity.getButtons();
                    Button btWapBillingExitBt = this.activity.findViewById(R.id.bt_ly_wap_billing_exit);
                    l.add(btWapBillingExitBt);

                    // The next button is added so it receives the click listener, but it is made
                    // invisible below; INVISIBLE keeps its space in the layout, unlike GONE.
                    btWapBillingExitBt = this.activity.findViewById(R.id.bt_ly_wap_billing_next);
                    l.add(btWapBillingExitBt);

                    btWapBillingExitBt = this.activity.findViewById(R.id.bt_ly_wap_billing_next);
                    btWapBillingExitBt.setVisibility(View.INVISIBLE);

                    // Marks the activity as being in web billing; nothing in this task clears the
                    // flag when another layout is shown.
                    this.activity.wapBillingActive = true;

                    break;
                case R.layout.iab_layout_cc_transaction_failed:

                    l = this.activity.getButtons();
                    // Yes and no are added through one variable; the list holds both buttons.
                    Button btCcTransFailure = this.activity.findViewById(R.id.bt_ly_cc_transaction_failed_yes);
                    l.add(btCcTransFailure);

                    btCcTransFailure = this.activity.findViewById(R.id.bt_ly_cc_transaction_failed_no);
                    l.add(btCcTransFailure);

                    setBottomMessage();
                    break;
                case R.layout.iab_layout_cc_please_wait_purchase_progress:

                    // The progress screen adds no buttons; the account-created label is hidden
                    // with INVISIBLE so it keeps its space.
                    TextView tvCCAccountCreated = this.activity.findViewById(R.id.lblAccountCreated);
                    tvCCAccountCreated.setVisibility(View.INVISIBLE);

                    setBottomMessage();
                    break;
            }

            // Runs for every layout, after the case-specific views and card fields are ready.
            this.activity.loadFormData();

            // A button id missing from the layout puts null in the list, which makes this loop
            // throw; the catch then stops wiring the remaining buttons.
            for (Button bt : this.activity.getButtons()) {
                bt.setOnClickListener(this.activity.buttonClickListener);
            }
        } catch (Exception e) {
        }
    }
}
