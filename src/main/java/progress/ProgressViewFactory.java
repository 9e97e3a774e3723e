package progress;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsafen.mobile.android.ui.ScreenConfig;

public final class ProgressViewFactory {

	private ProgressViewFactory() {
	}

	public static ProgressView create(final Context context, final String message, final ScreenConfig config) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setMaxWidth(config.getPanelWidth());
		layout.addView(text);
		ProgressView view = new ProgressView(layout, text);
		view.setMessage(message);
		return view;
	}
}
