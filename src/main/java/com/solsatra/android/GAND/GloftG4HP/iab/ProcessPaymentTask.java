package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;

final class ProcessPaymentTask implements Runnable{
	
	
	private CustomizeDialog dialog = null;
	ProcessPaymentTask(CustomizeDialog argDialog){
		this.dialog = argDialog;
	}
	
	/*
	 * The run method performs the transaction.
	 * The ProcessTransaction is called based on the payment method.
	 * */
	public final void run() {
		GLOFTHelper.GetXPlayer();
		// The flag must equal "1" exactly. In that case approval is requested before any payment
		// method is tried.
		if(XPlayer.getDevice().getServerInfo().getApprovalFlag().equals("1")){
			// this configuration requires an approval request before the transaction
			GLOFTHelper.GetInstance().requestApproval();
		}
		GLOFTHelper.GetXPlayer();
		// Methods are tried in the order http, wap, sms, boku. Only the first whose selectItem
		// returns true is processed. If none does, run does nothing.
		if(XPlayer.getDevice().getServerInfo().selectItem("http")){
			GLOFTHelper.GetInstance().processTransactionHttp(GLOFTHelper.GetItemId());
		}else if(GLOFTHelper.getServerInfo().selectItem("wap")){
			GLOFTHelper.GetItemId();
			GLOFTHelper.GetInstance().processTransactionWap();
		}else if(GLOFTHelper.getServerInfo().selectItem("sms")){
			GLOFTHelper.GetInstance().processTransactionSms(GLOFTHelper.GetItemId());
		} else if(GLOFTHelper.getServerInfo().selectItem("boku")){
                GLOFTHelper.GetInstance().ProcessTransactionBOKU(GLOFTHelper.GetItemId());
            }
	}
}
