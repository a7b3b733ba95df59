/*
 * Holds conversation state as a string-keyed map: cached context id, request id, cookie and cookie
 * expiry, plus any other items. Parcelling and JSON export both turn every value into a string
 * under a "Context" wrapper. Unparcelling puts each key back, so values return as strings rather
 * than their original types. Accessors for the known keys remove the entry when given an empty
 * value, and getCookie hides a cookie once its expiry time has passed.
 */
package com.talvano.android.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talvano.android.sdk.internal.a.CookieSource;
import com.talvano.android.sdk.internal.util.StringHelper;
import com.talvano.android.sdk.pub.Context2;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationContext implements Context2, Parcelable{
	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_COOKIE_EXPIRE = "cookie_expire";
	
	private static final String TAG = "VB::SDK::ConversationContext";
	
	/**
	 * Keys here double as the JSON names written out. "cachedContextId" and "requestId" match the
	 * keys BasicResponse reads from the server "client" node.
	 */
	private Map<String, Object> mContextItems = new HashMap<String, Object>();
	
	public static final Parcelable.Creator<ConversationContext> CREATOR = new Parcelable.Creator<ConversationContext>() {
        public ConversationContext createFromParcel(Parcel in) {
            return new ConversationContext(in);
        }

        public ConversationContext[] newArray(int size) {
            return new ConversationContext[size];
        }
    };
    
    public ConversationContext() {
    	reset();
    }
	
	public ConversationContext(Parcel in) {
		// Clearing before loading means the result holds only the items found in the parcel.
		reset();
        loadFromParcel(this, in);
    }
    
    private Context2 loadFromParcel(ConversationContext context, Parcel received) {
		String json = received.readString();
		
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				// Expects the {"Context": {...}} shape that toString produces. A missing wrapper
				// throws JSONException, which is logged and leaves the context empty.
				JSONObject contextObject = object.getJSONObject("Context");
				
				Iterator<String> iterator = contextObject.keys();
				
				while (iterator.hasNext()) {
					String key = iterator.next();
					
					context.setContextItem(key, contextObject.get(key));
				}
			} catch (JSONException ex) {
				Log.e(TAG, "Unable to convert context", ex);
			}
		}
		
		return context;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void setContextItem(String name, Object item){
		mContextItems.put(name, item);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getContextItem(String name) {
		// The cast is unchecked, so a stored value of another type fails with ClassCastException
		// only where the caller uses it as T.
		T contextItem = (T) mContextItems.get(name);
		
		return contextItem;
	}
	
	public String getCachedContextId() {
		String cachedContextId = getContextItem("cachedContextId");
		
		// An absent id yields "" here, whereas getRequestId returns null.
		return cachedContextId == null ? "" : cachedContextId;
	}
	
	public void setCachedContextId(String contextId) {
		// An empty id removes the entry instead of storing it; clearCachedContext relies on this
		// by passing null.
		if (StringHelper.isEmpty(contextId)) {
			mContextItems.remove("cachedContextId");
		} else {
			setContextItem("cachedContextId", contextId);
		}
	}
	
	public void clearCachedContext() {
		setCachedContextId(null);
	}
	
	public String getRequestId() {
		String requestId = getContextItem("requestId");
		
		return requestId;
	}
	
	public void setRequestId(String requestId) {
		if (StringHelper.isEmpty(requestId)) {
			mContextItems.remove("requestId");
		} else {
			setContextItem("requestId", requestId);
		}
	}
	
	public String getCookie() {
		String cookie = getContextItem(PARAM_COOKIE);

		long current = (new Date()).getTime();
		long expire = getCookieExpire();
		// Expiry is compared with the current time in milliseconds, and 0 means no expiry. With
		// expire 5000, a clock at 5000 or later yields null. The stored cookie stays in the map,
		// so getContextItem still returns it.
		if (expire > 0 && current >= (expire)) {
			Log.d("VB::SDK", "### COOKIE EXPIRED: " + current + " expire: " + expire);
			cookie = null;
		} else {
			Log.v("VB::SDK", "### COOKIE NOT EXPIRED: " + current + " expire: " + expire);
		}
		return cookie;
	}
	
	public void setCookie(String cookie) {
		if (StringHelper.isEmpty(cookie)) {
			mContextItems.remove(PARAM_COOKIE);
		} else {
			setContextItem(PARAM_COOKIE, cookie);
		}
	}
	
	public void setCookie(CookieSource cookieHolder) {
		setCookie(cookieHolder.getCookie());
	}
	
	public long getCookieExpire() {
		Object expire = getContextItem(PARAM_COOKIE_EXPIRE);

		// toString plus parseLong accepts both the Long stored by setCookieExpire and the String
		// restored from a parcel. Non-numeric text throws NumberFormatException.
		if (expire == null) return 0;
		else return Long.parseLong(expire.toString());
	}
	
	public void setCookieExpire(long expire) {
		setContextItem(PARAM_COOKIE_EXPIRE, new Long(expire));
	}
	
	public void reset() {
		mContextItems.clear();
	}
	
	/*
	 * Parcelable 
	 */
	
	public Parcelable toParcelable() {
		return this;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.toString());
	}
	
	/*
	 * JSON 
	 */
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject source = new JSONObject();
		
		Set<Entry<String, Object>> sets = mContextItems.entrySet();
		
		for (Entry<String, Object> entry: sets) {
			Object entryValue = entry.getValue();
			
			// Every value is exported as its toString, so a Long expiry of 5000 becomes the string
			// "5000".
			String stringValue = entryValue.toString();
			
			if (stringValue != null) {
				source.put(entry.getKey(), stringValue);
			}
		}
		
		return source;
	}
	
	public String toString() {
		JSONObject json = new JSONObject();
		
		// If conversion fails, the error is logged and "{}" is returned. loadFromParcel then finds
		// no "Context" key and yields an empty context.
		try {
			json.put("Context", this.toJSONObject());
		} catch (JSONException ex) {
			Log.e(TAG, "Unable to convert this context to a string");
		}
		
		return json.toString();
	}
}
