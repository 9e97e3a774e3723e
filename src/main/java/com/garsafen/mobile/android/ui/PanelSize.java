package com.garsafen.mobile.android.ui;

public final class PanelSize {

	private final int width;

	private final int height;

	public PanelSize(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
