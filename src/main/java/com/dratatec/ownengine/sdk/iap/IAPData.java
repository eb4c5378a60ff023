/*
 * Holds one product's ID, whether it is a permanent purchase, and its display price, which stays
 * "N/A" until a price is set.
 */
package com.dratatec.ownengine.sdk.iap;

public class IAPData {
	private String iapID;
	private String price;
	private boolean isForever;

	public IAPData(String _iapID, boolean forever){
		iapID = _iapID;
		price = "N/A";
		isForever = forever;
	}

	public String getIapID() {
		return iapID;
	}

	public String getPrice() {
		return price;
	}

	public boolean isForever(){
		return isForever;
	}


	public void setPrice(String value){
		price = value.replace('\u00A0', ' ');
	}

}
