package com.garsafen.mobile.android.ui;

public enum MessageType {
	PanelInitialization, Progress, OneButtonDialog, TwoButtonDialog
}
