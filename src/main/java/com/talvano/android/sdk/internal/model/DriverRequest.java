/*
 * Models a server request for the app to act on. Besides the base fields, it reads a numeric
 * driver request id, data, agent and the action name from the top level of the reply rather than
 * from a nested array.
 */
package com.talvano.android.sdk.internal.model;

import com.talvano.android.sdk.internal.util.JsonHelper;
import com.talvano.android.sdk.pub.DriverAction;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverRequest extends BasicResponse implements DriverAction {
	private int mDriverRequestId;
	
	public DriverRequest(JSONObject source) throws JSONException {
		super(source);
		
		mDriverRequestId = JsonHelper.optInt(source, "driverRequestId");
		setData(JsonHelper.optJSONObject(source, "data"));
		setAgent(JsonHelper.optString(source, "agent"));
		// "action" is required and getJSONObject throws JSONException if it is missing, while the
		// fields above are optional.
		JSONObject action = source.getJSONObject("action");
		setAction(JsonHelper.optString(action, "name"));
	}
	
	@Override
	public ResponseType getResponseType() {
		return ResponseType.DRIVER;
	}
	
	public int getDriverRequestId(){
		return mDriverRequestId;
	}
}
