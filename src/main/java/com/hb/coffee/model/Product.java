/*
 * Carries one product's catalog, pricing, availability and cart-selection data, mostly as strings,
 * and is Serializable as well as shaped for Gson through @Expose. Two members do more than store:
 * setExpireDateString also parses expireDate from the text, and the three category-type getters
 * never return a null reference. equals and hashCode build identity from the id plus the selected
 * option set, so the same product with different options counts as a different item while still
 * sharing a hash value. clone gives a shallow field copy.
 */
package com.hb.coffee.model;

import android.view.View;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Product implements Cloneable, Serializable {

	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private String imageURL;
	@Expose
	private String description;
	@Expose
	private String price;
	@Expose
	private String userPrice;
	@Expose
	private String deliveryDate;
	@Expose
	private String deliveryDateString;
	@Expose
	private String deliveryTime;
	@Expose
	private String pickUpTimeDate;
	@Expose
	private List<PickUpTime> pickUpTimes;
	@Expose
	private List<ProductOption> productOptions;
	@Expose
	private String productTag;
	@Expose
	private String openingSlot;
	@Expose
	private String closingSlot;
	@Expose
	private boolean isDeliverable;
	@Expose
	private String expireDateString;
	@Expose
	private boolean isExpired;
	@Expose
	private String expireDateOnly;
	@Expose
	private String expireTimeOnly;
	@Expose
	private Date expireDate;
	@Expose
	private String stock;
	@Expose
	private boolean isFavorite;
	/**
	 * Defaults to 1, unlike offlineCartCount, so a newly created instance reports an order count
	 * of one until setOrderCount changes it.
	 */
	@Expose
	private int orderCount = 1;
	@Expose
	private Set<String> selectedOptionsSet;
	@Expose
	private String selectedOptions;
	@Expose
	private String selectedOptionNames;
	@Expose
	private String selectedOptionsPrices;
	@Expose
	private String totalPrice;
	/**
	 * now and syncTime are public and have no accessors, so code reads and writes them directly.
	 */
	@Expose
	public String now;
	@Expose
	public String syncTime;
	@Expose
	private boolean opened;
	@Expose
	private String optionNotAvailableIds;
	@Expose
	private String productLable;
	@Expose
	private String categoryId;
	@Expose
	private String categoryName;
	@Expose
	private String areaId;
	@Expose
	private String areaName;
	@Expose
	private String seqNo;
	@Expose
	private String maxOrder;
	@Expose
	private String isLunchCategoryType;
	@Expose
	private String isBreakfastCategoryType;
	@Expose
    private String maxProductsPerDay;
	@Expose
    private String freezedProductsPerDay;
	@Expose
	private String issue;
	private String companyWisePrice;
	private String discount;
	@Expose
	private boolean isOnlineCart;
	private String fatIndex;
	private String isFeatured;
	@Expose
	private String isBranded;
	@Expose
	private String isTakeAwayCategoryType;
	@Expose
	private String vatPercentage;
	@Expose
	private String vatAmount;
	@Expose
	private String vatOnArea;
	
	@Expose
	private View view;
	/**
	 * Defaults to 0 and is a separate counter from orderCount; neither setter touches the other.
	 */
	@Expose
	private int offlineCartCount = 0;
	private String newCompanyPrice;
	private String processTime;
	private String status;
	private String productId;
	private String productModifiedDate;
	private String freezeStock;
	private String productLocationId;
	private String showProduct;
	private String favoriteId;
	private String  locationAreaStatus;
	@Expose
	private String basePrice;
	
	public String getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(String vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public String getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(String vatAmount) {
		this.vatAmount = vatAmount;
	}

	public String getNewCompanyPrice() {
		return newCompanyPrice;
	}

	public void setNewCompanyPrice(String newCompanyPrice) {
		this.newCompanyPrice = newCompanyPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getFatIndex() {
		return fatIndex;
	}

	public void setFatIndex(String fatIndex) {
		this.fatIndex = fatIndex;
	}

	public String getIsFeatured() {
		return isFeatured;
	}

	public void setIsFeatured(String isFeatured) {
		this.isFeatured = isFeatured;
	}
	@Expose
	private List<CategoryShiftType> productCategoryShifts;
	@Expose
	private String departmentPaymentAllowed;
	@Expose
	private String creditCardPaymentAllowed;

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductModifiedDate() {
		return productModifiedDate;
	}

	public void setProductModifiedDate(String productModifiedDate) {
		this.productModifiedDate = productModifiedDate;
	}

	public String getFreezeStock() {
		return freezeStock;
	}

	public void setFreezeStock(String freezeStock) {
		this.freezeStock = freezeStock;
	}

	public String getProductLocationId() {
		return productLocationId;
	}

	public void setProductLocationId(String productLocationId) {
		this.productLocationId = productLocationId;
	}

	public String getShowProduct() {
		return showProduct;
	}

	public void setShowProduct(String showProduct) {
		this.showProduct = showProduct;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getCompanyWisePrice() {
		return companyWisePrice;
	}

	public void setCompanyWisePrice(String companyWisePrice) {
		this.companyWisePrice = companyWisePrice;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	/**
	 * Writes expireDate directly without touching expireDateString, so the two can disagree after
	 * this call.
	 */
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public String getMaxOrder() {
		return maxOrder;
	}

	public void setMaxOrder(String maxOrder) {
		this.maxOrder = maxOrder;
	}

	public String getPickUpTimeDate() {
		return pickUpTimeDate;
	}

	public void setPickUpTimeDate(String pickUpTimeDate) {
		this.pickUpTimeDate = pickUpTimeDate;
	}

	public String getOpeningSlot() {
		return openingSlot;
	}

	public void setOpeningSlot(String openingSlot) {
		this.openingSlot = openingSlot;
	}

	public String getClosingSlot() {
		return closingSlot;
	}

	public void setClosingSlot(String closingSlot) {
		this.closingSlot = closingSlot;
	}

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

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProductTag() {
		return productTag;
	}

	public void setProductTag(String productTag) {
		this.productTag = productTag;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSelectedOptions() {
		return selectedOptions;
	}

	public void setSelectedOptions(String selectedOptions) {
		this.selectedOptions = selectedOptions;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getIsBranded() {
		return isBranded;
	}

	public void setIsBranded(String isBranded) {
		this.isBranded = isBranded;
	}

	public String getProductLable() {
		return productLable;
	}

	public void setProductLable(String productLable) {
		this.productLable = productLable;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits through the result change this product.
	 */
	public List<PickUpTime> getPickUpTimes() {
		return pickUpTimes;
	}

	public void setPickUpTimes(List<PickUpTime> pickUpTimes) {
		this.pickUpTimes = pickUpTimes;
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}

	public void setProductOptions(List<ProductOption> productOptions) {
		this.productOptions = productOptions;
	}

	/**
	 * A stored flag set only through setExpired; it is not computed from expireDate.
	 */
	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public String getExpireDateString() {
		return expireDateString;
	}

	/**
	 * Always stores the raw text first, then tries to derive expireDate from it. An empty string
	 * leaves expireDate as it was, and a null argument throws NullPointerException from
	 * equalsIgnoreCase after the field has already been set.
	 */
	public void setExpireDateString(String expireDateString) {

		this.expireDateString = expireDateString;

		if (!expireDateString.equalsIgnoreCase("")) {
			try {
				// Splits on single spaces, so the token count picks the format: one token is
				// parsed as dd-MM-yy, three tokens as dd-MM-yy HH:mm, and any other count leaves
				// expireDate unchanged. A double space adds an empty token to that count.
				String[] stringArray = expireDateString.split(" ");
				if (stringArray.length == 1) {
					String date = stringArray[0];
					String format = "dd-MM-yy";
					// A new SimpleDateFormat with the default locale and time zone is built on
					// each call; it is lenient, so out-of-range fields roll over instead of
					// failing, and a two-digit yy is placed within 80 years before and 20 years
					// after the current time.
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					try {
						// A parse failure is printed and swallowed, leaving expireDate holding
						// whatever it held before, possibly a date from an earlier call.
						expireDate = sdf.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else if (stringArray.length == 3) {
					// Only tokens 0 and 1 are joined with a space and parsed; token 2 is dropped,
					// so with tokens A, B and C the parsed text is A B.
					String date = stringArray[1];
					date = stringArray[0] + " " + date;
					String format = "dd-MM-yy HH:mm";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					try {
						expireDate = sdf.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				// Catches anything else raised while splitting or parsing, so no exception escapes
				// once the emptiness check has passed.
				e.printStackTrace();
			}
		}
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;

	}

	/**
	 * Returns only the name, so string conversion of a product shows just that name, or null when
	 * none is set.
	 */
	@Override
	public String toString() {
		return this.name;
	}

	public boolean isDeliverable() {
		return isDeliverable;
	}

	public void setDeliverable(boolean isDeliverable) {
		this.isDeliverable = isDeliverable;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public Set<String> getSelectedOptionsSet() {
		return selectedOptionsSet;
	}

	public void setSelectedOptionsSet(Set<String> selectedOptionsSet) {
		this.selectedOptionsSet = selectedOptionsSet;
	}

	/**
	 * Matches when the ids are equal ignoring case and both selected option sets hold exactly the
	 * same elements. A null set counts as empty. Throws NullPointerException if this id is null.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == null) {

			return false;

		}
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof Product)) {

			return false;

		}

		Product data = (Product) obj;

		// Ids are compared with equalsIgnoreCase, so ABC and abc name the same product; a null id
		// on the other product simply makes this false.
		if (this.id.equalsIgnoreCase(data.getId())) {
			// Side effect: a null option set on this instance is replaced by an empty HashSet and
			// kept, while the other product's null set is only substituted locally and stays null
			// on that object.
			if (selectedOptionsSet == null) {
				selectedOptionsSet = new HashSet<String>();
			}
			Set<String> otherSet = data.getSelectedOptionsSet();
			if (otherSet == null) {
				otherSet = new HashSet<String>();
			}

			// Equal sizes plus containment in both directions makes the sets equal regardless of
			// order; for example {a,b} against {b,a} matches, while {a} against {a,b} fails the
			// size test.
			if (this.selectedOptionsSet.size() == otherSet
					.size()
					&& this.selectedOptionsSet.containsAll(otherSet)
					&& otherSet.containsAll(
							this.selectedOptionsSet)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Hashes only the lower-cased id and leaves the option set out, so ids differing only in ASCII
	 * case hash alike and products differing only by options collide but stay unequal. A null id
	 * hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.toLowerCase(Locale.ROOT).hashCode();
	}

	/**
	 * Object.clone copies each field by reference, so the copy shares the option set, the lists,
	 * the view and the mutable Date with the original; a change made to one of those through
	 * either object shows in both.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Turns each #comma# marker back into a real comma, so a#comma#b becomes a,b; the marker holds
	 * no regex metacharacters, so replaceAll treats it literally. Text without the marker is
	 * returned as is, and a null selectedOptionNames throws NullPointerException.
	 */
	public String getSelectedOptionNameWithoutCommaText() {
		if (selectedOptionNames.contains("#comma#")) {
			selectedOptionNames.indexOf("#comma#");
			return selectedOptionNames.replaceAll("#comma#",",");
		}
		return selectedOptionNames;
	}

	public String getSelectedOptionNames() {
		return selectedOptionNames;
	}

	public void setSelectedOptionNames(String selectedOptionNames) {
		this.selectedOptionNames = selectedOptionNames;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getSelectedOptionsPrices() {
		return selectedOptionsPrices;
	}

	public void setSelectedOptionsPrices(String selectedOptionsPrices) {
		this.selectedOptionsPrices = selectedOptionsPrices;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getExpireDateOnly() {
		return expireDateOnly;
	}

	public void setExpireDateOnly(String expireDateOnly) {
		this.expireDateOnly = expireDateOnly;
	}

	public String getExpireTimeOnly() {
		return expireTimeOnly;
	}

	public void setExpireTimeOnly(String expireTimeOnly) {
		this.expireTimeOnly = expireTimeOnly;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getDeliveryDateString() {
		return deliveryDateString;
	}

	public void setDeliveryDateString(String deliveryDateString) {
		this.deliveryDateString = deliveryDateString;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getLocationAreaStatus() {
		return locationAreaStatus;
	}

	public void setLocationAreaStatus(String locationAreaStatus) {
		this.locationAreaStatus = locationAreaStatus;
	}

	public String getVatOnArea() {
		return vatOnArea;
	}

	public void setVatOnArea(String vatOnArea) {
		this.vatOnArea = vatOnArea;
	}

	public String getOptionNotAvailableIds() {
		return optionNotAvailableIds;
	}

	public void setOptionNotAvailableIds(String optionNotAvailableIds) {
		this.optionNotAvailableIds = optionNotAvailableIds;
	}

	public String getMaxProductsPerDay() {
		return maxProductsPerDay;
	}

	public void setMaxProductsPerDay(String maxProductsPerDay) {
		this.maxProductsPerDay = maxProductsPerDay;
	}

	public String getFreezedProductsPerDay() {
		return freezedProductsPerDay;
	}

	public void setFreezedProductsPerDay(String freezedProductsPerDay) {
		this.freezedProductsPerDay = freezedProductsPerDay;
	}

	public boolean isOnlineCart() {
		return isOnlineCart;
	}

	public void setOnlineCart(boolean isOnlineCart) {
		this.isOnlineCart = isOnlineCart;
	}

	public int getOfflineCartCount() {
		return offlineCartCount;
	}

	public void setOfflineCartCount(int offlineCartCount) {
		this.offlineCartCount = offlineCartCount;
	}

	public String getUserPrice() {
		return userPrice;
	}

	public void setUserPrice(String userPrice) {
		this.userPrice = userPrice;
	}

	/**
	 * Concatenating with an empty string means a null field comes back as the four-letter text
	 * null, not a null reference, so callers comparing the result must expect that text; the lunch
	 * and take-away getters below behave the same way.
	 */
	public String getIsBreakfastCategoryType() {
		return ""+isBreakfastCategoryType;
	}

	public void setIsBreakfastCategoryType(String isBreakfastCategoryType) {
		this.isBreakfastCategoryType = isBreakfastCategoryType;
	}

	public String getIsLunchCategoryType() {
		return ""+isLunchCategoryType;
	}

	public void setIsLunchCategoryType(String isLunchCategoryType) {
		this.isLunchCategoryType = isLunchCategoryType;
	}

	public String getIsTakeAwayCategoryType() {
		return ""+isTakeAwayCategoryType;
	}

	public void setIsTakeAwayCategoryType(String isTakeAwayCategoryType) {
		this.isTakeAwayCategoryType = isTakeAwayCategoryType;
	}

	public List<CategoryShiftType> getProductCategoryShifts() {
		return productCategoryShifts;
	}

	public void setProductCategoryShifts(
			List<CategoryShiftType> productCategoryShifts) {
		this.productCategoryShifts = productCategoryShifts;
	}

	public String getDepartmentPaymentAllowed() {
		return departmentPaymentAllowed;
	}

	public void setDepartmentPaymentAllowed(String departmentPaymentAllowed) {
		this.departmentPaymentAllowed = departmentPaymentAllowed;
	}

	public String getCreditCardPaymentAllowed() {
		return creditCardPaymentAllowed;
	}

	public void setCreditCardPaymentAllowed(String creditCardPaymentAllowed) {
		this.creditCardPaymentAllowed = creditCardPaymentAllowed;
	}

	/**
	 * basePrice, price, userPrice, companyWisePrice, newCompanyPrice and totalPrice are separate
	 * strings; no method here derives one from another or parses any of them as a number.
	 */
	public String getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}

}
