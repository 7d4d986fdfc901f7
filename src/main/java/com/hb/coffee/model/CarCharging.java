/*
 * Groups a charger ticket's code and time strings with its list of posts; each setter stores what
 * it is given, and each getter returns it. The class is not Serializable, so it cannot go into a
 * Bundle as a whole.
 */
package com.hb.coffee.model;

import java.util.List;

/**
 * A car-charger ticket and the charging posts listed with it.
 */
public class CarCharging {

	private String ticketCode;
	private String ticketFromDateTimeString;
	private String ticketStartTime;
	private String ticketTillTime;
	/**
	 * The list is held as given, not copied: later changes the caller makes to it show through
	 * getChargingPostsList, and it is null until set.
	 */
	private List<CarChargingPosts> chargingPostsList;

	public String getTicketCode() {
		return ticketCode;
	}

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public String getTicketFromDateTimeString() {
		return ticketFromDateTimeString;
	}

	public void setTicketFromDateTimeString(String ticketFromDateTimeString) {
		this.ticketFromDateTimeString = ticketFromDateTimeString;
	}

	public String getTicketStartTime() {
		return ticketStartTime;
	}

	public void setTicketStartTime(String ticketStartTime) {
		this.ticketStartTime = ticketStartTime;
	}

	public String getTicketTillTime() {
		return ticketTillTime;
	}

	public void setTicketTillTime(String ticketTillTime) {
		this.ticketTillTime = ticketTillTime;
	}

	public List<CarChargingPosts> getChargingPostsList() {
		return chargingPostsList;
	}

	public void setChargingPostsList(List<CarChargingPosts> chargingPostsList) {
		this.chargingPostsList = chargingPostsList;
	}

}
