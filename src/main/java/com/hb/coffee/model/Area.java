package com.hb.coffee.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * An ordering area of a location (canteen, cafe...). It is a table because PickUpTime keeps
 * its area as an ORMLite foreign field, which refers to the area by its id.
 */
@DatabaseTable
public class Area implements Serializable {

	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String imageURL;
	@DatabaseField
	private String status;
	private List<PickUpTime> pickUpTimes;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<PickUpTime> getPickUpTimes() {
		return pickUpTimes;
	}

	public void setPickUpTimes(List<PickUpTime> pickUpTimes) {
		this.pickUpTimes = pickUpTimes;
	}

}
