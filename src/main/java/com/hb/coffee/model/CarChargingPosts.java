/*
 * Holds one charging post's address, coordinates, distance, meter readings and creation times as
 * plain text, plus its list of sockets, each with a getter and setter and no logic between them.
 * Each field starts null until its setter runs, and nothing here checks or converts a value. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing fields changes it.
 */
package com.hb.coffee.model;

import java.io.Serializable;
import java.util.List;

/**
 * A charging post and its sockets. Passed between the charging screens in a Bundle, so the
 * sockets are Serializable too.
 */
public class CarChargingPosts implements Serializable {

	private String postTitle;
	private String postCode;
	private String postStreet;
	private String postHouse;
	private String postZip;
	private String postCity;
	/**
	 * Coordinates are kept as text, so any map or distance work must parse them first and allow
	 * for null or non-numeric values.
	 */
	private String postLatitude;
	private String postLongitude;
	private String postDistance;
	private String postKWMeter;
	private String postKhMeterTotal;
	private String postCreatedDateTime;
	/**
	 * The two creation-time forms sit side by side and neither is derived from the other, so each
	 * setter updates only the field it names.
	 */
	private String postCreatedMilliTime;
	/**
	 * This list is serialized with the post, so the List implementation stored must itself be
	 * Serializable (ArrayList is), or writing the post throws NotSerializableException.
	 */
	private List<CarChargingPostSocket> socketList;

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getPostStreet() {
		return postStreet;
	}

	public void setPostStreet(String postStreet) {
		this.postStreet = postStreet;
	}

	public String getPostHouse() {
		return postHouse;
	}

	public void setPostHouse(String postHouse) {
		this.postHouse = postHouse;
	}

	public String getPostZip() {
		return postZip;
	}

	public void setPostZip(String postZip) {
		this.postZip = postZip;
	}

	public String getPostCity() {
		return postCity;
	}

	public void setPostCity(String postCity) {
		this.postCity = postCity;
	}

	public String getPostLatitude() {
		return postLatitude;
	}

	public void setPostLatitude(String postLatitude) {
		this.postLatitude = postLatitude;
	}

	public String getPostLongitude() {
		return postLongitude;
	}

	public void setPostLongitude(String postLongitude) {
		this.postLongitude = postLongitude;
	}

	public String getPostDistance() {
		return postDistance;
	}

	public void setPostDistance(String postDistance) {
		this.postDistance = postDistance;
	}

	public String getPostKWMeter() {
		return postKWMeter;
	}

	public void setPostKWMeter(String postKWMeter) {
		this.postKWMeter = postKWMeter;
	}

	public String getPostKhMeterTotal() {
		return postKhMeterTotal;
	}

	public void setPostKhMeterTotal(String postKhMeterTotal) {
		this.postKhMeterTotal = postKhMeterTotal;
	}

	public String getPostCreatedDateTime() {
		return postCreatedDateTime;
	}

	public void setPostCreatedDateTime(String postCreatedDateTime) {
		this.postCreatedDateTime = postCreatedDateTime;
	}

	public String getPostCreatedMilliTime() {
		return postCreatedMilliTime;
	}

	public void setPostCreatedMilliTime(String postCreatedMilliTime) {
		this.postCreatedMilliTime = postCreatedMilliTime;
	}

	public List<CarChargingPostSocket> getSocketList() {
		return socketList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getSocketList.
	 */
	public void setSocketList(List<CarChargingPostSocket> socketList) {
		this.socketList = socketList;
	}

}
