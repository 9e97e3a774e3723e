package com.garsafen.mobile.android.ui;

import android.os.Handler;
import android.webkit.JavascriptInterface;

// Called by the page (as "resizer") with the size its content needs, in page pixels.
public final class PanelResizer {

	private final Handler handler;

	private final ScreenConfig config;

	public PanelResizer(final Handler handler, final ScreenConfig config) {
		this.handler = handler;
		this.config = config;
	}

	@JavascriptInterface
	public void resize(final int width, final int height) {
		int w = Math.min((int)(width * config.getScaling()), config.getScreenWidth());
		int h = Math.min((int)(height * config.getScaling()), config.getScreenHeight());
		handler.obtainMessage(45, new PanelSize(w, h)).sendToTarget();
	}
}
