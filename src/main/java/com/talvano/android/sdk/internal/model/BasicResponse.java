/*
 * Common base for the server reply models. It keeps the raw JSON and parses the shared result
 * code, the optional "client" node with conversation context and transaction ids. It also holds
 * agent, action and data fields that subclasses fill through the protected setters. Both
 * constructors end in loadFromJSON; the Parcel path reads back the raw JSON string that
 * writeToParcel wrote via toString. A nonzero result value drops the parsed conversation context,
 * and getInternalContext then lazily supplies an empty one.
 */
package com.talvano.android.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talvano.android.sdk.internal.b.TransactionIdImpl;
import com.talvano.android.sdk.internal.util.JsonHelper;
import com.talvano.android.sdk.internal.util.StringHelper;
import com.talvano.android.sdk.pub.Context2;
import com.talvano.android.sdk.pub.Response;
import com.talvano.android.sdk.pub.TransactionId;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicResponse implements Parcelable, Response {
	public static enum ResponseType {UNKNOWN, DRIVER, AGENT, SESSION, ASR, ERROR};
	
	private static final String TAG = "VB::SDK::BasicResponse";
	
	private String mAgent;
	private String mAction;
	
	private long mResultValue;
	private String mResultMessage;
	private JSONObject mData;
	private JSONObject mRawResponse;
	private ConversationContext mConversationContext;
	
	/**
	 * mTransactionId comes from the top level of the reply, mDeprecatedTransactionId from inside
	 * the "client" node.
	 */
	private TransactionId mTransactionId;
	private TransactionId mDeprecatedTransactionId;
	private boolean mHasClientResponseNode;
	
	public BasicResponse(Parcel in) {
        loadFromParcel(this, in);
    }
	
	public BasicResponse(JSONObject source) throws JSONException {
		loadFromJSON(source);
	}
	
	/**
	 * Returns null rather than an id when the key is absent or empty, so callers of the
	 * transaction id getters must handle null.
	 */
	private TransactionIdImpl getTransactionIdFromJSON(JSONObject jsonObject) {
		String id = JsonHelper.optString(jsonObject, "transactionId");
		
		if (!StringHelper.isEmpty(id)) {
			return new TransactionIdImpl(id);
		} else {
			return null;
		}
	}
	
	private void loadClientContext(JSONObject clientResponse) {
		// Going through getInternalContext reuses an existing context object and creates one only
		// if none exists. The setters remove empty ids rather than store them.
		mConversationContext = getInternalContext();
		
		mConversationContext.setCachedContextId(JsonHelper.optString(clientResponse, "cachedContextId"));
		mConversationContext.setRequestId(JsonHelper.optString(clientResponse, "requestId"));
	}
	
	private void loadFromJSON(JSONObject source) throws JSONException {
		mRawResponse = source;
		
		// resultCode is optional; when absent, mResultValue stays 0 and the context is kept. When
		// present, "message" and "value" are both required strings. Long.decode accepts decimal,
		// "0x" hex or leading-zero octal, so "0x1F" gives 31.
		JSONObject serverResultCodeObject = JsonHelper.optJSONObject(source, "resultCode");
		
		if (serverResultCodeObject != null) {
			mResultMessage = serverResultCodeObject.getString("message");
			mResultValue = Long.decode(serverResultCodeObject.getString("value"));
		}
		
		// Result 0 should be all good
		boolean resetContext = (mResultValue != 0);
		
		// Any exception here, including one from a malformed "client" node, is logged and
		// swallowed, so the transaction ids may stay null while the constructor still completes.
		try {
			JSONObject clientResponse = JsonHelper.optJSONObject(source, "client");
			
			if (clientResponse != null) {
				loadClientContext(clientResponse);
				mHasClientResponseNode = true;
				mDeprecatedTransactionId = this.getTransactionIdFromJSON(clientResponse);
			}
			
			mTransactionId = this.getTransactionIdFromJSON(source);
			
			// Runs after the client node is parsed, so a failing result discards the context just
			// loaded; the next getInternalContext call starts a fresh, empty one.
			if (resetContext)
				mConversationContext = null;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
	
	private Response loadFromParcel(BasicResponse response, Parcel received) {
		String json = received.readString();
		// A null string or invalid JSON leaves every field at its default; the parse error is
		// logged, not thrown.
		if (json != null) {
			try {
				JSONObject source = new JSONObject(json);
				response.loadFromJSON(source);
			} catch (JSONException ex) {
				Log.e(TAG, "Unable to convert context", ex);
			}
		}
		
		return response;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public abstract ResponseType getResponseType();
	
	protected void setAgent(String agent) {
		this.mAgent = agent;
	}
	
	protected void setAction(String action) {
		this.mAction = action;
	}
	
	protected void setData(JSONObject data) {
		this.mData = data;
	}
	
	public JSONObject getRawResponse() {
		return mRawResponse;
	}
	
	public String getAction() {
		return mAction;
	}
	
	@Override
	public String getAgent() {
		return mAgent;
	}

	
	public long getResultValue() {
		return mResultValue;
	}
	
	public String getResultMessage() {
		return mResultMessage;
	}
	
	
	public TransactionId getTransactionId() {
		return mTransactionId;
	}

	/*
	 * Context
	 */
	
	public ConversationContext getInternalContext() {
		// Lazy creation means callers get a non-null context, and repeated calls return the same
		// instance until loadFromJSON clears it.
		if(mConversationContext == null) {
			mConversationContext = new ConversationContext();
		}
		return mConversationContext;
	}
	
	public Context2 getContext() {
		return getInternalContext();
	}
	
	/*
	 * Data
	 */
	
	public JSONObject getData() {
		return mData;
	}
	
	/*
	 * Parcelable
	 */
	
	public Parcelable toParcelable() {
		return this;
	}

	@Override
    public String toString() {
    	return mRawResponse.toString();
    }
	
	@Override
    public void writeToParcel(Parcel out, int flags) {
		// Writes only the raw JSON; subclasses with extra state, such as AsrResponse, append their
		// fields after calling this.
		out.writeString(this.toString());
    }

	public boolean hasClientResponseNode() {
		return mHasClientResponseNode;
	}

	public TransactionId getDeprecatedTransactionId() {
		return mDeprecatedTransactionId;
	}
}
