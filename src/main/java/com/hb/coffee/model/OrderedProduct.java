/*
 * Serializable record of one line of an order, filled field by field through setters and read back
 * through getters; there is no constructor logic and no validation, so unset fields stay null.
 * Every value, including quantities, prices, VAT figures, flags and times, is kept as a String, so
 * any arithmetic or comparison needs parsing by the reader. Its only derived accessor turns the
 * comma-joined option names into space-separated text. As part of the serializable OrderHistory,
 * its fields must stay serializable for that history to be written.
 */
package com.hb.coffee.model;

import java.io.Serializable;

/**
 * A product line of an order. Part of OrderHistory, which goes into a Bundle.
 */
public class OrderedProduct implements Serializable {

	private String orderProductId;
	private String orderId;
	private String productId;
	private String userId;
	private String locationId;
	private String name;
	/**
	 * The spelling is shared by the field, getter and setter, so a rename has to change all three
	 * together.
	 */
	private String descriptipon;
	private String categoryId;
	private String categoryName;
	private String tag;
	private String productBranding;
	private String productLabelling;
	/**
	 * quantity, orderPrice, userPrice and total are stored as given; total is not computed from
	 * quantity and a price here, so nothing keeps them consistent.
	 */
	private String quantity;
	private String orderPrice;
	private String userPrice;
	private String total;
	/**
	 * vatPercentage and vatAmount are likewise independent; the amount is not derived from the
	 * percentage.
	 */
	private String vatPercentage;
	private String vatAmount;
	private String orderStatus;
	/**
	 * selectedOptions, selectedOptionsNames and selectedOptionsPrices are separate strings;
	 * nothing checks that they list the same number of entries.
	 */
	private String selectedOptions;
	private String selectedOptionsNames;
	private String selectedOptionsPrices;
	/**
	 * deliveryTime and deliveryTime2 are independent values; neither is derived from the other.
	 */
	private String deliveryTime;
	private String deliveryTime2;
	/**
	 * A flag held as text, so its accessor is getIsFixedDeliveryDate rather than a boolean isX
	 * form, and any test of it is a string comparison.
	 */
	private String isFixedDeliveryDate;
	private String startDate;
	private String endDate;
	/**
	 * The shift opening and close times are unparsed; no check keeps the close after the opening.
	 */
	private String dtShiftOpeningTime;
	private String dtShiftCloseTime;
	/**
	 * Both per-day figures are text; nothing here limits freezedProductsPerDay to
	 * maxProductsPerDay.
	 */
	private String maxProductsPerDay;
	private String freezedProductsPerDay;

	public String getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescriptipon() {
		return descriptipon;
	}

	public void setDescriptipon(String descriptipon) {
		this.descriptipon = descriptipon;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getProductBranding() {
		return productBranding;
	}

	public void setProductBranding(String productBranding) {
		this.productBranding = productBranding;
	}

	public String getProductLabelling() {
		return productLabelling;
	}

	public void setProductLabelling(String productLabelling) {
		this.productLabelling = productLabelling;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getUserPrice() {
		return userPrice;
	}

	public void setUserPrice(String userPrice) {
		this.userPrice = userPrice;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(String vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public String getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(String vatAmount) {
		this.vatAmount = vatAmount;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getSelectedOptions() {
		return selectedOptions;
	}

	public void setSelectedOptions(String selectedOptions) {
		this.selectedOptions = selectedOptions;
	}

	public String getSelectedOptionsNames() {
		return selectedOptionsNames;
	}

	public void setSelectedOptionsNames(String selectedOptionsNames) {
		this.selectedOptionsNames = selectedOptionsNames;
	}

	/**
	 * Returns an empty string for null, else swaps each comma for one space without trimming:
	 * "Oat,Extra shot" gives "Oat Extra shot", and "Oat, Milk" gives "Oat  Milk" with two spaces.
	 * An escaped "#comma#" holds no plain comma and passes through unchanged.
	 */
	public String getSelectedOptionsWithoutCommaText() {
		return selectedOptionsNames == null ? "" : selectedOptionsNames.replace(",", " ");
	}

	public String getSelectedOptionsPrices() {
		return selectedOptionsPrices;
	}

	public void setSelectedOptionsPrices(String selectedOptionsPrices) {
		this.selectedOptionsPrices = selectedOptionsPrices;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getDeliveryTime2() {
		return deliveryTime2;
	}

	public void setDeliveryTime2(String deliveryTime2) {
		this.deliveryTime2 = deliveryTime2;
	}

	public String getIsFixedDeliveryDate() {
		return isFixedDeliveryDate;
	}

	public void setIsFixedDeliveryDate(String isFixedDeliveryDate) {
		this.isFixedDeliveryDate = isFixedDeliveryDate;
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

	public String getDtShiftOpeningTime() {
		return dtShiftOpeningTime;
	}

	public void setDtShiftOpeningTime(String dtShiftOpeningTime) {
		this.dtShiftOpeningTime = dtShiftOpeningTime;
	}

	public String getDtShiftCloseTime() {
		return dtShiftCloseTime;
	}

	public void setDtShiftCloseTime(String dtShiftCloseTime) {
		this.dtShiftCloseTime = dtShiftCloseTime;
	}

	public String getMaxProductsPerDay() {
		return maxProductsPerDay;
	}

	public void setMaxProductsPerDay(String maxProductsPerDay) {
		this.maxProductsPerDay = maxProductsPerDay;
	}

	public String getFreezedProductsPerDay() {
		return freezedProductsPerDay;
	}

	public void setFreezedProductsPerDay(String freezedProductsPerDay) {
		this.freezedProductsPerDay = freezedProductsPerDay;
	}

}
