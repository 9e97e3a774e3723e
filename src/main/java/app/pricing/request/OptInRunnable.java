package app.pricing.request;

import android.os.Handler;
import android.util.Log;

import app.log.DebugLog;
import app.net.ApiGateway;
import app.optin.OptInStep;
import app.optin.OptInStepList;
import app.response.ResponseBase;
import app.session.PaymentSession;
import app.util.SmsSender;
import app.util.UrlBuilder;

import com.garsafen.mobile.android.PaymentPanelActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OptInRunnable implements Runnable{ 
	public OptInRunnable(PaymentPanelActivity activity, OptInStepList optInStepList, Handler handler, SmsSender smsSender, String delayText, Semaphore mtSemaphore, ApiGateway httpClient, PaymentSession session){
		activityRef = new WeakReference(activity);
		steps = optInStepList;
		this.handler = handler;
		this.smsSender = smsSender;
		defaultDelay = 1000;
		if(delayText != null){
			delay = Integer.parseInt(delayText);
		}
        this.mtSemaphore = mtSemaphore;
        this.httpClient = httpClient;
        this.session = session;
		if(delayText == null){
			delay = defaultDelay;
		}
	}
	
	private boolean waitForMt(){
		DebugLog.info("Boku Opt In", "Waiting for MT Step");
		try{
			mtSemaphore.acquire();
            return true;
		}catch(InterruptedException interruptedexception){
			DebugLog.info("Boku Opt In", "Interrupted waiting for MT");
			return false;
		}
	}
	
	private boolean waitForPin(OptInStep step){
		DebugLog.info("Boku Opt In", "Waiting for MT PIN Step");
		try{
			mtSemaphore.acquire();
			String matchedSms = null;

			String pinMessage = step.getContent();
			Pattern pattern = Pattern.compile(pinMessage);
			
			// keeps the last received message that matches the pattern
			CopyOnWriteArrayList smsList = session.getReceivedMessages();
			Iterator i = smsList.iterator();
			while (i.hasNext()) {
				String sms = (String)i.next();
				Matcher matcher = pattern.matcher(sms);
				if (matcher.matches()) {
					matchedSms = sms;
				}
			}

			if (matchedSms == null){
				DebugLog.info("Boku Opt In", "Could not find PIN message, exiting");
			}
			session.setPinText(matchedSms);			
			return true;
		}catch(InterruptedException interruptedexception){
			return false;
		}
	}
	
	private boolean httpStep(ApiGateway gateway, String url, Map params){
		String requestUrl = UrlBuilder.buildSignedUrl(url, params, session.getSigningKey());
		ResponseBase responsebase=null;
		int i = 0;
		boolean result = false;
		// retries every 4 seconds; once three retries have been made the step fails with a network error
		while (responsebase == null){
			responsebase = gateway.requestOptIn(requestUrl);
			if (responsebase == null && i >= 3){
				handler.obtainMessage(301).sendToTarget();
				return result;
			}
			
			if (responsebase == null) {
				try
				{
					Thread.sleep(4000L);
				}
				catch (InterruptedException interruptedexception)
				{
					return result;
				}
				i++;
			}
		}
		if (responsebase == null || responsebase.getResultCode() == 0){
			result = true;
		}else{
			handler.obtainMessage(306, responsebase).sendToTarget();
			result = false;
		}
		return result;
		
	}
	
	private boolean sendMoStep(OptInStep step){ 
		boolean result = false;
        DebugLog.info("Boku Opt In", "Send MO Step");
		smsSender.sendSms(step.getTarget(), session.getPhoneNumber(), step.getContent());
		try{
			Thread.sleep(delay);
			result = true;
		}catch(InterruptedException interruptedexception)
		{
		}
		return result;
	}
	
	@Override
	public final void run(){
		try{
			String url;
			Iterator i = steps.getOptInSteps().iterator();
			
			boolean safe = true;
            while (i.hasNext() && safe) { 
				OptInStep step = (OptInStep)i.next();
				 
				PaymentPanelActivity activity = (PaymentPanelActivity)activityRef.get();
				if (activity != null && handler != null)
				{
					url = step.getType();
                    if(url.equalsIgnoreCase("START_PROGRESS_CHECK")){
						handler.obtainMessage(109).sendToTarget();
						continue;
                    }
					
					if(url.equalsIgnoreCase("WAIT_FOR_MT")){
						safe = waitForMt();
						continue;
					}
					
					if(url.equalsIgnoreCase("WAIT_FOR_MT_PIN")){
						safe = waitForPin(step);
						continue;
					}
					
					if(url.equalsIgnoreCase("HTTP")){ 
						DebugLog.info("Boku Opt In", "Http Call Step"); 
						//send request
						String urlStripped = step.getTarget();
						String fullUrl = null;

						String substring[] = urlStripped.split("\\?");

						Map map = null;

						fullUrl = substring[0];
						if (substring.length > 1) {
							map = ApiGateway.parseQuery(substring[1]);
						}

						safe = httpStep(httpClient, fullUrl, map);
						
						continue;
                    }
					
					if(url.equalsIgnoreCase("SEND_MO")){
						safe = sendMoStep(step);
						continue;
                    }
					
                    if(url.equalsIgnoreCase("SEND_PIN")){
						DebugLog.info("Boku Opt In", "Send PIN Step");
						
						String mtPinText = session.getPinText();
						if (mtPinText == null) {
							DebugLog.info("Boku Opt In", "No Pin Text Exists");
						} else {
						String urlStripped = step.getTarget();
						String fullUrl = null;
						Map map = null;

						String substring[] = urlStripped.split("\\?");

						fullUrl = substring[0];

						if (substring.length > 1) {
							map = ApiGateway.parseQuery(substring[1]);
						} else {
							map = Collections.emptyMap();
						}

						Iterator iterator = map.entrySet().iterator();
						do {
							if (!iterator.hasNext()) {
								break;
							}
							java.util.Map.Entry param = (java.util.Map.Entry)iterator.next();
							if (param.getValue() != null && ((String)param.getValue()).contains("${MT_PIN_TEXT}")) {
								param.setValue(((String)param.getValue()).replace("${MT_PIN_TEXT}", mtPinText));
							}
						} while (true);

						url = step.getTarget();
						step.setTarget(url);

						safe = httpStep(httpClient, fullUrl, map);
						}
						continue;
					}
				}else
				{
					return;
				}
			}
			if (!safe) {
				DebugLog.info("Boku Opt In", "Interrupted waiting for Opt In");
			}
		}catch(Exception exception){ 
            Log.e("Boku Opt In", "Boku Caught Exception", exception);
            if(handler != null)
                handler.obtainMessage(307).sendToTarget();
        }
    }
	
    private OptInStepList steps;
    private int delay;
    private int defaultDelay;
    private WeakReference activityRef;
    private Handler handler;
    private SmsSender smsSender;
    private Semaphore mtSemaphore;
    private ApiGateway httpClient;
    private PaymentSession session;
}
