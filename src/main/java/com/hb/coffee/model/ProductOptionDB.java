/*
 * Plain text record linking a product to an option by productId and optionId, with its own
 * productOptionId, areaId, status and modifiedDate; all are Strings with no checks, and nothing
 * unset is defaulted. It is not Serializable and, unlike ProductOption, returns names exactly as
 * stored without turning "#comma#" back into commas.
 */
package com.hb.coffee.model;

/**
 * The link of an option to a product, as stored by sync.
 */
public class ProductOptionDB {

	private String productOptionId;
	private String productId;
	private String optionId;
	private String areaId;
	/**
	 * name and optionName are kept separately; neither is derived from or kept in step with the
	 * other.
	 */
	private String name;
	private String optionName;
	private String status;
	private String modifiedDate;

	public String getProductOptionId() {
		return productOptionId;
	}

	public void setProductOptionId(String productOptionId) {
		this.productOptionId = productOptionId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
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

}
