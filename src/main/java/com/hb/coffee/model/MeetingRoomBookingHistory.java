/*
 * Holds one room booking's ids, name, subject, start and end, duration, creation and join times,
 * all as text, with a plain getter and setter each. No field is derived from another, so values
 * arrive exactly as the setters receive them.
 */
package com.hb.coffee.model;

/**
 * A past or coming meeting-room booking of the user.
 */
public class MeetingRoomBookingHistory {

	private String roomAppointmentId;
	private String roomId;
	private String locationId;
	/**
	 * attendeeId and ownerId are separate ids, and nothing here compares them.
	 */
	private String attendeeId;
	private String ownerId;
	private String name;
	private String subject;
	private String start;
	private String end;
	/**
	 * start, end and meetingDuration are stored independently; duration is not computed from start
	 * and end here, so the three agree only if the caller sets them that way.
	 */
	private String meetingDuration;
	private String createdDate;
	/**
	 * Both times are stored as given and are never parsed here.
	 */
	private String joinDate;

	public String getRoomAppointmentId() {
		return roomAppointmentId;
	}

	public void setRoomAppointmentId(String roomAppointmentId) {
		this.roomAppointmentId = roomAppointmentId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getMeetingDuration() {
		return meetingDuration;
	}

	public void setMeetingDuration(String meetingDuration) {
		this.meetingDuration = meetingDuration;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

}
