package com.hb.coffee.model;

import java.io.Serializable;

/**
 * An option of a product (for example an extra shot). Products hold a list of them, and
 * products are copied by serialization.
 */
public class ProductOption implements Serializable {

	private String id;
	private String name;
	private String price;
	private boolean isActive;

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

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * The name to show: a comma inside a name travels as "#comma#" (names are joined with
	 * commas), and it is turned back into a comma here. For example, "Milk#comma# Sugar" becomes
	 * "Milk, Sugar".
	 */
	public String getNameWithCommaChange() {
		if (name != null && name.contains("#comma#")) {
			return name.replaceAll("#comma#", ",");
		}
		return name;
	}

}
