/*
 * Validates and normalizes a platform base address, then returns a new PlatformApiClient with its
 * own SoapClient on each getPlatformApi call.
 */
package app.platform.impl;

import app.platform.AddressValidator;
import app.platform.PlatformApi;
import app.platform.PlatformApiException;
import app.soap.SoapClient;

public class PlatformApiProvider {
	private String address;

	public PlatformApiProvider(String address) throws PlatformApiException {
		this.address = null;
		setAddress(address);
	}

	private SoapClient createClient() {return new SoapClient(getAddress());}

	public String getAddress() {return address;}

	/**
	 * Each call builds a new client on the current address, so a later setAddress affects only
	 * clients created afterwards.
	 */
	public PlatformApi getPlatformApi() {return new PlatformApiClient(createClient());}

	/**
	 * Rejected input throws before the field is assigned, so the previous address is kept.
	 * Otherwise one trailing slash is removed and "/api" appended, so "a/" and "a" both become
	 * "a/api".
	 */
	public void setAddress(String address) throws PlatformApiException {
		if (address == null || address == "")
			throw new PlatformApiException("Address is null or empty");

		if (!AddressValidator.isUrl(address) && !AddressValidator.isIpAddress(address))
			throw new PlatformApiException("Address not valid");

		if (address.endsWith("/"))
			address = address.substring(0, address.length() - 1);
		address = address + "/api";

		this.address = address;
	}
}
