package com.hb.coffee.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the product list: two products side by side, or one branded product alone.
 */
public class ProductDuo {

	private List<Product> products = new ArrayList<Product>();
	private boolean complete;
	private boolean containsBranded;

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public boolean isContainsBranded() {
		return containsBranded;
	}

	public void setContainsBranded(boolean containsBranded) {
		this.containsBranded = containsBranded;
	}

	/**
	 * A duo is complete when it was marked so (a branded product) or when it holds two products.
	 */
	public boolean isComplete() {
		return complete || products.size() >= 2;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

}
