/*
 * Plain holder for one notification entry and the order products it lists, filled through setters
 * with no checks. All scalar values are Strings, including the read flag and the time fields. The
 * product list starts out null and is shared by reference, so changes made through the list
 * returned by getProducts show up in this object. It is not Serializable.
 */
package com.hb.coffee.model;

import java.util.List;

/**
 * A push notification of the user, with the order products it is about.
 */
public class PushNotification {

	private String id;
	private String userId;
	private String locationId;
	private String type;
	private String message;
	private String orderCode;
	private String orderProductId;
	private String data;
	private String details;
	/**
	 * Read state as text, not a boolean; an unset value is null rather than false.
	 */
	private String read;
	private String dateTime;
	/**
	 * Stored as given, not computed from dateTime, so it does not change as time passes.
	 */
	private String timeAgo;
	/**
	 * Null until setProducts is called, so callers must check before iterating.
	 */
	private List<PushNotificationProduct> products;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getTimeAgo() {
		return timeAgo;
	}

	public void setTimeAgo(String timeAgo) {
		this.timeAgo = timeAgo;
	}

	public List<PushNotificationProduct> getProducts() {
		return products;
	}

	public void setProducts(List<PushNotificationProduct> products) {
		this.products = products;
	}

}
