/*
 * Holds one company's record as plain mutable fields with accessors, keeping both URLs and the
 * added and updated timestamps as unchecked strings, plus a flag saying whether the company is an
 * exchange company.
 */
package com.hb.coffee.model;

public class ExchangeCompanyInfo {
	private String EWSUrl;
	private String OWAUrl;
	private String addedDate;
	private String baseCompanyId;
	private String companyName;
	private boolean isExchangeCompany;
	private String updatedDate;

	public String getOWAUrl() {
		return OWAUrl;
	}

	public void setOWAUrl(String oWAUrl) {
		OWAUrl = oWAUrl;
	}

	public String getAddedDate() {
		return addedDate;
	}

	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getBaseCompanyId() {
		return baseCompanyId;
	}

	public void setBaseCompanyId(String baseCompanyId) {
		this.baseCompanyId = baseCompanyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEWSUrl() {
		return EWSUrl;
	}

	public void setEWSUrl(String ewsUrl) {
		this.EWSUrl = ewsUrl;
	}

	/**
	 * The boolean pair follows the JavaBeans is/set pattern, so bean introspection exposes it as
	 * the property exchangeCompany rather than isExchangeCompany.
	 */
	public boolean isExchangeCompany() {
		return isExchangeCompany;
	}

	public void setExchangeCompany(boolean isExchangeCompany) {
		this.isExchangeCompany = isExchangeCompany;
	}

}
