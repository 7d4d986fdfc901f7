package com.hb.coffee.model;

import java.io.Serializable;

/**
 * A meeting-room booking of the user. Callers read and write the fields directly. Passed from the
 * booking screen to HomeActivity in an Intent.
 */
public class Appointments implements Serializable {

	public String roomAppointmentId;
	public String roomId;
	public String locationId;
	public String ownerId;
	public String name;
	public String subject;
	public String seatingType;
	public String start;
	public String end;
	public String meatingDuration;
	public String createdDate;
	public String success;
	public String message;
	/**
	 * Set when the user picks this booking in the order screen's list.
	 */
	public boolean isSelected;

}
