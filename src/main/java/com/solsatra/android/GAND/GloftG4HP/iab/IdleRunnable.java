package com.solsatra.android.GAND.GloftG4HP.iab;

final class IdleRunnable implements Runnable {
    private GLOFTHelper flow;

    IdleRunnable(GLOFTHelper flow){
    	this.flow = flow;
    }
    
	public final void run() {
	}
}
