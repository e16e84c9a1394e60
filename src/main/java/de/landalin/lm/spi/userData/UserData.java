/*
 * Holds a user's contact and address details as plain nullable strings. It also publishes key
 * names, each made of the prefix "userData." followed by a field name; for example, firstNameKey
 * is "userData.firstName".
 */
package de.landalin.lm.spi.userData;

public class UserData {
	
	/**
	 * Must stay declared above the key fields. Static fields initialize in textual order, so a
	 * prefix declared later would still be null when the keys are built, and firstNameKey would
	 * become "nullfirstName".
	 */
	private static String prefix = "userData.";
	
	/**
	 * The key fields are public and not final, so any code can reassign them. Nothing in this
	 * class ties a key to the value of its field.
	 */
	public static String firstNameKey = prefix+"firstName";
	public static String lastNameKey = prefix+"lastName";
	public static String phoneKey = prefix+"phone";
	public static String companyKey = prefix+"company";
	public static String emailKey = prefix+"email";
	public static String addressKey = prefix+"address";
	public static String cityKey = prefix+"city";
	public static String zipKey = prefix+"zip";
	public static String countryKey = prefix+"country";
	
	private String firstName;
	
	private String lastName;
	
	private String phone;
	
	private String company;
	
	private String email;
	
	private String address;
	
	private String city;
	
	private String zip;
	
	private String country;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	
}
