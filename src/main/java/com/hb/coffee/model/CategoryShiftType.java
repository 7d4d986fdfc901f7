package com.hb.coffee.model;

import java.io.Serializable;

/**
 * A shift of a category (for example breakfast 07:00 to 10:00). Products hold a list of them,
 * and products are copied by serialization.
 */
public class CategoryShiftType implements Serializable {

	private String shiftType;
	private String shiftOpen;
	private String shiftClose;

	public String getShiftType() {
		return shiftType;
	}

	public void setShiftType(String shiftType) {
		this.shiftType = shiftType;
	}

	public String getShiftOpen() {
		return shiftOpen;
	}

	public void setShiftOpen(String shiftOpen) {
		this.shiftOpen = shiftOpen;
	}

	public String getShiftClose() {
		return shiftClose;
	}

	public void setShiftClose(String shiftClose) {
		this.shiftClose = shiftClose;
	}

}
