/*
 * Holds one option row's id, name, price, image link, product number, stock, category and area
 * ids, status and modification time, all as text with plain getters and setters and no logic.
 */
package com.hb.coffee.model;

/**
 * A product option as stored in the option table by sync.
 */
public class OptionDB {

	private String id;
	private String name;
	/**
	 * Price is text, so arithmetic needs parsing, and null or non-numeric input must be handled by
	 * the caller.
	 */
	private String price;
	private String imgURL;
	private String productNumber;
	/**
	 * Stock is text, so "10" compared as a string sorts before "9"; parse before comparing
	 * amounts.
	 */
	private String stock;
	private String categoryId;
	/**
	 * categoryId and areaId are independent links; nothing here checks that they belong together.
	 */
	private String areaId;
	private String status;
	private String modifiedDate;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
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
