package app.pricing.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.net.ApiGateway;
import app.pricing.response.PricingEntry;
import app.pricing.response.PricingResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.panel.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PricingRequestTaskTest {

	private BillingStandIn standIn;
	private String url;

	@Before
	public void setUp() throws Exception {
		standIn = new BillingStandIn();
		standIn.setPrices("EUR", 99, 199, 499);
		url = standIn.url() + "/request?action=service-prices&service-id=s1";
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void severalPricePointsAreParsed() {
		PricingResult result = (PricingResult)new ApiGateway("key").requestPricing(url);
		assertEquals(0, result.getResultCode());
		assertEquals("s1", result.getServiceId());
		assertEquals(3, result.getPricings().size());
		PricingEntry last = (PricingEntry)result.getPricings().get(2);
		assertEquals("499", last.getPriceIncSalesTax());
		assertTrue(last.getPriceIncSalesTaxFormatted().endsWith("4.99"));
		assertFalse(result.isSignatureValid());
	}

	@Test
	public void unsignedPricePointsAreRefused() {
		List<PricingResult> results = new ArrayList<PricingResult>();
		new PricingRequestTask(url, "key", results::add).run();
		assertTrue(results.isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Pricing").stream().anyMatch(log -> log.msg.equals("Invalid response signature")));
	}
}
