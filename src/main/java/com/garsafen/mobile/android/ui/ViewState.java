package com.garsafen.mobile.android.ui;

public enum ViewState {
	SPLASH, PAYMENT_PANEL, PROGRESS, PROGRESS_INTERRUPTION_DIALOG, FINAL
}
