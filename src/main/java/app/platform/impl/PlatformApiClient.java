/*
 * Each PlatformApi call builds a SOAP message for an encoder and sends it through the SoapClient
 * with a timeout. It parses the returned text into a response object and maps that onto the
 * device.protocol result types. pollSystem and pollStatus give a StatusResult, readInfo and
 * readInfoFrom a GenericResult, and the three request-style calls share parseResponse for a
 * DetailedResult. Remote enum codes are translated by two switch helpers that throw when no case
 * matches. A SoapException is rethrown as PlatformApiException with only its message.
 */
package app.platform.impl;

import app.encoder.model.KeyInfo;
import app.encoder.model.OperationResult;
import app.encoder.response.EncoderConfigResponse;
import app.encoder.response.KeyDataResponse;
import app.encoder.response.SystemRemoteInitResponse;
import app.platform.PlatformApi;
import app.platform.PlatformApiException;
import app.soap.SoapClient;
import app.soap.SoapException;
import app.soap.message.SystemPollingMessage;
import app.soap.message.SystemRemoteInitMessage;
import app.soap.message.SystemRemoteRequestMessage;
import device.protocol.model.DateRange;
import device.protocol.model.DeviceSettings;
import device.protocol.model.OperationStatus;
import device.protocol.model.RequestType;
import device.protocol.model.StringPair;
import device.protocol.result.DetailedResult;
import device.protocol.result.GenericResult;
import device.protocol.result.StatusResult;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Un <code>PlatformApiClient</code> permette di far richiesta alle API della piattaforma, lo stub nasconde la logica di comunicazione
 * con il server remoto, incapsulando anche le eccezioni possibili in una eccezione standard
 */
public class PlatformApiClient implements PlatformApi {
	private final Logger logger = Logger.getLogger("IseoPlatformApi");

	/**
	 * Base send timeout; pollSystem adds to it depending on the delay.
	 */
	private static int TIMEOUT = 5000;

	private SoapClient client;

	/**
	 * Package-private; PlatformApiProvider creates instances with its own SoapClient.
	 */
	PlatformApiClient(SoapClient webService) {
		client = webService;
	}


	/**
	 * Returns null for a null KeyInfo, and the date range stays null when the key has no status,
	 * so callers must handle both nulls.
	 */
	private DeviceSettings mapStatus(KeyInfo info) {
		if (info == null)
			return null;

		DateRange range = null;

		if (info.getKeyStatus() != null)
			range = new DateRange(info.getKeyStatus().getStatus(), info.getKeyStatus().getValidityStart(),
								  info.getKeyStatus().getValidityEnd(), info.getKeyStatus().getValidationEnd());

		return new DeviceSettings(info.getKeyFamily(), info.getKeyType(), info.getBatteryLevel(),
								  info.getSerialNumber(), info.getFirmwareVersion(), range);
	}

	/**
	 * A missing request type or operation result falls back to NoRequest and NoResult instead of
	 * failing, and a missing key block gives a null key pair. A code that is present but unmatched
	 * still throws from the mapping helpers.
	 */
	private DetailedResult parseResponse(String response) throws PlatformApiException {
		KeyDataResponse result = new KeyDataResponse(response);
		RequestType requestType = RequestType.NoRequest;
		OperationStatus operationStatus = OperationStatus.NoResult;

		if (result.getRequestType() != null)
			requestType = mapRequestType(result.getRequestType().getType());

		if (result.getOperationResult() != null)
			operationStatus = mapResponseResult(result.getOperationResult().getResult());

		StringPair newKey = null;

		if (result.getKeyBlock() != null)
			newKey = new StringPair(result.getKeyBlock().getName(), result.getKeyBlock().getMd5(),
									result.getKeyBlock().getData());

		return new DetailedResult(result.getResCode(), result.getDescription(),
								  result.getApiVersion(), mapStatus(result.getKeyInfo()),
								  result.getRequestData(), newKey, result.getNewFirmwareVersion(),
								  requestType, operationStatus, result.getNewFirmwareType(),
								  result.getNewFirmwareVersion(), result.getResultDetails());
	}

	/**
	 * Maps each remote result code onto the OperationStatus constant of the same name; a code with
	 * no case falls through to the exception.
	 */
	private OperationStatus mapResponseResult(OperationResult.ResultCode resultCode) throws PlatformApiException {
		switch (resultCode) {
			case NoResult:
				return OperationStatus.NoResult;
			case OpSuccess:
				return OperationStatus.OpSuccess;
			case OpLogicalError:
				return OperationStatus.OpLogicalError;
			case OpPhisicalError:
				return OperationStatus.OpPhisicalError;
		}
		throw new PlatformApiException("RemoteResponseResult missing");
	}

