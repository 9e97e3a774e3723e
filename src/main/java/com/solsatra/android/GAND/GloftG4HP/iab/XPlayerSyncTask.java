/*
 * Background sync that confirms a purchase with the server. It prepares a Looper, then makes up to
 * four attempts (retry 3, 2, 1, 0). Each attempt builds an XPlayer, sends the custom request with
 * InAppBilling.extraData and polls checkPurchaseStatus every 50 ms. Error codes 0, 13 and 5
 * complete the sync and are saved as status 5 for 0 and 6 otherwise.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.os.Looper;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;

final class XPlayerSyncTask implements Runnable {

	public final void run() {
		Looper.prepare();
		int _completed = 0;
		// Set true at the start and reset to false only when an attempt reaches an accepted error
		// code.
		ResultDelegate.confirmationSent = true;
		
		// sync with server, retrying every 30 seconds
		int _retry = 3;
		do { 
			try {
				XPlayer _player = null;
				try {
					_player = new XPlayer(new Device(GLOFTHelper.getServerInfo()));
					_player.setGGIUID(InAppBilling.sendRequest(6,0), InAppBilling.sendRequest(7,1));
					_player.sendCustomRequest(0, InAppBilling.sendRequest(0,87), InAppBilling.extraData);
					long _last_check = 0;
					while(!_player.checkPurchaseStatus()){	
						try{
							Thread.sleep(50);
						}catch(Exception e){}
						if((System.currentTimeMillis() - _last_check) > 1500){
							_last_check = System.currentTimeMillis();
						}
					}
					if(XPlayer.getLastErrorCode()==0 || XPlayer.getLastErrorCode()==13 || XPlayer.getLastErrorCode()==5){
						try {
							ResultDelegate.confirmationSent = false;
							InAppBilling.saveLastItem(XPlayer.getLastErrorCode() == 0 ? 5 : 6);
							_completed = 1;
							InAppBilling.clear();
						} catch (Exception e) { 
              _completed = 1;
            }
					}
				} catch (Exception e) {
				}
				// This 30-second wait follows every attempt, including a successful one, so the
				// loop exits only after it.
				Thread.sleep(30000);
			} catch (Exception e) {
			}
			if(_completed != 0){
				break;
			}
			_retry--;
		} while (_retry >= 0 && _completed==0);
		// loop() keeps this thread processing messages for the Looper prepared above, so run does
		// not return after the sync ends.
		Looper.loop();
	}
}
