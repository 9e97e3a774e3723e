package progress;

import android.view.View;
import android.widget.TextView;

// A spinner with its text.
public final class ProgressView {

	private final View view;

	private final TextView text;

	ProgressView(final View view, final TextView text) {
		this.view = view;
		this.text = text;
	}

	public View getView() {
		return view;
	}

	public void setMessage(final String message) {
		text.setText(message);
	}
}
