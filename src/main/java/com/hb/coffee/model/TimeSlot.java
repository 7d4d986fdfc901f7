/*
 * Serializable record of one slot's date, an orgDate, start and end times, and two order fields,
 * all Strings set and read without conversion or checks.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * A pick-up slot that is full. Held by PickUpTime, which products carry and copy by
 * serialization.
 */
public class TimeSlot implements Serializable {

	private String date;
	/**
	 * Kept beside date rather than derived from it, so the two can differ in format or value and
	 * both must be set.
	 */
	private String orgDate;
	/**
	 * startTime and endTime are unparsed; nothing keeps the end after the start.
	 */
	private String startTime;
	private String endTime;
	private String placeOrder;
	private String orderNumber;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrgDate() {
		return orgDate;
	}

	public void setOrgDate(String orgDate) {
		this.orgDate = orgDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPlaceOrder() {
		return placeOrder;
	}

	public void setPlaceOrder(String placeOrder) {
		this.placeOrder = placeOrder;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

}
