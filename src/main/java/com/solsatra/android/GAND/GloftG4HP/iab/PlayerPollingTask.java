/*
 * Polls on its own thread for the outcome of a purchase request, making up to four attempts that
 * each send the request once and then check its status every 50 ms. On success it records the
 * item, clears InAppBilling and, in state 2, sends a result Bundle to a handler found by
 * reflection. Error 14 in state 2 instead compares a stored time with now and, past a day, ends
 * with dialog 2. BokuIABActivity.polling is raised at the start and lowered on success and at the
 * end.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.StringEncrypter;
import com.solsatra.glf.GL2JNILib;

final class PlayerPollingTask implements Runnable {

    public final void run() {

        // Gives this thread a Looper, which a Handler created on it would need; Looper.prepare
        // throws if called twice on the same thread.
        Looper.prepare();
        BokuIABActivity.polling = true;

        boolean success = false;
        // Three retries after the first pass: the pre-decrement test allows four attempts, and
        // after the fourth retryCount drops to -1 and the loop stops.
        int retryCount = 3;
        int backOffIdx = 0;

        do
        {	
	        // Set when the attempt should wait for the back off delay instead of the long pause.
	        boolean backOff = false;

	        try
	        {
		        XPlayer	player = null;
		        player = new XPlayer(new Device(BokuIABActivity.context));

		        // Sets the GGI UID and sends the request.
		        XPlayer.setGGIUID(InAppBilling.sendRequest(6, 0), InAppBilling.sendRequest(7, 1));

		        // The request goes out once per attempt, and the inner loop only checks for its
		        // result.
		        player.sendCustomRequest(0,InAppBilling.sendRequest(0, 87), InAppBilling.extraData);
		      
		        long lastFpcCheck = 0;

		        int sleepTimeMs = 50;
		        while(true)
		            {
		                try
		                {
		                    if(player.checkPurchaseStatus())
		                    {
		                    	// Error 14 in state 2 takes the time-based path below instead of
		                    	// the generic retry.
		                    	if( InAppBilling.state == 2 && XPlayer.getLastErrorCode()  == 14 ) 
		                    	{
		                    		//Check if Internet is available on user Phone
		                    		if(InAppBilling.IsInternetAvaliable())
		                    		{
										// Reads a stored time in milliseconds; a value that is not
										// a number makes Long.parseLong throw, which the catch
										// below turns into the end of this attempt.
										String timeStr = SUtils.getPreferenceString(StringEncrypter.getString(R.string.IAB_L), StringEncrypter.getString(R.string.IAB_B));
		                        		if (timeStr != null) 
		                        		{
		                                    long nTime = Long.parseLong(timeStr);
		                                    long currentTime = System.currentTimeMillis();
		                                    // 86400000 ms is 24 hours. For example, a stored time
		                                    // of 1000 and a current time of 86401001 differ by
		                                    // 86400001, so polling ends: the item is saved with 6,
		                                    // state goes to 0 and dialog 2 is shown.
		                                    if(currentTime - nTime > 86400000L)
		                                    {
		                            			InAppBilling.saveLastItem(6);
		                                    	InAppBilling.state = 0;
												InAppBilling.clear();

												BokuIABActivity.ShowDialog(2);														
		                                    	BokuIABActivity.polling = false;
		                                    	success = true;
		                                    	break;
		                                    }
		                                    // Less than a day has passed, so this attempt ends and
		                                    // waits a back-off delay.
		                                    backOff = true;
		                                    break;
		                        		}
		                    		}
		                    		// With no internet or no stored time, the attempt ends without
		                    		// back-off and takes the one-minute pause.
		                    		break;
		                    	}

		                        // Any other error ends this attempt; the outer loop retries.
		                        if(XPlayer.getLastErrorCode() != 0)
		                        {
		                            break;
		                        }

		                        // Reached only when the last error code is 0.
		                        success = true;
								BokuIABActivity.polling = false;

		                        int statusCode = (XPlayer.getLastErrorCode() == 0) ? 5 : 6;

		                    	//Completed
		                        InAppBilling.saveLastItem(statusCode);
		                    	InAppBilling.clear();

		                        // The item is saved and cleared in every state, but the result is
		                        // sent back only in state 2.
		                        if(InAppBilling.state == 2)
		                        {
		                            // Builds the result bundle.
		             		    	Bundle response = new Bundle();
		             		    	response.putInt(InAppBilling.sendRequest(0, 33), 2);
		             		    	response.putByteArray(InAppBilling.sendRequest(0, 37), InAppBilling.payload != null ? InAppBilling.payload.getBytes() : null);
		             		    	response.putByteArray(InAppBilling.sendRequest(0, 38), InAppBilling.currentItemId != null ? InAppBilling.currentItemId.getBytes() : null);
		             		    	response.putByteArray(InAppBilling.sendRequest(0, 41), InAppBilling.signature != null ? InAppBilling.signature.getBytes() : null);
		             		    	response.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.purchaseData != null ? InAppBilling.purchaseData.getBytes() : null);
		             		    	response.putInt(InAppBilling.sendRequest(0, 35), 0);
		             		    	response.putInt(InAppBilling.sendRequest(0, 34), 
		             		    			XPlayer.getLastErrorCode()  == 0 ? 0 : 2);

		             		    	SUtils.getLManager().SaveUserPaymentType(0);

		             		    	// Both GL2JNILib fields are reset before dispatch, so they are
		             		    	// cleared even if the call fails.
		             		    	GL2JNILib.lastFrameCount = 0;
		             		    	GL2JNILib.activeIab = 0;

		                            try
		    		                {
		                                Class.forName(InAppBilling.sendRequest(5, 78)).getMethod(InAppBilling.sendRequest(0, 86), new Class[] {
		    		                        Bundle.class
		    		                    }).invoke(null, new Object[] {
		                                        response
		                                    });
		    		                }
		    		                catch(Exception exception) { }
		                        }
		                        break;
		                    }
		                }
		                catch(Exception e)
		                {
		                    // An exception while checking ends the attempt without back-off.
		                    break;
		                }

		                try
		                {
		                    // Waiting 50 ms between checks keeps the loop from spinning.
		                    Thread.sleep(sleepTimeMs);
		                }
		                catch(Exception e) {}

		                try
		                {
		                    if(System.currentTimeMillis() - lastFpcCheck > 1500L)
		                    {
		                        lastFpcCheck = System.currentTimeMillis();
		                    }
		                }
		                catch(Exception e)
		                {
		                    break;
		                }
		            }
		        
			}
	        catch(Exception exception) { }

	        if (backOff)
	        {
		        // Sleep for back off
		        int nextIdx = backOffIdx + 1;
		        try {
		        	Thread.sleep(BokuIABActivity.backOffDelays[backOffIdx]);
		        }
		        catch(Exception e) {
		        }
		        // Caps the index at 3 so the array is never read past element 3; after indexes 0,
		        // 1, 2 and 3 the next stays 3.
		        if (nextIdx == 4)
		        	nextIdx -= 1;
		        backOffIdx = nextIdx;
	        }
	        else
	        {
		        try {
		        	// This one-minute pause follows every attempt that did not back off, including
		        	// a successful one, before the loop condition is tested.
		        	Thread.sleep(60000L);
		        }
		        catch(Exception e) {
		        }
	        }
        } while (success == false && --retryCount >= 0);

        BokuIABActivity.polling = false;
        // Looper.loop keeps this thread serving its message queue, so run does not return until
        // that Looper is quit.
        Looper.loop();
    }

}
