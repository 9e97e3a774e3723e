/*
 * Receives the outcome of a PayPal checkout and reports it as a Bundle to a static method found by
 * reflection. The method is named by InAppBilling.sendRequest(0, 86), in the class named by
 * sendRequest(5, 78). Each report copies payload, item id, signature and purchase data from
 * InAppBilling as bytes and puts 2 under key 33. It records the outcome under keys 35 and 34:
 * cancel gives 2 and 1, failure 2 and 2, success 0 and 0. It then saves a last-item code (7, 6 or
 * 5) and clears InAppBilling; success also saves the payment type and starts an XPlayerSyncTask
 * thread.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.os.Bundle;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;
import java.lang.reflect.Method;

public class ResultDelegate implements
        PayPalResultDelegate,
        Serializable
{

    /**
     * Fixed so that serialized delegates keep one stream version.
     */
    private final static long serialVersionUID   = 10001L;

    /**
     * Static, shared by every delegate; sendConfirmation does its work only while this is false.
     */
    static boolean            confirmationSent   = false;

    /**
     * The status string is not used; a cancel always reports 2 and 1 and saves last-item code 7.
     */
    @Override
    public void onPaymentCanceled(String paymentStatus)
    {
        Bundle b = new Bundle();
        b.putInt(InAppBilling.sendRequest(0, 33), 2);
        b.putByteArray(InAppBilling.sendRequest(0, 37),(InAppBilling.payload != null) ? InAppBilling.payload.getBytes() : null);
        b.putByteArray(InAppBilling.sendRequest(0, 38), ( InAppBilling.currentItemId != null ? InAppBilling.currentItemId.getBytes() : null) );
        b.putByteArray(InAppBilling.sendRequest(0, 41), (InAppBilling.signature != null) ? InAppBilling.signature.getBytes() : null);
        b.putByteArray(InAppBilling.sendRequest(0, 39), (InAppBilling.purchaseData != null) ? InAppBilling.purchaseData.getBytes() : null);
        b.putInt(InAppBilling.sendRequest(0, 35), 2);
        b.putInt(InAppBilling.sendRequest(0, 34), 1);
        // Runs before the reflective call, unlike sendConfirmation, which reports first and saves
        // afterwards.
        InAppBilling.saveLastItem(7);
        InAppBilling.clear(); 
        try
        {
            Class SSPublicClass = Class.forName(InAppBilling.sendRequest(5, 78));
            Class[] parameterTypes = { Bundle.class };
            Method setLastItemTransactionMethod = SSPublicClass.getMethod(InAppBilling.sendRequest(0, 86), parameterTypes);
            Object[] args = { b };
            setLastItemTransactionMethod.invoke(null, args);
        }
        catch (Exception e) {}

    }

    /**
     * All five PayPal arguments are ignored; a failure reports 2 and 2 and saves last-item code 6.
     */
    @Override
    public void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage)
    {
        Bundle b = new Bundle();
        b.putInt(InAppBilling.sendRequest(0, 33), 2);
        b.putByteArray(InAppBilling.sendRequest(0, 37),(InAppBilling.payload != null) ? InAppBilling.payload.getBytes() : null);
        b.putByteArray(InAppBilling.sendRequest(0, 38), ( InAppBilling.currentItemId != null ? InAppBilling.currentItemId.getBytes() : null) );
        b.putByteArray(InAppBilling.sendRequest(0, 41), (InAppBilling.signature != null) ? InAppBilling.signature.getBytes() : null);
        b.putByteArray(InAppBilling.sendRequest(0, 39), (InAppBilling.purchaseData != null) ? InAppBilling.purchaseData.getBytes() : null);
        b.putInt(InAppBilling.sendRequest(0, 35), 2);
        b.putInt(InAppBilling.sendRequest(0, 34), 2);
        InAppBilling.saveLastItem(6);
        InAppBilling.clear(); 
        try
        {
            Class SSPublicClass = Class.forName(InAppBilling.sendRequest(5, 78));
            Class[] parameterTypes = { Bundle.class };
            Method setLastItemTransactionMethod = SSPublicClass.getMethod(InAppBilling.sendRequest(0, 86), parameterTypes);
            Object[] args = { b };
            setLastItemTransactionMethod.invoke(null, args);
        }
        catch (Exception e) {}

    }

    /**
     * Static, so it can run without a delegate instance.
     */
    static void sendConfirmation()
    {
        if (!confirmationSent)
        {
            Bundle b = new Bundle();
            b.putInt(InAppBilling.sendRequest(0, 33), 2);
            b.putByteArray(InAppBilling.sendRequest(0, 37),(InAppBilling.payload != null) ? InAppBilling.payload.getBytes() : null);
            b.putByteArray(InAppBilling.sendRequest(0, 38), ( InAppBilling.currentItemId != null ? InAppBilling.currentItemId.getBytes() : null) );
            b.putByteArray(InAppBilling.sendRequest(0, 41), (InAppBilling.signature != null) ? InAppBilling.signature.getBytes() : null);
            b.putByteArray(InAppBilling.sendRequest(0, 39), (InAppBilling.purchaseData != null) ? InAppBilling.purchaseData.getBytes() : null);
            b.putInt(InAppBilling.sendRequest(0, 35), 0);
            b.putInt(InAppBilling.sendRequest(0, 34), 0);
            // Stores payment type 1 for the user before reporting; only the success path does
            // this.
            SUtils.getLManager().SaveUserPaymentType(1);
            try
            {
                // Reflection failures are swallowed, yet the saves and the sync thread below still
                // run.
                Class SSPublicClass = Class.forName(InAppBilling.sendRequest(5, 78));
                Class[] parameterTypes = { Bundle.class };
                Method setLastItemTransactionMethod = SSPublicClass.getMethod(InAppBilling.sendRequest(0, 86), parameterTypes);
                Object[] args = { b };
                setLastItemTransactionMethod.invoke(null, args);
            }
            catch (Exception e) {}
            // Saving code 5 and clearing come after the report, so the bundle still holds the
            // values from before the clear.
            InAppBilling.saveLastItem(5);
            InAppBilling.clear();
            // The sync task runs on its own thread, so this callback returns without waiting for
            // it.
            Thread xpTh = new Thread(new XPlayerSyncTask());
            xpTh.start();
        }
    }
    
    @Override
    public void onPaymentSucceeded(String payKey, String paymentStatus)
    {
        // Stores the PayPal pay key before confirming, so it is set in InAppBilling.extraData by
        // the time the sync thread starts.
        InAppBilling.extraData =  payKey;
        sendConfirmation();
    }
   
}
