package com.garsafen.mobile.android.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import device.DeviceDetector;

// Screen details sent to the page and the size and position of the panel.
public final class ScreenConfig {

	private final String screenType;

	private final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

	private final int panelWidth;

	private ScreenConfig(final String screenType, final int smallDimension) {
		this.screenType = screenType;
		this.panelWidth = DeviceDetector.TABLET.equals(screenType) ? smallDimension * 2 / 3 : smallDimension * 3 / 4;
	}

	public static ScreenConfig create(final String screenType, final int smallDimension) {
		return new ScreenConfig(screenType, smallDimension);
	}

	public int getPanelWidth() {
		return panelWidth;
	}

	public int getPanelHeight() {
		return panelWidth;
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	public int getDensity() {
		return metrics.densityDpi;
	}

	public float getScaling() {
		return metrics.density;
	}

	public ViewGroup.LayoutParams getLayoutParams(final ViewState state) {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	@Override
	public String toString() {
		return screenType;
	}
}
