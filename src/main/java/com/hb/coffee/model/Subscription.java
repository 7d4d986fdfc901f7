/*
 * Serializable holder for one subscription together with the user's standing with it, filled
 * through setters and read through getters with no checks or defaults. Every field is a String,
 * including price, month and banDays, so any arithmetic on them needs parsing and any check is a
 * text comparison. The serial version id is derived from the class shape, so adding, removing or
 * retyping a field breaks reading copies serialized beforehand.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * A subscription offered at a location, with the user's state of it. Passed to the detail and
 * payment screens in a Bundle.
 */
public class Subscription implements Serializable {

	private String id;
	private String name;
	private String content;
	private String price;
	/**
	 * month and banDays hold text; nothing here converts them to numbers or limits their range.
	 */
	private String month;
	private String banDays;
	private String status;
	/**
	 * Separate from name; neither is derived from the other.
	 */
	private String subscription;
	private String location;
	private String locationId;
	/**
	 * startDate and endDate are unparsed text; no check here keeps the end after the start.
	 */
	private String startDate;
	private String endDate;
	private String orderCode;
	/**
	 * userSubscribedStatus and userSubscribedStatus1 are two independent fields; setting one
	 * leaves the other unchanged.
	 */
	private String userSubscribedStatus;
	private String userSubscribedStatus1;
	private String subscriptionsModifiedDate;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getBanDays() {
		return banDays;
	}

	public void setBanDays(String banDays) {
		this.banDays = banDays;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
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

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getUserSubscribedStatus() {
		return userSubscribedStatus;
	}

	public void setUserSubscribedStatus(String userSubscribedStatus) {
		this.userSubscribedStatus = userSubscribedStatus;
	}

	public String getUserSubscribedStatus1() {
		return userSubscribedStatus1;
	}

	public void setUserSubscribedStatus1(String userSubscribedStatus1) {
		this.userSubscribedStatus1 = userSubscribedStatus1;
	}

	public String getSubscriptionsModifiedDate() {
		return subscriptionsModifiedDate;
	}

	public void setSubscriptionsModifiedDate(String subscriptionsModifiedDate) {
		this.subscriptionsModifiedDate = subscriptionsModifiedDate;
	}

}
