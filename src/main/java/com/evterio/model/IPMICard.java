/*
 * Address and login of one host's IPMI card, filled by the four-argument constructor or by
 * setters. IPMICardDAO.findByHost returns them per host, and Host holds them in its ipmi_cards
 * list.
 */
package com.evterio.model;

/**
 * The IPMI card that powers a host on and off.
 */
public class IPMICard {
	/**
	 * Links the card to its host; because Host keeps a list, one host can carry several cards.
	 */
	private String hostname;
	private String address;
	private String user;
	/**
	 * Kept as a plain String and returned unchanged by getPassword.
	 */
	private String password;

	public IPMICard() {
	}

	public IPMICard(String hostname, String address, String user, String password) {
		this.hostname = hostname;
		this.address = address;
		this.user = user;
		this.password = password;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
