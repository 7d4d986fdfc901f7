/*
 * Serializable record of one subscription entry within an order, with every field a String set and
 * read through plain accessors; nothing is validated, parsed or defaulted, so an unset field reads
 * as null. The identifiers that link it to the order, user and location are text, so they compare
 * by exact characters, where "7" and "07" differ. Its serial version id is computed from the class
 * shape, so adding, removing or retyping a field stops copies serialized earlier from reading
 * back.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * The subscription of an order. Part of OrderHistory, which goes into a Bundle.
 */
public class OrderSubscription implements Serializable {

	private String userSubscriptionId;
	private String subscriptionId;
	private String subscriptionCode;
	private String subscription;
	private String orderId;
	private String userId;
	private String locationId;
	private String location;
	/**
	 * Kept as text and never converted here, so formatting, rounding and parsing fall to whoever
	 * reads it.
	 */
	private String price;
	/**
	 * startDate, endDate and terminateDate have no format enforced; sorting them as text matches
	 * time order only if all share one fixed-width, largest-unit-first format.
	 */
	private String startDate;
	private String endDate;
	private String terminateDate;
	private String banFor;
	private String status;

	public String getUserSubscriptionId() {
		return userSubscriptionId;
	}

	public void setUserSubscriptionId(String userSubscriptionId) {
		this.userSubscriptionId = userSubscriptionId;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public String getSubscriptionCode() {
		return subscriptionCode;
	}

	public void setSubscriptionCode(String subscriptionCode) {
		this.subscriptionCode = subscriptionCode;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTerminateDate() {
		return terminateDate;
	}

	public void setTerminateDate(String terminateDate) {
		this.terminateDate = terminateDate;
	}

	public String getBanFor() {
		return banFor;
	}

	public void setBanFor(String banFor) {
		this.banFor = banFor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
