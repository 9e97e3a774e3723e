/*
 * Base for payment providers that hold an AServerInfo: subclasses decide which items they handle
 * and how to report errors, while isAvailable returns true and onMessage and reset do nothing by
 * default.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;

abstract class PaymentProvider {
	
    public AServerInfo serverInfo = null;
    
    public PaymentProvider(AServerInfo serverInfo)
    {
        this.serverInfo = serverInfo;
    }
    

    public abstract void notifyError(int dialogId, String item);

    public boolean isAvailable() {
        return true;
    }

    public abstract boolean canHandle(String item);

    public void onMessage(String msg) {
    }
	
    public void reset()
    {
    }
}
