package com.garsafen.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garsafen.mobile.android.ui.ButtonType;
import com.garsafen.mobile.android.ui.PanelResizer;
import com.garsafen.mobile.android.ui.PaymentPanelView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The payment panel's web page, played as the page plays it (Robolectric's WebView loads no page), and the user's keys. */
public final class PanelPage {

	final PaymentPanelActivity activity;
	final WebView webView;
	private final WebViewClient page;

	/** The page of the panel the activity shows, once the panel made its web view. */
	public PanelPage(PaymentPanelActivity activity) throws InterruptedException {
		this.activity = activity;
		PaymentPanelView panel = (PaymentPanelView)field(activity, PaymentPanelActivity.class, "panel");
		waitFor(() -> field(panel, PaymentPanelView.class, "webView") != null);
		webView = (WebView)field(panel, PaymentPanelView.class, "webView");
		page = shadowOf(webView).getWebViewClient();
	}

	/** The page loads, then is asked for its size; the panel replaces the splash. */
	public void load() throws InterruptedException {
		page.onPageFinished(webView, lastUrl());
		waitFor(() -> lastUrl().equals("javascript: handleResizeRequest();"));
		assertTrue(showsPage());
		((PanelResizer)shadowOf(webView).getJavascriptInterface("resizer")).resize(200, 100);
		ShadowLooper.idleMainLooper();
	}

	public void press(ButtonType button) {
		assertTrue(page.shouldOverrideUrlLoading(webView, "http://panel/" + button.getToken()));
	}

	public void back() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private ViewGroup shownView() {
		ViewGroup animator = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, animator.getChildCount());
		return (ViewGroup)animator.getChildAt(0);
	}

	public boolean showsPage() {
		return shownView() == webView.getParent();
	}

	/** The text of the progress view shown. */
	public String shownText() {
		return ((TextView)shownView().getChildAt(1)).getText().toString();
	}

	public String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** What the panel handed back when it ended. */
	public Instrumentation.ActivityResult result() throws InterruptedException {
		waitFor(activity::isFinishing);
		return new Instrumentation.ActivityResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException exception) {
			throw new AssertionError(exception);
		}
	}

	/** Runs the main looper one message at a time (moving its clock to delayed ones) until done, for at most 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!main.isIdle()) {
				main.runOneTask();
			} else {
				Thread.sleep(5);
				if (main.isIdle()) {
					main.runToNextTask();
				}
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
