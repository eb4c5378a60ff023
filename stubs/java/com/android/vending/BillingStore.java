/*
 * Answers every call from its price and owned maps alone; sku details carry only productId and
 * price, fewer fields than the Play Store sends.
 */
package com.android.vending;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * Stand-in for the Play Store's billing service, holding the products (sku -> price) it is created with.
 * It answers unpaid: its purchase screen never pays, so nothing is ever owned.
 */
public class BillingStore extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int ITEM_UNAVAILABLE = 4;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, String> prices;
	// sku -> purchase token of what is owned
	protected final Map<String, String> owned = new LinkedHashMap<>();

	public BillingStore(Context context, Map<String, String> prices) {
		this.context = context;
		this.prices = prices;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) {
				details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"price\":" + JSONObject.quote(prices.get(sku)) + "}");
			}
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!prices.containsKey(sku)) {
			return answer(ITEM_UNAVAILABLE);
		}
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle answer = answer(OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> items = new ArrayList<>();
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (Map.Entry<String, String> item : owned.entrySet()) {
			items.add(item.getKey());
			data.add("{\"productId\":" + JSONObject.quote(item.getKey()) + ",\"purchaseToken\":" + JSONObject.quote(item.getValue()) + "}");
			// Each signature is empty, whereas the Play Store returns a signature for each
			// purchase's data.
			signatures.add("");
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().remove(purchaseToken) ? OK : ITEM_NOT_OWNED;
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}
}
