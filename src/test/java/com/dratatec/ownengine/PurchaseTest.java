/*
 * Tests IAPManager against BillingStore. Prices come from the store through queryItem and reach
 * the engine as an IAPDataFinish line. Buying from the unpaid store starts its purchase screen
 * with request code 1001, and a cancelled result buys nothing. An OK result carrying
 * INAPP_PURCHASE_DATA reports IAPDataBought and consumes the sku, unless that sku was queried as
 * permanent.
 */
package com.dratatec.ownengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.BillingStore;
import com.dratatec.ownengine.sdk.iap.IAPManager;
import com.solrato.abacusshark.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	// Sets items paid: only a test may do so; the store itself never does.
	private static BillingStore paidFor(String... skus) {
		// An anonymous subclass's initializer fills the protected owned map with token-<sku> for
		// each sku, the same token that purchase() writes into its data, so consumePurchase can
		// find it.
		return new BillingStore(RuntimeEnvironment.getApplication(), Host.PRICES) {
			{
				for (String sku : skus) {
					owned.put(sku, "token-" + sku);
				}
			}
		};
	}

	private static void awaitEngine(String line) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s, because the price reaches the engine
		// asynchronously; on timeout it returns quietly and the assertEquals that follows fails.
		for (int i = 0; i < 100 && !Host.engine().contains(line); i++) {
			Thread.sleep(50);
		}
	}

	private static Intent purchase(String sku) {
		return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}");
	}

	@Test
	public void pricesComeFromTheStore() throws Exception {
		Host.launch(Host.store(), null);
		IAPManager iap = IAPManager.getInstance();
		// Before any queryItem the price is N/A.
		assertEquals("N/A", iap.getIAPDataPrice("gems_100"));
		iap.queryItem("gems_100", false);
		awaitEngine("IAPDataFinish gems_100 Rp\u00a015.000");
		assertEquals(List.of("setHaveInternet true", "IAPDataFinish gems_100 Rp\u00a015.000"), Host.engine());
		// After the query the price is also kept in IAPManager and read back through
		// getIAPDataPrice.
		assertEquals("Rp 15.000", iap.getIAPDataPrice("gems_100"));
	}

	@Test
	public void theUnpaidStoreSellsNothing() throws Exception {
		MainActivity activity = Host.launch(Host.store(), null);
		IAPManager iap = IAPManager.getInstance();
		iap.queryItem("gems_100", false);
		iap.buyIAP("gems_100");
		// buyIAP is expected to start the store's BUY_INTENT as an IntentSender with request code
		// 1001, the same code onActivityResult receives.
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		((OwnActivity) activity).onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
		// A cancelled result leaves gems_100 unbought and reports nothing to the engine.
		assertFalse(iap.recekBoughtIAP("gems_100"));
		assertFalse(Host.engine().contains("IAPDataBought"));
	}

	@Test
	public void aPaidResultConsumesOnlyWhatIsNotPermanent() throws Exception {
		MainActivity activity = Host.launch(paidFor("gems_100", "pro"), null);
		IAPManager iap = IAPManager.getInstance();
		iap.queryItem("gems_100", false);
		iap.queryItem("pro", true);
		// Items already in the store's owned map count as bought straight after queryItem.
		assertTrue(iap.recekBoughtIAP("gems_100"));

		((OwnActivity) activity).onActivityResult(1001, Activity.RESULT_OK, purchase("gems_100"));
		// The paid result consumes gems_100 at the store, which removes token-gems_100, so the
		// recheck gives false.
		assertFalse(iap.recekBoughtIAP("gems_100"));
		((OwnActivity) activity).onActivityResult(1001, Activity.RESULT_OK, purchase("pro"));
		// pro was queried with true and, unlike gems_100, stays bought after a paid result.
		assertTrue(iap.recekBoughtIAP("pro"));
		// Each OK result logs one IAPDataBought whether or not it consumed the item, giving 2 in
		// all.
		assertEquals(2, Host.engine().stream().filter("IAPDataBought"::equals).count());
	}
}
