package app.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.net.ApiGateway;
import app.optin.OptInStepList;
import app.session.PaymentSession;

import com.garsafen.mobile.android.PaymentPanelActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyTransactionTaskTest {

	@Test
	public void networkErrorsUseUpTheRetriesThenReport301() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		PaymentSession session = new PaymentSession("http://127.0.0.1:" + closedPort + "/billing/request", "", null);
		// Two tries, 0 s delay: one wait of 0 + 1 s between them.
		VerifyTransactionTask task = new VerifyTransactionTask(Robolectric.buildActivity(PaymentPanelActivity.class).get(), handler, new ApiGateway(""), session, new OptInStepList("2", "0", null));
		long start = System.currentTimeMillis();
		task.run();
		long elapsed = System.currentTimeMillis() - start;
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[301]", messages.toString());
		assertTrue(elapsed >= 1000 && elapsed < 3000);
	}
}
