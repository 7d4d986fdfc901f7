/*
 * Holds the vending API access values as plain strings; each setter stores its value as given,
 * without checks, and every field reads null until it is set. The class is not Serializable, so it
 * cannot go into a Bundle through putSerializable.
 */
package com.hb.coffee.model;

/**
 * Vending API access (base URL, tenant and credentials) as sent by automateConfig.
 */
public class AuthenticationInfo {

	private String baseAPI;
	private String tenant;
	private String userName;
	private String password;

	public String getBaseAPI() {
		return baseAPI;
	}

	public void setBaseAPI(String baseAPI) {
		this.baseAPI = baseAPI;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
