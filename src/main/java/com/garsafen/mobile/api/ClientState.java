package com.garsafen.mobile.api;

public enum ClientState {
	NOTSTARTED, INPROGRESS, SUCCESS, FAILED
}
