package com.garsafen.mobile.android.ui;

public enum TerminationType {
	USER_TERMINATION_PRE_OPTIN, USER_TERMINATION_POST_OPTIN, TRANSACTION_TERMINATION
}
