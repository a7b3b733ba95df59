/*
 * Builds the JSON body of a text request from three parts: the utterances with their confidences,
 * the conversation context's cached id, and the request parameters, which default to type "Send
 * Text" and output "nluOutput". setConversationContext and setExtraOptions must both run before
 * toJSONObject, because it dereferences the context and the extra options directly.
 * setExtraOptions also copies the extra options' culture code and reco state into the model's own
 * parameters.
 */
package com.talvano.android.sdk.internal.model;

import com.talvano.android.sdk.internal.util.JsonHelper;
import com.talvano.android.sdk.pub.Context2;
import com.talvano.android.sdk.pub.RequestParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestModel {
	private ConversationContext mConversationContext;
	private RequestParameters mExtraOptions;
	private RequestParameters mRequestParameters = new RequestParameters();
	private ArrayList<Utterance> mUtteranceArray = new ArrayList<Utterance>();

	public RequestModel() {
		mRequestParameters.getOptions().setRequestType("Send Text");
		mRequestParameters.getOptions().setOutputType("nluOutput");
	}

	public void addUtterance(String aUtterance, int aConfidence) {
		Utterance u = new Utterance(aUtterance, aConfidence);
		mUtteranceArray.add(u);
	}

	public Context2 getContext() {
		return getInternalContext();
	}

	public ConversationContext getInternalContext() {
		return mConversationContext;
	}

	public RequestParameters getRequestParameters() {
		return mRequestParameters;
	}

	/**
	 * Only the first utterance added is returned, or an empty string when none was added.
	 */
	public String getUtterance() {
		return (mUtteranceArray.size() == 0) ? "" : mUtteranceArray.get(0).getUtterance();
	}

	/**
	 * A null context is replaced by a fresh ConversationContext. Any other value must be a
	 * ConversationContext, or the cast throws ClassCastException.
	 */
	public void setConversationContext(Context2 aContext) {
		if (aContext == null) {
			mConversationContext = new ConversationContext();
		}
		else {
			mConversationContext = (ConversationContext) aContext;
		}
	}

	public void setExtraOptions(RequestParameters aOptions) {
		mExtraOptions = aOptions;
		setCultureCode(aOptions.getOptions().getCultureCode());
		setRecoState(aOptions.getRecoState());
	}

	public void setRequestType(String value) {
		mRequestParameters.getOptions().setRequestType(value);
	}

	public JSONObject toJSONObject() throws JSONException {
		mRequestParameters.prepare();
		// The cached context id is written under the same key on every call, so serializing again
		// overwrites it rather than adding another entry.
		mRequestParameters.getContextOptions().put("cachedContextId", mConversationContext.getCachedContextId());
		JSONObject json = JsonHelper.merge(mExtraOptions.toJSONObject(), mRequestParameters.toJSONObject());
		// Two utterances give sendText [{utterance, confidence}, {utterance, confidence}] in
		// insertion order. With none, no sendText key is written. Because it is put after the
		// merge, it replaces any sendText from either source.
		if (mUtteranceArray.size() > 0) {
			JSONArray array = new JSONArray();
			for (Utterance u : mUtteranceArray) {
				JSONObject item = new JSONObject();
				item.put("utterance", u.getUtterance());
				item.put("confidence", u.getConfidence());
				array.put(item);
			}
			json.put("sendText", array);
		}
		return json;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		try {
			result.append(toJSONObject().toString());
		} catch (JSONException e) {
			result.append("JSONError: " + e.toString());
		}
		return result.toString();
	}

	class Utterance {
		private int mConfidence;

		private String mUtterance;

		public Utterance(String aUtterance, int aConfidence) {
			mUtterance = aUtterance;
			mConfidence = aConfidence;
		}

		public int getConfidence() {
			return mConfidence;
		}

		public String getUtterance() {
			return mUtterance;
		}
	}

	private void setCultureCode(String value) {
		mRequestParameters.getOptions().setCultureCode(value);
	}

	private void setRecoState(JSONObject value) {
		mRequestParameters.getOptions().put("recoState", value);
	}
}
