/*
 * Holds one form field's name, placeholder text, current value and two flags, with plain getters
 * and setters and no checks.
 */
package com.hb.coffee.model;

/**
 * A registration or profile form field as configured on the server.
 */
public class Field {

	private String name;
	private String placeHolder;
	private String value;
	/**
	 * These two flags are primitive booleans, so a field never set reads as not mandatory and not
	 * visible, while the String members start null.
	 */
	private boolean isMandatory;
	private boolean isVisible;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlaceHolder() {
		return placeHolder;
	}

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

}
