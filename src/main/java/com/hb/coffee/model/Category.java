/*
 * Holds one category as the server describes it: identity, images, ordering, its area and location
 * links, its shift and payment flags, and its list of shift times. Every field is set through its
 * setter and read back unchanged; no method combines or converts fields. Only toString does
 * anything beyond storing, and it exposes the name alone.
 */
package com.hb.coffee.model;

import java.util.List;

/**
 * A product category of an area. The shift flags (isBreakfast, isLunch, isTakeAway) and the
 * payment flags are strings as the server sends them.
 */
public class Category {

	private String id;
	private String name;
	private String imageURL;
	private String coverImageURL;
	/**
	 * seqNo and productCount are text, so comparing them as strings puts "10" before "9"; parse
	 * them first for any numeric order or count.
	 */
	private String seqNo;
	private String productCount;
	private String areaId;
	/**
	 * areaStatus and locationAreaStatus are separate fields that no method here keeps in step, so
	 * each must be set on its own.
	 */
	private String areaStatus;
	private String categoryLocationId;
	private String locationAreaStatus;
	private String isBreakfast;
	private String isLunch;
	/**
	 * The shift flags are text, not booleans, so a test must compare the exact string the server
	 * sends; a null flag means its setter was never called.
	 */
	private String isTakeAway;
	private String departmentPaymentAllowed;
	/**
	 * The two payment flags are also text and are independent of each other and of the shift
	 * flags.
	 */
	private String creditCardPaymentAllowed;
	/**
	 * Stored by reference, not copied; it stays null until set, so callers must check before
	 * iterating.
	 */
	private List<CategoryShiftType> categoryShiftTypes;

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

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getCoverImageURL() {
		return coverImageURL;
	}

	public void setCoverImageURL(String coverImageURL) {
		this.coverImageURL = coverImageURL;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaStatus() {
		return areaStatus;
	}

	public void setAreaStatus(String areaStatus) {
		this.areaStatus = areaStatus;
	}

	public String getCategoryLocationId() {
		return categoryLocationId;
	}

	public void setCategoryLocationId(String categoryLocationId) {
		this.categoryLocationId = categoryLocationId;
	}

	public String getLocationAreaStatus() {
		return locationAreaStatus;
	}

	public void setLocationAreaStatus(String locationAreaStatus) {
		this.locationAreaStatus = locationAreaStatus;
	}

	public String getIsBreakfast() {
		return isBreakfast;
	}

	public void setIsBreakfast(String isBreakfast) {
		this.isBreakfast = isBreakfast;
	}

	public String getIsLunch() {
		return isLunch;
	}

	public void setIsLunch(String isLunch) {
		this.isLunch = isLunch;
	}

	public String getIsTakeAway() {
		return isTakeAway;
	}

	public void setIsTakeAway(String isTakeAway) {
		this.isTakeAway = isTakeAway;
	}

	public String getDepartmentPaymentAllowed() {
		return departmentPaymentAllowed;
	}

	public void setDepartmentPaymentAllowed(String departmentPaymentAllowed) {
		this.departmentPaymentAllowed = departmentPaymentAllowed;
	}

	public String getCreditCardPaymentAllowed() {
		return creditCardPaymentAllowed;
	}

	public void setCreditCardPaymentAllowed(String creditCardPaymentAllowed) {
		this.creditCardPaymentAllowed = creditCardPaymentAllowed;
	}

	public List<CategoryShiftType> getCategoryShiftTypes() {
		return categoryShiftTypes;
	}

	public void setCategoryShiftTypes(List<CategoryShiftType> categoryShiftTypes) {
		this.categoryShiftTypes = categoryShiftTypes;
	}

	/**
	 * Returns only the name: the category search box (an ArrayAdapter) shows and filters on it.
	 */
	@Override
	public String toString() {
		// Returns null when no name has been set, since nothing here supplies a default.
		return this.name;
	}

}
