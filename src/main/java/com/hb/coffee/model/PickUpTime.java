/*
 * Describes one pickup schedule entry that ORMLite stores as a table row, with opening and closing
 * times, slot, days, order limit and delay all kept as strings. Only fields marked @DatabaseField
 * become columns, so the slot list, unavailable time slots and days-ahead value exist only in
 * memory and are null on a row read back from the table. The area reference is a foreign column
 * that ORMLite refreshes on load. getSlots hands out a fresh copy, so setSlots has to be called
 * before it.
 */
package com.hb.coffee.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class PickUpTime implements Serializable{
	@DatabaseField
	private String openingTime;
	@DatabaseField
	private String closeTime;
	@DatabaseField
	private String slot;
	@DatabaseField
	private String days;
	@DatabaseField
	private String maxOrder;
	@DatabaseField
	private String delay;
	@DatabaseField
	private String pickupTimingsId;	
	@DatabaseField
	private String pickUpTimeId;
	@DatabaseField
	private String pickUpDateString;
	
	/**
	 * Not annotated, so ORMLite neither writes nor reads these three; they still travel with Java
	 * serialization because none is transient.
	 */
	private List<TimeSlot> notAvailableTimeSlots;
	private Collection<String> slots;
	private String iDaysAhead;
	
	public String getDelay() {
		return delay;
	}
	public void setDelay(String delay) {
		this.delay = delay;
	}
	public String getPickupTimingsId() {
		return pickupTimingsId;
	}
	public void setPickupTimingsId(String pickupTimingsId) {
		this.pickupTimingsId = pickupTimingsId;
	}
	public String getPickUpTimeId() {
		return pickUpTimeId;
	}
	public void setPickUpTimeId(String pickUpTimeId) {
		this.pickUpTimeId = pickUpTimeId;
	}
	public String getOpeningTime() {
		return openingTime;
	}
	public void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
	}
	public String getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public String getSlot() {
		return slot;
	}
	public void setSlot(String slot) {
		this.slot = slot;
	}
	public String getMaxOrder() {
		return maxOrder;
	}
	public void setMaxOrder(String maxOrder) {
		this.maxOrder = maxOrder;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	
	public String getPickUpDateString() {
		return pickUpDateString;
	}
	public void setPickUpDateString(String pickUpDateString) {
		this.pickUpDateString = pickUpDateString;
	}
	/**
	 * Copies slots into a new ArrayList in the collection's iteration order, so callers can change
	 * the returned list without touching the stored collection; if slots was never set, the loop
	 * throws NullPointerException.
	 */
	public List<String> getSlots() {
		List<String> strings = new ArrayList<String>();
		for(String str :slots){
			strings.add(str);
		}
		return strings;
	}
	/**
	 * Keeps the caller's collection itself, so later changes made through that reference show up
	 * in getSlots.
	 */
	public void setSlots(Collection<String> slots) {
		this.slots = slots;
	}
	
	/**
	 * Stored as the Area's id column; foreignAutoRefresh makes ORMLite load the rest of that Area
	 * whenever this row is queried.
	 */
	@DatabaseField(foreign = true,foreignAutoRefresh=true)
	private Area area;

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
	public List<TimeSlot> getNotAvailableTimeSlots() {
		return notAvailableTimeSlots;
	}
	public void setNotAvailableTimeSlots(List<TimeSlot> notAvailableTimeSlots) {
		this.notAvailableTimeSlots = notAvailableTimeSlots;
	}
	public String getiDaysAhead() {
		return iDaysAhead;
	}
	public void setiDaysAhead(String iDaysAhead) {
		this.iDaysAhead = iDaysAhead;
	}

	
}
