/*
 * Holds one pairing of an area with a location, with ids, names, admin links, two statuses,
 * contact and address parts, coordinates, an update time and two payment flags, all as text. Each
 * field has a plain getter and setter and nothing is derived, validated or kept in step between
 * fields.
 */
package com.hb.coffee.model;

/**
 * The link of an area to a location, with the area's settings at that location.
 */
public class LocationArea {

	private String locationAreaId;
	private String locationId;
	/**
	 * Three ids are held: the pairing's own id and the ids of the location and area it joins; each
	 * is set separately.
	 */
	private String areaId;
	/**
	 * area is the area's text, kept apart from areaId; nothing checks that they match.
	 */
	private String area;
	private String adminId;
	/**
	 * adminId and areaAdminId are separate values, and setting one does not change the other.
	 */
	private String areaAdminId;
	private String status;
	/**
	 * status and areaStatus are independent text fields; a caller must read the one it needs.
	 */
	private String areaStatus;
	private String phone;
	private String town;
	private String postCode;
	private String country;
	private String latitude;
	private String longitude;
	/**
	 * Coordinates and altitude are text and need parsing before numeric use.
	 */
	private String altitude;
	/**
	 * Stored as given and never parsed here.
	 */
	private String updatedDate;
	private String departmentPaymentAllowed;
	/**
	 * These payment flags are text, stored per pairing and independent of each other.
	 */
	private String creditCardPaymentAllowed;

	public String getLocationAreaId() {
		return locationAreaId;
	}

	public void setLocationAreaId(String locationAreaId) {
		this.locationAreaId = locationAreaId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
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

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getAreaAdminId() {
		return areaAdminId;
	}

	public void setAreaAdminId(String areaAdminId) {
		this.areaAdminId = areaAdminId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAreaStatus() {
		return areaStatus;
	}

	public void setAreaStatus(String areaStatus) {
		this.areaStatus = areaStatus;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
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

}
