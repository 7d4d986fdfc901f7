/*
 * Holds one vending purchase linked to an order, with ids, device and title, address, price,
 * status and payment time as text. Each field has a plain getter and setter and nothing is
 * derived. No serialVersionUID is declared, so the runtime derives one from the class shape and
 * field changes alter it.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * The vending-machine purchase of an order. Part of OrderHistory, which goes into a Bundle.
 */
public class OrderAutomater implements Serializable {

	private String automaterId;
	/**
	 * orderId, userId and locationId are stored as given; nothing here checks them against the
	 * owning order.
	 */
	private String orderId;
	private String userId;
	private String locationId;
	private String deviceName;
	private String title;
	private String address;
	/**
	 * Price is text and must be parsed before any sum.
	 */
	private String price;
	private String status;
	/**
	 * Stored as given and never parsed here.
	 */
	private String paymentDate;

	public String getAutomaterId() {
		return automaterId;
	}

	public void setAutomaterId(String automaterId) {
		this.automaterId = automaterId;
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

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

}
