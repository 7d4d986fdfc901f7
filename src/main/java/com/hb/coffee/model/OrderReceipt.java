/*
 * Mutable holder whose fields are set one by one and read back unchanged, with no checks or
 * defaults, so an unset field is null. Because it is Serializable, the nested OrderHistory and
 * BuySubscriptionData must be serializable too, or writing a receipt that holds them fails.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * The reply to a purchase: the order and, for a subscription, what was bought. Passed to the
 * receipt screens in a Bundle.
 */
public class OrderReceipt implements Serializable {

	/**
	 * The outcome is text, not a boolean, so any test of it is a string comparison, and an unset
	 * value is null rather than false.
	 */
	private String success;
	private String message;
	private String orderId;
	private String syncTime;
	private OrderHistory orderHistory;
	private BuySubscriptionData buySubscriptionData;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

	public OrderHistory getOrderHistory() {
		return orderHistory;
	}

	public void setOrderHistory(OrderHistory orderHistory) {
		this.orderHistory = orderHistory;
	}

	public BuySubscriptionData getBuySubscriptionData() {
		return buySubscriptionData;
	}

	public void setBuySubscriptionData(BuySubscriptionData buySubscriptionData) {
		this.buySubscriptionData = buySubscriptionData;
	}

}
