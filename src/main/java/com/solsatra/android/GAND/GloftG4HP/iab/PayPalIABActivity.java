/*
 * Shows a PayPal purchase dialog for one item and reports how it ended. LaunchPayPalBilling stores
 * the item id and server info in static fields and starts an activity by class name. onCreate
 * builds the layout and starts a LibraryInitThread, and initPayPal and addCheckoutButton set up
 * the PayPal library and its button. A click on that button builds a one-item USD payment from
 * serverInfo and hands it to PayPal checkout with a ResultDelegate; any activity result then
 * closes the dialog. A back press reports the purchase as ended to another class through
 * reflection, and releasing back, search, volume or camera keys finishes the activity.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class PayPalIABActivity extends Activity implements View.OnClickListener
{

    private TextView          titleText;
    private TextView          itemText;
    private TextView          totalText;
    private LinearLayout      buttonContainer;

    private final int         defaultState = 1;
    private boolean           hasWindowFocus = false;
    

    /**
     * Packs the character codes of four letters into one int, one byte each from the highest byte
     * down; onActivityResult does not compare against it.
     */
    private final static int  PAYPAL_REQUEST_CODE = (('G' << 24) | ('l' << 16) | ('f' << 8) | 't');

    // Server info  
    static AServerInfo        serverInfo   = null;
    /**
     * Static so LaunchPayPalBilling, which has no instance, can hand the item to the activity it
     * starts; both payment builders read productId and serverInfo, so these must be set before the
     * checkout button is clicked.
     */
    private static String     productId    = null;
    private static int        retryCount   = 1;
    private static int        pendingResultCode = 0; 

    //pay pal stuff
    private TextView          infoText;
    private boolean           initialized = false;
    private CheckoutButton    checkoutButton;

    static String payPalAppId =  null;

    private ProgressBar       progressBar;

    Handler handler = new PayPalMessageHandler(this);

    /**
     * Always returns true, even though nothing here checks that the activity started.
     */
    static boolean LaunchPayPalBilling(String itemId, AServerInfo serverInfo_)
    {
        productId = itemId;
        serverInfo = serverInfo_;

        Intent intent = new Intent();
        // The class to start is named by the string from InAppBilling.sendRequest(5, 80), looked
        // up inside this app's own package.
        intent.setClassName(SUtils.getContext().getPackageName(), InAppBilling.sendRequest(5, 80));
        // The item is selected on serverInfo before the activity starts, so price and description
        // lookups during checkout use it.
        serverInfo.selectItem(InAppBilling.sendRequest(0, 66));
        SUtils.getContext().startActivity(intent);
        return true;
    }

    /**
     * Returns true only when every step ran; any exception is swallowed, leaves ret false and
     * skips the remaining lookups. onCreate ignores the result.
     */
    private boolean setupLayout(){
        
        boolean ret = false;    
        try
        {
            setContentView( R.layout.iab_dialog_paypal );

            titleText = findViewById( R.id.txtVPurchaseTitle );
            titleText.setText(R.string.app_name);

            itemText = findViewById( R.id.txtVItemInfo );
            itemText.setText( GLOFTHelper.GetItemDescription() );

            itemText = findViewById(R.id.txtVPriceItems);
            itemText.setText( GLOFTHelper.GetItemPrice() );

            totalText = findViewById( R.id.txtVTotal );
            totalText.setText( R.string.IAB_PURCHASE_ITEM_TOTAL );
            
            TextView tv = findViewById( R.id.txtVPriceTotal );
            tv.setText( GLOFTHelper.GetItemPrice() );
            
            ViewGroup.LayoutParams lp = getWindow().getAttributes();
            int dialogSize = getResources().getInteger(R.integer.iab_size_dialog);
            // Only the values 3 and 2 change the width, to 640 and 600 pixels; any other value
            // keeps the window's current width.
            if (dialogSize == 3)
            {
                lp.width = 640;
            }
            else if (dialogSize == 2)
            {
                lp.width = 600;
            }

            // The thread gets this activity and runs while setup continues on the UI thread.
            LibraryInitThread thread = new LibraryInitThread(this);
            thread.start();
            
            buttonContainer = findViewById(R.id.llypaypal);
          
            infoText = findViewById(R.id.info);
            progressBar = findViewById(R.id.progressBar1);
            ret = true;
        }
        catch(Exception ex){};
        return ret;
    }
    
    //pay pal stuff
    private static final int  PAYPAL_ENVIRONMENT = 1;

    /**
     * Builds the same one-item payment as onClick. With quantity 1, unit and total price match the
     * subtotal: an item price of 4.99 gives subtotal 4.99, unit price 4.99 and total 4.99.
     */
    private static PayPalPayment SimpleTransaction()
    {
        final PayPalPayment newPayment = new PayPalPayment();

        newPayment.setCurrencyType("USD");
        newPayment.setRecipient(InAppBilling.sendRequest(0, 67));
        newPayment.setSubtotal(new BigDecimal(serverInfo.getItemPrice()));// set in server info
        newPayment.setPaymentType(0);

        PayPalInvoiceData invoice = new PayPalInvoiceData();
            PayPalInvoiceItem item = new PayPalInvoiceItem();
            item.setName(GLOFTHelper.GetItemDescription());
            item.setUnitPrice(new BigDecimal(serverInfo.getItemPrice()));
            item.setQuantity(1);
            item.setTotalPrice(new BigDecimal(serverInfo.getItemPrice()));
        invoice.getInvoiceItems().add(item);
        newPayment.setInvoiceData(invoice);
        newPayment.setMerchantName(SUtils.getContext().getString(R.string.app_name));
        newPayment.setDescription(serverInfo.getEntryValue(productId, "description"));
        // The custom ID is the string from InAppBilling.sendRequest(0, 70), the same in both
        // payment builders.
        newPayment.setCustomID(InAppBilling.sendRequest(0, 70));

        return newPayment;
    }

    /**
     * Runs the setup at most once per process: after initWithAppID, PayPal.getInstance() is no
     * longer null and later calls do nothing.
     */
    void initPayPal()
    {
        if ( PayPal.getInstance() == null )
        {
            payPalAppId = serverInfo.getPayPalAppId();
            PayPal pp = PayPal.initWithAppID(this, payPalAppId, PAYPAL_ENVIRONMENT);
            pp.setFeesPayer(1);
            pp.setShippingEnabled(false);
            pp.setDynamicAmountCalculationEnabled(false);
        }
    }

    /**
     * Needs initPayPal to have run, since it uses PayPal.getInstance() directly. It changes views,
     * so it must run on the UI thread; it swaps the waiting text and spinner for the button.
     */
    public final void addCheckoutButton()
    {
        
        checkoutButton = PayPal.getInstance().getCheckoutButton(this, getResources().getInteger(R.integer.iab_paypal_button_idx), 0);
        checkoutButton.setOnClickListener(this);
        buttonContainer.addView(checkoutButton);

        infoText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
     }


    /**
     * The error dialog is posted to the UI thread, while finish() is requested right away.
     */
    public final void hideAndFinish()
    {
        progressBar.setVisibility(View.GONE);
        infoText.setVisibility(View.INVISIBLE);
        runOnUiThread(new PayPalErrorDialogRunnable(this));
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // Compares by identity, so only the button made in addCheckoutButton starts a checkout.
        if ( v == checkoutButton )
        {
            // start PayPal checkout
            PayPalPayment newPayment = new PayPalPayment();

            newPayment.setCurrencyType("USD");
            newPayment.setRecipient(InAppBilling.sendRequest(0, 67));
            newPayment.setSubtotal(new BigDecimal(serverInfo.getItemPrice()));// set in server info
            newPayment.setPaymentType(0);

            PayPalInvoiceData invoice = new PayPalInvoiceData();

            PayPalInvoiceItem item = new PayPalInvoiceItem();
                item.setName(GLOFTHelper.GetItemDescription());
                item.setUnitPrice(new BigDecimal(serverInfo.getItemPrice()));
                item.setQuantity(1);
                item.setTotalPrice(new BigDecimal(serverInfo.getItemPrice()));
            invoice.getInvoiceItems().add(item);

            newPayment.setInvoiceData(invoice);
            newPayment.setMerchantName(SUtils.getContext().getString(R.string.app_name));
            newPayment.setDescription(serverInfo.getEntryValue(productId, "description"));
            newPayment.setCustomID(InAppBilling.sendRequest(0, 70));
            // PayPal returns the Intent for its checkout screen; the ResultDelegate passed here
            // receives the cancel, fail or success callback.
            Intent paypalIntent = PayPal.getInstance().checkout(
                                                                    newPayment, 
                                                                    this, 
                                                                    new ResultDelegate());
            startActivityForResult(paypalIntent, PAYPAL_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Neither the request code nor the result code is checked; any returning activity closes
        // this dialog.
        finish();
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setupLayout();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        
        // Returning false leaves these keys to the system, so volume and camera still work while
        // the dialog is open.
        if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_CAMERA )
        {
                return false;
        }
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // The bundle is filled before InAppBilling.clear() runs, so it holds the values read
            // beforehand. Null fields are stored as null byte arrays. The back press is recorded
            // as 1 and 1 under keys 35 and 34, unlike a PayPal cancel (2 and 1).
            Bundle b = new Bundle();
            b.putInt(InAppBilling.sendRequest(0, 33), 2);
            b.putByteArray(InAppBilling.sendRequest(0, 37),(InAppBilling.payload != null) ? InAppBilling.payload.getBytes() : null);
            b.putByteArray(InAppBilling.sendRequest(0, 38), ( InAppBilling.currentItemId != null ? InAppBilling.currentItemId.getBytes() : null) );
            b.putByteArray(InAppBilling.sendRequest(0, 41), (InAppBilling.signature != null) ? InAppBilling.signature.getBytes() : null);
            b.putByteArray(InAppBilling.sendRequest(0, 39), (InAppBilling.purchaseData != null) ? InAppBilling.purchaseData.getBytes() : null);
            b.putInt(InAppBilling.sendRequest(0, 35), 1);
            b.putInt(InAppBilling.sendRequest(0, 34), 1);
            InAppBilling.saveLastItem(7);
            InAppBilling.clear(); 
            try
            {
                // Finds, by name, a static method that takes one Bundle and calls it. Any failure,
                // such as a missing class or method, is swallowed, and the result is not reported.
                Class SSPublicClass = Class.forName(InAppBilling.sendRequest(5, 78));
                Class[] parameterTypes = { Bundle.class };
                Method setLastItemTransactionMethod = SSPublicClass.getMethod(InAppBilling.sendRequest(0, 86), parameterTypes);
                Object[] args = { b };
                setLastItemTransactionMethod.invoke(null, args);
            }
            catch (Exception e) {}
        }
        
        // Consumes every other key, including back, whose key-up then finishes the activity.
        return true;
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        // Finishes on release of these keys; any other key-up is consumed without effect.
        if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_CAMERA ||
                keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH )
        {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        hasWindowFocus = hasFocus;       
        super.onWindowFocusChanged( hasFocus );
    }

    /**
     * These lifecycle overrides only call through to Activity and keep no state.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
