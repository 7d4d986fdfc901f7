/*
 * Plain holder of the user's account, contact, work, address and location details, filled through
 * setters and read through getters with no validation, defaults or derived values, so any field
 * that was never set reads as null. Every field is a String, including the unread count and the
 * two payment permission flags, so callers must parse or compare text. It is not Serializable, so
 * it cannot go into a Bundle as a Serializable extra.
 */
package com.hb.coffee.model;

/**
 * The logged-in user. subscription holds the saved card list string.
 */
public class Profile {

	private String userId;
	private String userName;
	private String password;
	private String name;
	/**
	 * Stored on its own and not computed from name, so changing name leaves initials as they were.
	 */
	private String initials;
	private String email;
	private String mobile;
	private String jobTitle;
	private String department;
	private String salaryNumber;
	/**
	 * company, companyId and companyName are three independent fields; setting one does not update
	 * the others.
	 */
	private String company;
	private String companyId;
	private String companyName;
	private String address;
	/**
	 * Not built from address, postalCode, city, state and country; each is set separately, so they
	 * can disagree.
	 */
	private String fullAddress;
	private String postalCode;
	private String city;
	private String state;
	private String country;
	private String location;
	/**
	 * location and locationId are independent strings; nothing here checks that the name matches
	 * the id.
	 */
	private String locationId;
	private String subscription;
	/**
	 * A count kept as text; reading it as a number needs parsing, which throws on null or
	 * non-digit text.
	 */
	private String unreadNotificationCount;
	/**
	 * Both payment flags are Strings rather than booleans, so any test of them is a text
	 * comparison that depends on the exact value stored, and an unset flag is null rather than
	 * false.
	 */
	private String departmentPaymentAllowed;
	private String creditCardPaymentAllowed;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getSalaryNumber() {
		return salaryNumber;
	}

	public void setSalaryNumber(String salaryNumber) {
		this.salaryNumber = salaryNumber;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public String getUnreadNotificationCount() {
		return unreadNotificationCount;
	}

	public void setUnreadNotificationCount(String unreadNotificationCount) {
		this.unreadNotificationCount = unreadNotificationCount;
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

}
