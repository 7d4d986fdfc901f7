/*
 * Plain holder of four text fields, set and read through accessors with no checks. It does not
 * implement Serializable, so it cannot go into a Bundle as a Serializable extra or be nested in
 * one of the serializable models.
 */
package com.hb.coffee.model;

public class PaymentMethod {

	private String id;
	private String title;
	private String merchantId;
	private String secretKey;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

}
