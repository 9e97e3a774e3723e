package app.verify;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.log.DebugLog;
import app.net.ApiGateway;
import app.optin.OptInStepList;
import app.response.ResponseBase;
import app.session.PaymentSession;
import app.transaction.VerifyResponse;

import com.garsafen.mobile.android.PaymentPanelActivity;
import com.garsafen.mobile.api.ClientState;

import java.lang.ref.WeakReference;

public final class VerifyTransactionTask implements Runnable{
	public VerifyTransactionTask(PaymentPanelActivity activity, Handler handler, ApiGateway gateway, PaymentSession session, OptInStepList optInstepList){
		activityRef = new WeakReference(activity);
		this.handler = handler;
		this.gateway = gateway;
		this.session = session;
		this.optInstepList = optInstepList;
	}
	
	@Override
	public final void run()
	{
				
        try{
            Integer numberRetries = Integer.parseInt(optInstepList.getVerifyRetryCount());
            Integer verifyDelay = Integer.parseInt(optInstepList.getVerifyDelaySeconds()) * 1000;
            
            PaymentPanelActivity activity = (PaymentPanelActivity)activityRef.get();
            if(activity == null)
                return;
            
            if((handler == null) || (session == null) || (gateway == null) || (optInstepList == null))
                return;

            VerifyResponse response = null;
            
			long timeStart = System.currentTimeMillis();
			while((response == null) || ClientState.NOTSTARTED.equals(response.getState()) || ClientState.INPROGRESS.equals(response.getState()))
            {
            	String url = session.getVerifyUrl();
                DebugLog.debug("Verify Transaction", (new StringBuilder("url: ")).append(url).toString());
				
				DebugLog.info("Verify Transaction", (new StringBuilder("Time Passed: ")).append( System.currentTimeMillis() - timeStart).toString());
                ResponseBase rb = gateway.requestVerification(url);
                if(verifyDelay <= 7000){
					verifyDelay += 1000;
				}
                if(rb == null){
                    int i = numberRetries;
                    i--;
                    DebugLog.info("Verify Transaction", (new StringBuilder("Network Error while verifying transaction - will retry ")).append(numberRetries).append(" more times").toString());
                    
                    if(i <= 0)
                    {
                        handler.obtainMessage(301).sendToTarget();
						return;
                    }
                    numberRetries = i;
					
                }else{
                if(!(rb instanceof VerifyResponse))
                {
                    handler.obtainMessage(306).sendToTarget();
                    return;
                }
                response = (VerifyResponse)rb;
                Message msg;
                if(response.getState() == null)
                    msg = handler.obtainMessage(306, response);
                else
                switch(response.getState())
                {
                case SUCCESS:
                    msg = handler.obtainMessage(111, response);
                    break;

                case INPROGRESS:
                case NOTSTARTED:
                    msg = handler.obtainMessage(110, response);
                    break;

                default:
                    msg = handler.obtainMessage(306, response);
                    break;
                }
                msg.sendToTarget();
                
				if(response.getRetryDelay() != null){
                    verifyDelay = response.getRetryDelay();
				}
				
                }//end of inner else
                try{
					Thread.sleep(verifyDelay);
				}catch (InterruptedException i){
                    DebugLog.debug("Verify Transaction", "Transaction verification interrupted - exiting");
                    return;
				}
			}//end of while loop
        }
        catch(Exception e)
        {
            Log.e("Verify Transaction", "Uncaught Exception", e);
            if(handler != null)
                handler.obtainMessage(307).sendToTarget();
        }
    }

    private WeakReference activityRef;
    private Handler handler;
    private ApiGateway gateway;
    private PaymentSession session;
    private OptInStepList optInstepList;
}
