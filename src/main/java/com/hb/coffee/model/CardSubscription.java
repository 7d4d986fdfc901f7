/*
 * Holds one saved payment card as four text fields with plain getters and setters; nothing here
 * parses, masks or validates them, and each starts null.
 */
package com.hb.coffee.model;

/**
 * A payment card saved for the user (id|name|cardNo|paymentType in the card list string).
 */
public class CardSubscription {

	private String id;
	private String name;
	private String cardNo;
	private String paymentType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

}
