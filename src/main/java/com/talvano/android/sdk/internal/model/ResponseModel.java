/*
 * Wraps a server reply and picks the typed response object for it. A reply with a "result" member
 * is unwrapped. When its resultCode value is absent or decodes to zero, the reply is dispatched on
 * its type string to an agent, session or driver response; a nonzero code yields an ErrorResponse.
 * A reply with only "asrResult" becomes an AsrResponse over the whole object. The typed getters
 * return the wrapped object only when it has the matching class, and null otherwise.
 */
package com.talvano.android.sdk.internal.model;

import android.util.Log;

import com.talvano.android.sdk.internal.model.BasicResponse.ResponseType;
import com.talvano.android.sdk.internal.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseModel {
	private static final String TAG = "VB::SDK::ResponseModel";
	private JSONObject mRawData;
	private BasicResponse mResponse;
	
	public ResponseModel() {
	}

	/**
	 * When both keys are present, "result" wins and the ASR branch is skipped.
	 */
	public ResponseModel(JSONObject response) throws JSONException {
		// Assign raw data
		if (response.has("result")) {
			mRawData = response.getJSONObject("result");
		} else if (response.has("asrResult")){
		    mRawData = response;
			mResponse = new AsrResponse(mRawData);
			return;
		}
		
		// Look for errors
		JSONObject errorResult = JsonHelper.getObject(mRawData, "resultCode");
		// Long.decode also accepts hex and octal forms, so "0x0" counts as success. A non-numeric
		// value throws NumberFormatException out of the constructor.
		if ((errorResult == null) || (Long.decode(errorResult.getString("value")) == 0)) {
			// Determine response type
			String aType = JsonHelper.getString(mRawData, "type");
			ResponseType responseType = decodeResponseType(aType);
			
			switch (responseType) {
			case AGENT:
				mResponse = new AgentResponse(mRawData);
				break;
			case SESSION:
				mResponse = new SessionResponse(mRawData);
				break;
			case DRIVER:
				mResponse = new DriverRequest(mRawData);
				break;
			default:
				// An unknown type with a zero resultCode still yields an ErrorResponse. With no
				// resultCode at all, nothing is built and the check below throws.
				if (errorResult != null) {
					mResponse = new ErrorResponse(mRawData);
				} else {
					Log.e(TAG, "Invalid Response Type: " + aType);
				}
			}
			if (mResponse == null) {
				throw new IllegalArgumentException(TAG + "- Invalid Response Type: " + aType);
			}
		} else {
			// Create ErrorResponse
		    mResponse = new ErrorResponse(mRawData);
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, so "agent response" maps to UNKNOWN. A null type
	 * throws NullPointerException from compareTo.
	 */
	private ResponseType decodeResponseType(String aType) {
		ResponseType responseType = ResponseType.UNKNOWN;
		if (aType.compareTo("Agent Response") == 0) {
			responseType = ResponseType.AGENT;
		} else if (aType.compareTo("Driver Request") == 0) {
			responseType = ResponseType.DRIVER;
		} else if (aType.compareTo("Upload Data Response") == 0) {
			responseType = ResponseType.SESSION;
		}
		return responseType;
	}

	public AgentResponse getAgentResponse() {
		AgentResponse agentResponse = null;
		if (mResponse instanceof AgentResponse)
			agentResponse = (AgentResponse) mResponse;
		return agentResponse;
	}

	public AsrResponse getAsrResponse() {
		AsrResponse asrResponse = null;
		if (mResponse instanceof AsrResponse)
			asrResponse = (AsrResponse) mResponse;
		return asrResponse;
	}

	/**
	 * The cookie lives in the wrapped response's context. The result is null when that context is
	 * absent.
	 */
	public String getCookie() {
		ConversationContext context = mResponse.getInternalContext();
		return (context == null) ? null : context.getCookie();
	}
	
	public DriverRequest getDriverRequest() {
		DriverRequest driverRequest = null;
		if (mResponse instanceof DriverRequest)
			driverRequest = (DriverRequest) mResponse;
		return driverRequest;
	}

	public ErrorResponse getErrorResponse() {
		ErrorResponse errorResponse = null;
		if (mResponse instanceof ErrorResponse)
			errorResponse = (ErrorResponse) mResponse;
		return errorResponse;
	}

	public JSONObject getRawData() {
		return mRawData;
	}

	public BasicResponse getResponse() {
		return mResponse;
	}

	public ResponseType getResponseType() {
		return mResponse.getResponseType();
	}

	/**
	 * -1 signals that no typed response exists, as after the no-argument constructor.
	 */
	public long getResultValue() {
		return (mResponse == null) ? -1 : mResponse.getResultValue();
	}

	public SessionResponse getSessionResponse() {
		SessionResponse sessionResponse = null;
		if (mResponse instanceof SessionResponse)
			sessionResponse = (SessionResponse) mResponse;
		return sessionResponse;
	}

	public Boolean isAsrResponse() {
		return getAsrResponse() != null;
	}
	
	/**
	 * The cookie is silently dropped when the response has no context.
	 */
	public void setCookie(String aCookie) {
		Log.d(TAG, "setCookie(...)");
		ConversationContext context = mResponse.getInternalContext();
		if (context != null) {
			context.setCookie(aCookie);
		}
	}
}
