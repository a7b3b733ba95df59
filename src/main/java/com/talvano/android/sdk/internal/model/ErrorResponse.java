/*
 * Represents an error reply with no fields beyond the base class, so its details come from the
 * base result code, message and raw JSON. Parcelling round-trips that raw JSON through the base
 * Parcel constructor.
 */
package com.talvano.android.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvano.android.sdk.pub.ErrorResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse extends BasicResponse implements ErrorResult {
	public static final Parcelable.Creator<ErrorResponse> CREATOR = new Parcelable.Creator<ErrorResponse>() {
        public ErrorResponse createFromParcel(Parcel in) {
            return new ErrorResponse(in);
        }

        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };
	
	public ErrorResponse(Parcel in) {
        super(in);
    }
	
	public ErrorResponse(JSONObject source) throws JSONException {
		super(source);
	}

    @Override
    public ResponseType getResponseType() {
        return ResponseType.ERROR;
    }
}