	/**
	 * Maps each remote request type onto the RequestType constant of the same name; a type with no
	 * case falls through to the exception.
	 */
	private RequestType mapRequestType(app.encoder.model.Request.RequestType type) throws PlatformApiException {
		switch (type) {
			case AutoWrite:
				return RequestType.AutoWrite;
			case NoRequest:
				return RequestType.NoRequest;
			case SlaveRead:
				return RequestType.SlaveRead;
			case SlaveWrite:
				return RequestType.SlaveWrite;
			case EncoderInit:
				return RequestType.EncoderInit;
			case AutoFwUpdate:
				return RequestType.AutoFwUpdate;
			case OperationEnd:
				return RequestType.OperationEnd;
			case SlaveRequest:
				return RequestType.SlaveRequest;
			case SlaveFwUpdate:
				return RequestType.SlaveFwUpdate;
			case AutoFwUpdateRequest:
				return RequestType.AutoFwUpdateRequest;
		}
		throw new PlatformApiException("RemoteResponseStatus missing");
	}

	@Override
	public StatusResult pollSystem(String encoderId, short delay) throws PlatformApiException {
		String rcv;
		EncoderConfigResponse response;
		RequestType requestType = RequestType.NoRequest;

		try {
			// The timeout below grows with the delay. A delay of 3 gives 5000 + 3*1000 = 8000 and
			// a delay of 0 gives 5000, while any negative delay gives 5000 + 10000 = 15000.
			logger.log(Level.INFO, "systemPolling delay: " + delay);

			// Con ritardo negativo il polling è inviato senza ritardo e con timeout fisso
			if (delay >= 0)
				rcv = client.send(new SystemPollingMessage(encoderId, delay), TIMEOUT + delay*1000);
			else
				rcv = client.send(new SystemPollingMessage(encoderId), TIMEOUT + 10000);

			response = new EncoderConfigResponse(rcv);

			// The status is optional; without one the result reports NoRequest.
			if (response.getStatus() != null)
				requestType = mapRequestType(response.getStatus().getType());

			return new StatusResult(response.getResCode(), response.getDescription(),
									response.getApiVersion(), response.getEncoderId(),
									response.isSlaveModeEnabled(), response.isAutonomousMode(),
									response.getVarCfgData(), requestType);

		} catch (SoapException e) {
			throw new PlatformApiException(e.getMessage());
		}
	}

	@Override
	public DetailedResult writeValue(String encoderId, String nodeVar, Boolean value) throws PlatformApiException {
		String rcv;

		try {
			// Uses the boolean form of the remote request message; the reply is parsed the same
			// way as for sendCommand and sendRequest.
			rcv = client.send(new SystemRemoteRequestMessage(encoderId, nodeVar, value), TIMEOUT);
			return parseResponse(rcv);
		} catch (SoapException e) {
			throw new PlatformApiException(e.getMessage());
		}
	}

	@Override
	public GenericResult readInfo(String encoderId, String nodeVar) throws PlatformApiException {
		String rcv;
		SystemRemoteInitResponse response;

		try {
			rcv = client.send(new SystemRemoteInitMessage(encoderId, nodeVar), TIMEOUT);
			// Only the code, description and API version are kept from the init response.
			response = new SystemRemoteInitResponse(rcv);

			return new GenericResult(response.getResCode(), response.getDescription(),
									 response.getApiVersion());
		} catch (SoapException e) {
			throw new PlatformApiException(e.getMessage());
		}
	}

	@Override
	public DetailedResult sendCommand(String encoderId, String varname, String varVal) throws PlatformApiException {
		String rcv;

		try {
			rcv = client.send(new SystemRemoteRequestMessage(encoderId, varname, varVal), TIMEOUT);
			return parseResponse(rcv);
		} catch (SoapException e) {
			throw new PlatformApiException(e.getMessage());
		}
	}


	@Override
	public StatusResult pollStatus(String encoderId) throws PlatformApiException {
		// Status polling is a system poll with delay -1, so it always takes the fixed 15000
		// timeout.
		return pollSystem(encoderId, (short) -1);
	}

	@Override
	public GenericResult readInfoFrom(String destinationEncoderId, String sourceEncoderId, String varName) throws PlatformApiException {
		String rcv;
		SystemRemoteInitResponse result;

		try {
			// Unlike readInfo, this init message also names the source encoder.
			rcv = client.send(new SystemRemoteInitMessage(destinationEncoderId, varName,
														  sourceEncoderId), TIMEOUT);

			result = new SystemRemoteInitResponse(rcv);
			return new GenericResult(result.getResCode(), result.getDescription(), result.getApiVersion());
		} catch (SoapException e) {
			throw new PlatformApiException(e.getMessage());
		}
	}

	@Override
	public DetailedResult sendRequest(String encoderId, String statusname) throws PlatformApiException {
		String rcv;

		try {
			// Request message with a name and no value.
			rcv = client.send(new SystemRemoteRequestMessage(encoderId, statusname), TIMEOUT);
			return parseResponse(rcv);
		} catch (SoapException e) {
			throw new PlatformApiException(e.getMessage());
		}
	}
}
