/*
 * Runnable that builds and shows a long, centered custom toast on the GameInstaller. It inflates
 * the download toast layout, sets the message, sets the title only when one is given, and then
 * hands that view to a new Toast built on the application context.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.GAND.GloftG4HP.R;

final class ToastMessageRunnable implements Runnable {
	private GameInstaller installer;
	private String message;
	private String title;

	ToastMessageRunnable(GameInstaller installer, String message, String title) {
		this.installer = installer;
		this.message = message;
		this.title = title;
	}

	public final void run() {
		LayoutInflater inflater = this.installer.getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.gi_layout_download_toast_message,
				(ViewGroup) this.installer.findViewById(R.id.toast_layout));

		TextView text = (TextView) layout
				.findViewById(R.id.data_downloader_toast_message);
		text.setText(this.message);

		// With a null title, the title TextView keeps whatever text the layout file gives it.
		if (this.title != null) {
			((TextView) layout.findViewById(R.id.data_downloader_toast_title))
					.setText(this.title);
		}

		Toast toast = new Toast(this.installer.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
