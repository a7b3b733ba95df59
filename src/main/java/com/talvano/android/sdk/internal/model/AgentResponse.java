/*
 * Builds the agent-result model from a server reply. The base class first parses the shared result
 * code, client context and transaction ids. This constructor then reads the first entry of the
 * "agentResponses" array for texts, data, agent and action. Parcelling reuses the base class,
 * which writes the raw JSON, so unparcelling parses that JSON again through the same constructor.
 */
package com.talvano.android.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvano.android.sdk.internal.util.JsonHelper;
import com.talvano.android.sdk.pub.AgentResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentResponse extends BasicResponse implements AgentResult {
	private String mUtterance;
	private String mCommandName;
	private String mDataType;
	private String mSpokenText;
	private String mDisplayText;
	private String mActionType;
	
	public static final Parcelable.Creator<AgentResponse> CREATOR = new Parcelable.Creator<AgentResponse>() {
        public AgentResponse createFromParcel(Parcel in) {
            // createFromParcel cannot throw a checked exception, so a parse failure surfaces as
            // IllegalArgumentException.
            try {
                return new AgentResponse(in);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public AgentResponse[] newArray(int size) {
            return new AgentResponse[size];
        }
    };
	
	// The parcel holds the raw response, which is read as a new one is.
	public AgentResponse(Parcel in) throws JSONException {
		this(new JSONObject(in.readString()));
	}
	
	public AgentResponse(JSONObject source) throws JSONException {
		super(source);
		
		// The array is required: getJSONArray throws JSONException when the key is absent, and
		// getJSONObject(0) throws when the array is empty. Entries after the first are ignored.
		JSONArray agentResponses = source.getJSONArray("agentResponses");
		
		JSONObject agentObject0 = agentResponses.getJSONObject(0);
		
		mDataType = JsonHelper.optString(agentObject0, "dataType");
		mSpokenText = JsonHelper.optString(agentObject0, "spokenText");
		mDisplayText = JsonHelper.optString(agentObject0, "displayText");
		setData(JsonHelper.optJSONObject(agentObject0, "data"));
		mUtterance = JsonHelper.optString(agentObject0, "utterance");
		mCommandName = JsonHelper.optString(agentObject0, "commandName");
		setAgent(JsonHelper.optString(agentObject0, "agent"));
		// Unlike the optional fields above, "action" must be present or the constructor throws;
		// its "type" is kept here while its "name" becomes the base class action.
		JSONObject action = agentObject0.getJSONObject("action");
		mActionType = JsonHelper.optString(action, "type");
		setAction(JsonHelper.optString(action, "name"));
	}
	
	@Override
	public ResponseType getResponseType() {
		return ResponseType.AGENT;
	}
	
	public String getActionType() {
		return mActionType;
	}
	
	public String getCommandName() {
		return mCommandName;
	}
	
	public String getDataType() {
		return mDataType;
	}
	
	public String getDisplayText() {
		return mDisplayText;
	}
	
	public String getSpokenText() {
		return mSpokenText;
	}
	
	public String getUtterance(){
		return mUtterance;
	}
}
