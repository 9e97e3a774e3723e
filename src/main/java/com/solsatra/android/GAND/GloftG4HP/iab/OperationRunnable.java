package com.solsatra.android.GAND.GloftG4HP.iab;

/**
 * Runs handleOperations for one fixed operation id. Anything it throws is caught here and goes no
 * further.
 */
final class OperationRunnable implements Runnable {

    /** The operation ID. */
	private int operationId;

    /**
     * Main constructor, initializes the operation ID.
     * @param operationId The operation ID.
     */
    OperationRunnable(int operationId) {
    	this.operationId = operationId;
    }

    public final void run() {

        try {
			InAppBilling.handleOperations(this.operationId);
		} catch (Exception e) {
		}
	}
}
