/*
 * Plain holder for one location entry, filled field by field through setters and read through
 * getters, with no logic between them. Every value, including the coordinates, the distance and
 * the modified date, is a String, so readers must parse before any arithmetic or ordering. It is
 * not Serializable, so as it stands it cannot be passed in a Bundle or nested inside the
 * serializable models.
 */
package com.hb.coffee.model;

/**
 * A location as listed by preLoginData, before the user has logged in.
 */
public class PreLoginLocation {

	/**
	 * A single String despite its name; nothing here splits it into several ids.
	 */
	private String locationIds;
	private String location;
	private String streetName;
	private String postalCode;
	private String cityId;
	private String stateId;
	private String countryId;
	private String phoneNo;
	/**
	 * Coordinates are text, so they must be parsed before any geometry, and that parsing fails on
	 * null or non-numeric values.
	 */
	private String latitude;
	private String longitude;
	private String altitude;
	/**
	 * Stored as given, not computed from latitude and longitude here.
	 */
	private String distance;
	private String adminId;
	private String status;
	/**
	 * Unparsed text; comparing two of these as strings matches time order only if both share one
	 * fixed-width format.
	 */
	private String locationModifiedDate;

	public String getLocationIds() {
		return locationIds;
	}

	public void setLocationIds(String locationIds) {
		this.locationIds = locationIds;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocationModifiedDate() {
		return locationModifiedDate;
	}

	public void setLocationModifiedDate(String locationModifiedDate) {
		this.locationModifiedDate = locationModifiedDate;
	}

}
