/*
 * Holds one location's name, address parts, coordinates, distance, contact and status as text,
 * plus its list of areas, with a plain getter and setter for each. No method derives one field
 * from another; fullAddress and the separate address parts are stored independently. toString
 * returns the location name alone.
 */
package com.hb.coffee.model;

import java.util.List;

/**
 * A location (building) with its ordering areas.
 */
public class Location {

	private String id;
	private String location;
	private String fullAddress;
	private String streetName;
	private String postalCode;
	private String city;
	private String state;
	private String country;
	/**
	 * Coordinates and altitude are text and must be parsed before any numeric use; null means they
	 * were never set.
	 */
	private String latitude;
	private String longitude;
	private String altitude;
	/**
	 * distance is stored as given and is not computed here from the coordinates.
	 */
	private String distance;
	private String mobile;
	private String status;
	private String adminId;
	/**
	 * Stored by reference, not copied; null until set, so callers must check before iterating.
	 */
	private List<Area> areas;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	/**
	 * Returns only the name: the location pickers (CommonUtil.convertLocationToStringArray) show it.
	 */
	@Override
	public String toString() {
		// Returns the location field, which is null if never set.
		return this.location;
	}

}
