/*
 * Remote operations addressed by encoder id. Each returns a result object from the platform and
 * reports failures as PlatformApiException.
 */
package app.platform;

import device.protocol.result.DetailedResult;
import device.protocol.result.GenericResult;
import device.protocol.result.StatusResult;

public interface PlatformApi {
	/**
	 * delay is in seconds, and a negative value means no delay.
	 */
	StatusResult pollSystem (String encoderId, short delay) throws PlatformApiException;
	/**
	 * writeValue carries a boolean value, while sendCommand carries a string value and sendRequest
	 * only a name.
	 */
	DetailedResult writeValue (String encoderId, String varName, Boolean varVal) throws PlatformApiException;
	GenericResult readInfo (String encoderId, String varName) throws PlatformApiException;
	DetailedResult sendCommand (String encoderId, String varName, String varVal) throws PlatformApiException;
	StatusResult pollStatus(String encoderId) throws PlatformApiException;
	/**
	 * Names both a destination and a source encoder, unlike readInfo.
	 */
	GenericResult readInfoFrom(String destinationEncoderId, String sourceEncoderId, String varName) throws PlatformApiException;
	DetailedResult sendRequest(String encoderId, String varName) throws PlatformApiException;
}
