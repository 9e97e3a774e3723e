package com.solsatra.android.GAND.GloftG4HP.installer;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	private GameInstaller installer;

	ButtonClickListener(GameInstaller installer) {
		this.installer = installer;
	}

	public final void onClick(View v) {
		this.installer.onDialogButton(v.getId());
	}
}
