/*
 * A session-type response that always reports SESSION and reads a task id and a task state from
 * the "task-id" and "state" fields of its resultCode object. JSON parsing and Parcel restoring are
 * both delegated to BasicResponse.
 */
package com.talvano.android.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvano.android.sdk.internal.util.JsonHelper;
import com.talvano.android.sdk.pub.ResponseContract;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse extends BasicResponse implements ResponseContract {
	/**
	 * Lets Android rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<SessionResponse> CREATOR = new Parcelable.Creator<SessionResponse>() {
		@Override
		public final SessionResponse createFromParcel(Parcel parcel) {
			return new SessionResponse(parcel);
		}

		@Override
		public final SessionResponse[] newArray(int size) {
			return new SessionResponse[size];
		}
	};

	public SessionResponse(Parcel in) {
		super(in);
	}

	public SessionResponse(JSONObject response) throws JSONException {
		super(response);
	}

	@Override
	public ResponseType getResponseType() {
		return ResponseType.SESSION;
	}

	/**
	 * The result is an empty string when resultCode is absent, and otherwise whatever
	 * JsonHelper.getString yields for "task-id".
	 */
	public String getTaskId() {
		JSONObject result = JsonHelper.getObject(getRawResponse(), "resultCode");
		return (result != null) ? JsonHelper.getString(result, "task-id") : "";
	}

	public String getTaskState() {
		JSONObject result = JsonHelper.getObject(getRawResponse(), "resultCode");
		return (result != null) ? JsonHelper.getString(result, "state") : "";
	}
}
