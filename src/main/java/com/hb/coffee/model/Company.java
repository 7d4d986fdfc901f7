/*
 * Holds one company record as five text fields with plain getters and setters and no logic;
 * baseCompanyId is kept apart from id and nothing here links the two.
 */
package com.hb.coffee.model;

public class Company {

	private String id;
	private String name;
	private String status;
	/**
	 * Stored as given and never parsed here.
	 */
	private String modifiedDate;
	private String baseCompanyId;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getBaseCompanyId() {
		return baseCompanyId;
	}

	public void setBaseCompanyId(String baseCompanyId) {
		this.baseCompanyId = baseCompanyId;
	}

}
