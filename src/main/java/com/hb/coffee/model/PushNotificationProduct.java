/*
 * Plain text record of one product line inside a PushNotification, holding name, quantity, order
 * status and code, and area, all set and read without checks or conversion, so quantity needs
 * parsing before any arithmetic.
 */
package com.hb.coffee.model;

public class PushNotificationProduct {

	private String id;
	private String name;
	private String quantity;
	private String orderStatus;
	private String orderCode;
	/**
	 * area and areaId are kept separately; nothing checks that the name matches the id.
	 */
	private String area;
	private String areaId;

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

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

}
