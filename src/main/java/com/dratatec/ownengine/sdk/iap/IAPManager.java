/*
 * Talks to the Play Store in-app billing service (API version 3), which the constructor binds;
 * every billing call goes through mService, which the connection callbacks set and clear.
 * queryItem registers products, and its background thread fills in each price and reports it to
 * native code through IAPDataFinish. getIAPDataPrice returns the cached price and refetches it
 * while it is still "N/A". buyIAP launches the purchase flow with request code 1001, and
 * onResultIAP handles the result by consuming non-permanent items or reporting permanent ones
 * through IAPDataBought.
 */
package com.dratatec.ownengine.sdk.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.dratatec.ownengine.OwnActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class IAPManager {

	/**
	 * Keyed by SKU; the lookups in getIAPDataPrice, buyIAP and onResultIAP find only products
	 * passed to queryItem.
	 */
	private HashMap<String, IAPData> dataIAP;
	private ServiceConnection mServiceConn;
	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected.
	 */
	private IInAppBillingService mService;

	private String packageName;
	private OwnActivity activity;

	private static IAPManager Instance;

	/**
	 * Returns null until Initialzie has been called.
	 */
	public static IAPManager getInstance() {
		return Instance;
	}

	public static void Initialzie(OwnActivity _activity, String pkg){
		Instance = new IAPManager(_activity, pkg);
	}


	private IAPManager(OwnActivity _activity, String pkg){
		dataIAP = new HashMap<>();
		activity = _activity;
		packageName = pkg;

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits binding to the Play Store app's billing service.
		serviceIntent.setPackage("com.android.vending");

		activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}


	public void queryItem(String sku, boolean isForever){
		// Each SKU is registered and queried once; later calls for the same SKU do nothing, even
		// if the first lookup failed.
		if (dataIAP.get(sku) == null) {
			IAPData dat = new IAPData(sku, isForever);
			dataIAP.put(sku, dat);

			final ArrayList<String> iapSkuList = new ArrayList<>();
			iapSkuList.add(sku);

			// getSkuDetails is a blocking remote call, so it runs off the calling thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Bundle iapQList = new Bundle();
						iapQList.putStringArrayList("ITEM_ID_LIST", iapSkuList);

						// 3 is the billing API version and "inapp" limits the lookup to one-time
						// products; a RESPONSE_CODE of 0 means success.
						Bundle iapPList = mService.getSkuDetails(3, packageName, "inapp", iapQList);
						int response = iapPList.getInt("RESPONSE_CODE");

						if (response == 0) {
							ArrayList<String> ownedSkus = iapPList.getStringArrayList("DETAILS_LIST");
							Iterator it = ownedSkus.iterator();

							while (it.hasNext()) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject((String) it.next());
									String productID = jsonObject.getString("productId");
									String price = jsonObject.getString("price");


									// The entry is looked up by the returned productId;
									// IAPDataFinish is called even when no entry matches.
									IAPData data = dataIAP.get(productID);
									if(data != null){
										data.setPrice(price);
									}

									// The native callback runs on this worker thread, once for
									// each parsed detail entry.
									IAPDataFinish(productID, price);
								} catch (Exception e) {}
							}
						}
					} catch (Exception e) {}
				}
			}).start();
		}
	}

	public String getIAPDataPrice(final String iapID){

		final IAPData data = dataIAP.get(iapID);

		if(data != null) {
			// Only a price still at "N/A" starts a refetch, and the caller gets the current value
			// at once, so the first call returns "N/A" and a later call sees the fetched price.
			if (data.getPrice().compareTo("N/A") == 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<String> iapSkuList = new ArrayList<String>();
						iapSkuList.add(iapID);

						Bundle iapQList = new Bundle();
						iapQList.putStringArrayList("ITEM_ID_LIST", iapSkuList);

						try {
							Bundle iapPList = mService.getSkuDetails(3, packageName, "inapp", iapQList);
							int responState = iapPList.getInt("RESPONSE_CODE");

							if (responState == 0) {
								ArrayList<String> ownedSkus = iapPList.getStringArrayList("DETAILS_LIST");
								Iterator it = ownedSkus.iterator();

								while (it.hasNext()) {
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject((String) it.next());
										String hargaItem = jsonObject.getString("price");
										// Replace the rupee sign with "Rs."
										if (hargaItem.indexOf('\u20b9') != -1) {
											// Example: a price such as ₹75 is stored as Rs.75.
											hargaItem = hargaItem.replace("\u20b9", "Rs.");
										}

										// Unlike queryItem, this path never calls IAPDataFinish.
										data.setPrice(hargaItem);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}catch (Exception e) {}
					}
				}).start();
			}

			return data.getPrice();
		}
		return "N/A";
	}

	public void buyIAP(String sku){
		try {
			IAPData data = dataIAP.get(sku);
			// Owned one-time purchases are checked first: an owned permanent item is reported as
			// bought, while an owned consumable is consumed; the purchase flow below starts in
			// either case.
			boolean boughtIAP = recekBoughtItem(sku, false);

			if(data != null && boughtIAP){
				if(data.isForever()) {
					IAPDataBought();
				}else{
					tryConsume(sku, false);
				}
			}

			// The result comes back through the activity and must be passed to onResultIAP, which
			// handles only request code 1001.
			Bundle iapPBund = mService.getBuyIntent(3, packageName, sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			PendingIntent paIntent = iapPBund.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(paIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean tryConsume(String sku, boolean isForever){
		try {
			Bundle ownedIAP = null;

			// isForever selects subscriptions ("subs") instead of one-time products; buyIAP and
			// onResultIAP pass false.
			if(isForever){
				ownedIAP = mService.getPurchases(3, packageName, "subs",null);
			}else{
				ownedIAP = mService.getPurchases(3, packageName, "inapp",null);
			}

			int response = ownedIAP.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList ownedSkus = ownedIAP.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList purchaseDataList = ownedIAP.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList signatureList = ownedIAP.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = ownedIAP.getString("INAPP_CONTINUATION_TOKEN");


				// The lists are parallel, so index i in the SKU, data and signature lists
				// describes the same purchase.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = (String) purchaseDataList.get(i);
					String signature = (String) signatureList.get(i);
					boolean isFull = sku.compareTo((String)ownedSkus.get(i)) == 0;

					if(isFull){
						JSONObject jo = new JSONObject(purchaseData);
						String purch = jo.getString("purchaseToken");
						// A consume result of 0 means success; the first matching purchase
						// consumed ends the search with IAPDataBought and true.
						int ress = mService.consumePurchase(3, packageName, purch);
						if(ress == 0){
							IAPDataBought();
							return true;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Reached when nothing matches, the consume fails, the response is non-zero or any
		// exception is thrown.
		return false;
	}

	public boolean recekBoughtIAP(String productID) {
		return  recekBoughtItem(productID, false);
	}

	/**
	 * Returns true as soon as productID appears in the owned list and follows continuation tokens
	 * across further pages.
	 */
	public boolean recekBoughtItem(String productID, boolean isForever){
		try {
			Bundle ownedIAP = null;

			if(isForever){
				ownedIAP = mService.getPurchases(3, packageName, "subs",null);
			}else{
				ownedIAP = mService.getPurchases(3, packageName, "inapp",null);
			}

			int response = ownedIAP.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList ownedSkus = ownedIAP.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList purchaseDataList = ownedIAP.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList signatureList = ownedIAP.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = ownedIAP.getString("INAPP_CONTINUATION_TOKEN");


				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = (String) purchaseDataList.get(i);
					String signature = (String) signatureList.get(i);
					boolean isFull = productID.compareTo((String)ownedSkus.get(i)) == 0;

					if(isFull){
						return true;
					}
				}

				// Walk through the remaining pages of purchases
				while (continuationToken != null) {
					ownedIAP = mService.getPurchases(3, packageName, "inapp", continuationToken);
					if (response == 0) {
						ownedSkus = ownedIAP.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						purchaseDataList = ownedIAP.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						signatureList = ownedIAP.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						continuationToken = ownedIAP.getString("INAPP_CONTINUATION_TOKEN");

						for (int i = 0; i < purchaseDataList.size(); ++i) {
							String purchaseData = (String) purchaseDataList.get(i);
							String signature = (String) signatureList.get(i);
							boolean isFull = productID.compareTo((String)ownedSkus.get(i)) == 0;

							if(isFull){
								return true;
							}
						}
					}

				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Must be called from the activity's result callback; cancelled or failed flows fall through
	 * without any callback.
	 */
	public void onResultIAP(int requestCode, int resultCode, Intent data){
		if (requestCode == 1001) {

			try{
				if (resultCode == Activity.RESULT_OK) {
					int purch = data.getIntExtra("RESPONSE_CODE", 0);
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

					JSONObject jo = new JSONObject(purchaseData);
					String item = jo.getString("productId");
					String purchaseToken = jo.getString("purchaseToken");

					IAPData datas = dataIAP.get(item);
					Log.d("BOUGHT ITEM", "ITEM: " + item);

					if(datas != null){
						// Consumables are reported only through tryConsume after consumption
						// succeeds; permanent items are reported at once.
						if(datas.isForever() == false) {
							tryConsume(datas.getIapID(), false);
						}else{
							IAPDataBought();
						}
					}
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Implemented in native code through JNI, so the library that provides them must be loaded
	 * before they are called.
	 */
	public native void IAPDataBought();
	public native void IAPDataFinish(String iapID, String price);
}
