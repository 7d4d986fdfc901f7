/*
 * Holds one order as it comes back from the history list: ids, location and area, codes, dates,
 * amounts, payment details, status text, meeting-room details, and the nested parts of the order.
 * Most members are plain text fields with a getter and setter. getOrderDateObject is the only
 * method with logic; it turns orderDate2 into a Date for ordering. The nested members are stored
 * by reference and serialized with the order, so whatever is placed in them must be Serializable
 * at run time.
 */
package com.hb.coffee.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * An order with its products, or its subscription, vending purchase or car charging. Passed
 * to the receipt and detail screens in a Bundle, so everything it holds is Serializable.
 * orderDate is the text shown ("time | dd-MM-yy"); orderDate2 is the full date and time.
 */
public class OrderHistory implements Serializable {

	private String orderId;
	private String userId;
	private String subscriptionId;
	private String locationId;
	private String location;
	private String areaId;
	private String area;
	private String orderCode;
	private String gatewayOrderCode;
	private String orderDate;
	private String orderDate2;
	private String orderModifiedDate;
	private String totalAmount;
	private String totalVat;
	/**
	 * Amounts, VAT and fee are text; they are not summed or checked against each other here and
	 * must be parsed before arithmetic.
	 */
	private String fee;
	private String comment;
	/**
	 * The field name is used as it stands; its getter and setter keep the same spelling.
	 */
	private String customerMeetingFalg;
	private String paymentMethod;
	private String transactionId;
	private String type;
	private String timeAgo;
	private String currentTime;
	/**
	 * These three time fields are stored as given; none is computed from orderDate or orderDate2
	 * here.
	 */
	private String syncTime;
	private String success;
	/**
	 * success and message are text, so a success test must compare strings, not booleans.
	 */
	private String message;
	private String roomName;
	private String noOfAttendie;
	private String seatingType;
	private String startTime;
	private String endTime;
	/**
	 * The meeting-room fields are plain text; noOfAttendie is not a number until parsed.
	 */
	private String costCenter;
	/**
	 * Stored by reference, not copied; its List implementation must be Serializable (ArrayList
	 * is), or serializing the order throws NotSerializableException.
	 */
	private List<OrderedProduct> orderedProducts;
	private OrderSubscription orderSubscription;
	private OrderAutomater orderAutomater;
	private OrderCarCharging orderCarCharging;
	/**
	 * orderAutomate is typed OrderedProduct and is a separate field from orderAutomater; the two
	 * have different types and setters and are never linked.
	 */
	private OrderedProduct orderAutomate;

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

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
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

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getGatewayOrderCode() {
		return gatewayOrderCode;
	}

	public void setGatewayOrderCode(String gatewayOrderCode) {
		this.gatewayOrderCode = gatewayOrderCode;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderDate2() {
		return orderDate2;
	}

	public void setOrderDate2(String orderDate2) {
		this.orderDate2 = orderDate2;
	}

	public String getOrderModifiedDate() {
		return orderModifiedDate;
	}

	public void setOrderModifiedDate(String orderModifiedDate) {
		this.orderModifiedDate = orderModifiedDate;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTotalVat() {
		return totalVat;
	}

	public void setTotalVat(String totalVat) {
		this.totalVat = totalVat;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCustomerMeetingFalg() {
		return customerMeetingFalg;
	}

	public void setCustomerMeetingFalg(String customerMeetingFalg) {
		this.customerMeetingFalg = customerMeetingFalg;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTimeAgo() {
		return timeAgo;
	}

	public void setTimeAgo(String timeAgo) {
		this.timeAgo = timeAgo;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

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

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getNoOfAttendie() {
		return noOfAttendie;
	}

	public void setNoOfAttendie(String noOfAttendie) {
		this.noOfAttendie = noOfAttendie;
	}

	public String getSeatingType() {
		return seatingType;
	}

	public void setSeatingType(String seatingType) {
		this.seatingType = seatingType;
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

	public String getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(String costCenter) {
		this.costCenter = costCenter;
	}

	public List<OrderedProduct> getOrderedProducts() {
		return orderedProducts;
	}

	public void setOrderedProducts(List<OrderedProduct> orderedProducts) {
		this.orderedProducts = orderedProducts;
	}

	public OrderSubscription getOrderSubscription() {
		return orderSubscription;
	}

	public void setOrderSubscription(OrderSubscription orderSubscription) {
		this.orderSubscription = orderSubscription;
	}

	public OrderAutomater getOrderAutomater() {
		return orderAutomater;
	}

	public void setOrderAutomater(OrderAutomater orderAutomater) {
		this.orderAutomater = orderAutomater;
	}

	public OrderCarCharging getOrderCarCharging() {
		return orderCarCharging;
	}

	public void setOrderCarCharging(OrderCarCharging orderCarCharging) {
		this.orderCarCharging = orderCarCharging;
	}

	public OrderedProduct getOrderAutomate() {
		return orderAutomate;
	}

	public void setOrderAutomate(OrderedProduct orderAutomate) {
		this.orderAutomate = orderAutomate;
	}

	/**
	 * The order's date and time, read from orderDate2 ("yyyy-MM-dd HH:mm:ss"), for sorting the
	 * history newest first. Null when orderDate2 is missing or in another format.
	 */
	public Date getOrderDateObject() {
		// Returning early avoids the NullPointerException that trim would raise on a null field.
		if (orderDate2 == null) {
			return null;
		}
		try {
			// A new SimpleDateFormat is built on each call, so no instance is shared; it uses the
			// default locale and time zone, and parse(String) stops after the pattern, so trailing
			// characters are ignored, while leading spaces are removed by trim. Nothing is cached,
			// so a sort comparator that calls this reparses on every comparison.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderDate2.trim());
		} catch (ParseException e) {
			// A failed parse prints the stack trace and gives null, so a comparator using this
			// result must handle null.
			e.printStackTrace();
			return null;
		}
	}

}
