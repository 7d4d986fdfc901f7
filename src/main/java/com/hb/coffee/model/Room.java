/*
 * Serializable holder of one meeting room: identity, mailbox and routing details, status,
 * availability, a meeting start and end, and a nested booking map. Scalar values are Strings set
 * without checks. The booking map is stored and returned by reference, so edits through
 * getCalendarDetail change this room, and every key and value in it must be serializable for the
 * room to be written.
 */
package com.hb.coffee.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A meeting room and its bookings of the day. Passed to the booking screen in a Bundle.
 */
public class Room implements Serializable {

	private String id;
	private String name;
	private String email;
	private String locationId;
	private String mailboxType;
	private String routingType;
	private String roomStatus;
	private String roomAvaibility;
	private String bookMeetingStartTime;
	private String bookMeetingEndTime;
	/**
	 * Null until setCalendarDetail runs, so readers must check before iterating.
	 */
	private HashMap<String, HashMap<String, String>> calendarDetail;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getMailboxType() {
		return mailboxType;
	}

	public void setMailboxType(String mailboxType) {
		this.mailboxType = mailboxType;
	}

	public String getRoutingType() {
		return routingType;
	}

	public void setRoutingType(String routingType) {
		this.routingType = routingType;
	}

	public String getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(String roomStatus) {
		this.roomStatus = roomStatus;
	}

	public String getRoomAvaibility() {
		return roomAvaibility;
	}

	public void setRoomAvaibility(String roomAvaibility) {
		this.roomAvaibility = roomAvaibility;
	}

	public String getBookMeetingStartTime() {
		return bookMeetingStartTime;
	}

	public void setBookMeetingStartTime(String bookMeetingStartTime) {
		this.bookMeetingStartTime = bookMeetingStartTime;
	}

	public String getBookMeetingEndTime() {
		return bookMeetingEndTime;
	}

	public void setBookMeetingEndTime(String bookMeetingEndTime) {
		this.bookMeetingEndTime = bookMeetingEndTime;
	}

	/**
	 * Each booking under its own key ("BookedTime0", ...), as a map of its times.
	 */
	public HashMap<String, HashMap<String, String>> getCalendarDetail() {
		return calendarDetail;
	}

	/**
	 * Raw parameter: some parsers build the same map as HashMap<String, Object>.
	 */
	@SuppressWarnings("unchecked")
	public void setCalendarDetail(HashMap calendarDetail) {
		// The assignment is unchecked: generics are erased at runtime, so a map whose values are
		// not HashMap<String, String> is accepted here and fails with ClassCastException only
		// where an entry is read as that type.
		this.calendarDetail = calendarDetail;
	}

}
