/*
 * Holds one saved favorite as four strings: its own id, the user's id, the product's id and the
 * chosen options as a single string, with a getter and setter for each and no checks on any value.
 */
package com.hb.coffee.model;

public class UserFavorite {

	private String favoriteId;
	private String userId;
	private String productId;
	private String selectedOptions;

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSelectedOptions() {
		return selectedOptions;
	}

	public void setSelectedOptions(String selectedOptions) {
		this.selectedOptions = selectedOptions;
	}

}
