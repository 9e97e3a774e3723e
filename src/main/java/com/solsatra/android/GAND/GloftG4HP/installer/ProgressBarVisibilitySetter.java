/*
 * Runnable that shows the ProgressBar with the given view id on the GameInstaller, or hides it
 * with GONE so it takes no layout space. Any exception, such as a missing view or a view of
 * another type, is swallowed.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.view.View;
import android.widget.ProgressBar;

final class ProgressBarVisibilitySetter implements Runnable {
	private GameInstaller installer;
	private int viewId;
	private boolean visible;

	ProgressBarVisibilitySetter(GameInstaller installer, int viewId,
			boolean visible) {
		this.installer = installer;
		this.viewId = viewId;
		this.visible = visible;
	}

	public final void run() {
		try {
			((ProgressBar) this.installer.findViewById(this.viewId))
					.setVisibility(this.visible ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			// Ignore exception
		}
	}
}
