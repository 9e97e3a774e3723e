package com.solsatra.android.GAND.GloftG4HP.iab;

final class IdleRunnable implements Runnable {
    private PurchaseFlow flow;

    IdleRunnable(PurchaseFlow flow){
    	this.flow = flow;
    }
    
	public final void run() {
	}
}
