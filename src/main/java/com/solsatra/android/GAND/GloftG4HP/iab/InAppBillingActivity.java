package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AModel;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;
import com.solsatra.android.GAND.GloftG4HP.billing.common.BillingUser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * The credit-card screens (account on the billing server) and the WAP billing page.
 * States: 7 new account + card, 8 login form, 12 create-account form, 20 WAP page, 21 pay with the saved account,
 * 22 card form (pay once, no password), 24 pay once, 26/31 log in, 27 pay with the account logged in,
 * 33 forgotten password, 40 payment failed, 41 data refused, 42 wrong e-mail or password, 44 closed.
 */
public class InAppBillingActivity extends Activity implements Runnable {
    static AServerInfo billingInfo;
    /** State the next launch opens in; set by GLOFTHelper. */
    static int startState = 12;

    private static final int[] FIELDS = {R.id.etEmail, R.id.etPassword, R.id.etCardNumber, R.id.etCardExpiry, R.id.etCardCode};
    private static final int[] LABELS = {R.id.lblEmail, R.id.lblPassword, R.id.lblCardNumber, R.id.lblExpiration, R.id.lblSecureCode};

    int currentLayout, previousLayout, lastState, state;
    final Form form = new Form();
    boolean loginMode, emailCheckPending, emailExists, emailInvalid, wapBillingActive, pollWebView = true, resultFound;
    String checkedEmail, itemPrice, termsText, searchText;
    ImageView emailIcon;
    WebView webView;
    AlertDialog.Builder resultDialogBuilder;
    View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    View.OnFocusChangeListener emailFocusListener = new EmailFocusChangeListener(this);
    TextView.OnEditorActionListener emailEditorListener = new EmailEditorActionListener(this);
    private final ArrayList<Button> buttons = new ArrayList<Button>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (billingInfo == null)
            billingInfo = InAppBilling.serverInfo;
        itemPrice = billingInfo.getPrice();
        termsText = billingInfo.getTermsText();
        searchText = getString(R.string.IAB_WAP_SUCCESS_TEXT);
        resultDialogBuilder = new AlertDialog.Builder(this).setMessage(R.string.IAB_WAP_CONFIRM).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new WapIdConfirmListener(this));
        int s = startState;
        startState = 12;
        changeState(s);
    }

    void changeState(int s) {
        state = s;
        switch (s) {
            case 8: showLayout(R.layout.iab_layout_login); break;
            case 12: showLayout(R.layout.iab_layout_create_new_account); break;
            case 20: showLayout(R.layout.iab_layout_wap_billing); break;
            case 22: loginMode = true; showLayout(R.layout.iab_layout_credit_card_expired); break;
            case 40: showLayout(R.layout.iab_layout_cc_transaction_failed); break;
            case 41: showLayout(R.layout.iab_layout_create_new_account_wrong_data); break;
            case 42: showLayout(R.layout.iab_layout_login_wrong_email_password); break;
            case 44: runOnUiThread(new FinishTask(this)); break;
            default: // a request to the billing server
                lastState = s;
                if (s != 33)
                    showLayout(R.layout.iab_layout_cc_please_wait_purchase_progress);
                new Thread(this).start();
        }
    }

    /** Sends the request of the current state and goes on by the answer. */
    public void run() {
        int s = state;
        XPlayer player = new XPlayer(new Device(billingInfo));
        player.setBillingListener(form);
        AModel.serverValidated = false;
        if (s == 21)
            player.sendUserBillRequest();
        else
            player.sendPurchaseRequest(s == 7 ? 5 : s == 24 ? 6 : s == 27 ? 4 : s == 33 ? 7 : 3);
        while (!player.checkRetryResponse()) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }
        int code = XPlayer.getLastErrorCode();
        if (s == 26 || s == 31) {
            changeState(AModel.serverValidated ? 27 : 42);
        } else if (code == 0 && s == 33) {
            changeState(8);
        } else if (code == 0) {
            SUtils.getLManager().SaveUserPaymentType(2);
            GLOFTHelper.GetInstance().showResult();
            changeState(44);
        } else if (s == 21 || s == 27) {
            changeState(22);
        } else if (code == 100003 || code == 100004 || code == 100005 || code == 200005 || code == 100006 || code == 200006) {
            changeState(41);
        } else {
            changeState(40);
        }
    }

    void showLayout(int layoutId) {
        buttons.clear();
        runOnUiThread(new LayoutUpdateTask(this, layoutId, this));
    }

    void goBack(int buttonId) {
        changeState(buttonId == R.id.bt_ly_forgot_password_back ? 8 : 12);
    }

    ArrayList<Button> getButtons() {
        return buttons;
    }

    void initCardFields() {
        // the card inputs take their input types from the layout
    }

    String getStringWithValue(int resId, String token, String value) {
        return replaceToken(getString(resId), token, value);
    }

    String replaceToken(String text, String token, String value) {
        return text.replace(token, value == null ? "" : value);
    }

    void checkEmail(String email) {
        if (!email.matches(Form.RULES[0])) {
            emailCheckPending = false;
            runOnUiThread(new HideEmailIconTask(this));
        } else if (!email.equals(checkedEmail)) {
            new Thread(new EmailExistCheckTask(this, email)).start();
        }
    }

    void setButtonVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    void setProgressBarVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }

    /** Copies the input fields of the layout shown into the form. */
    void saveFormData(int layout) {
        for (int i = 0; i < FIELDS.length; i++) {
            EditText field = findViewById(FIELDS[i]);
            if (field != null)
                form.values[i] = field.getText().toString().trim();
        }
    }

    /** Fills the input fields of the layout shown from the form. */
    void loadFormData() {
        for (int i = 0; i < FIELDS.length; i++) {
            EditText field = findViewById(FIELDS[i]);
            if (field != null)
                field.setText(form.values[i]);
        }
    }

    void resetIncorrectDataLabels() {
        TextView normal = findViewById(R.id.lblBottomMsg);
        for (int id : LABELS) {
            TextView label = findViewById(id);
            if (label != null)
                label.setTextColor(normal.getTextColors());
        }
    }

    void showIncorrectFormData() {
        for (int i = 0; i < LABELS.length; i++) {
            TextView label = findViewById(LABELS[i]);
            if (label != null && !form.valid(i))
                label.setTextColor(Color.RED);
        }
    }

    /** The purchase id the WAP billing page gives in its success address. */
    String getWapPurchaseId() {
        String url = webView.getUrl();
        int i = url.indexOf("result=successful&id=");
        return i < 0 ? "" : url.substring(i + 21);
    }

    /** The account and card entered: e-mail, password, card number, expiry (MM/YY), security code. */
    static final class Form implements BillingUser {
        static final String[] RULES = {"[^@\\s]+@[^@\\s]+\\.[^@\\s]+", ".+", "\\d{13,19}", "(0[1-9]|1[0-2])/\\d\\d", "\\d{3,4}"};
        final String[] values = {"", "", "", "", ""};

        boolean valid(int i) {
            return values[i].matches(RULES[i]);
        }

        boolean checkEmail() {
            return valid(0);
        }

        boolean checkPassword() {
            return valid(1);
        }

        boolean checkCardData() {
            return valid(2) && valid(3) && valid(4);
        }

        boolean checkAccountData() {
            return checkEmail() && checkPassword() && checkCardData();
        }

        public String getEmail() {
            return values[0];
        }

        public String getPassword() {
            return values[1];
        }

        public String getCardNumber() {
            return values[2];
        }

        public String getCardExpiry() {
            return values[3];
        }

        public String getCardCode() {
            return values[4];
        }
    }
}
