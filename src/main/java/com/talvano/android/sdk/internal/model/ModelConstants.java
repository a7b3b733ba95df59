/*
 * Groups constant strings and numbers into nested interfaces: URL parts, return and request type
 * values, parameter names, defaults and a header name. The interfaces only act as namespaces and
 * hold no state. Several names match keys that the response models read, so changing one of those
 * values changes what is parsed.
 */
package com.talvano.android.sdk.internal.model;

import com.talvano.android.sdk.pub.AudioEncodings;

public class ModelConstants {
	/**
	 * Fields declared in an interface are implicitly public static final, so each one is a
	 * compile-time constant.
	 */
	public static interface Connection {
		/**
		 * Scheme prefixes end in "://", service segments end in "/", and endpoints have neither,
		 * so they join by plain concatenation; SERVICE_DEFAULT + ENDPOINT_TEXT gives
		 * "vbtsvc/text/json".
		 */
		public static final String BASE_DEFAULT = "https://";
		public static final String BASE_IASR = "wss://";
		public static final String SERVICE_DEFAULT = "vbtsvc/";
		public static final String ENDPOINT_VOICE = "audio/json";
		public static final String ENDPOINT_TEXT = "text/json";
		public static final String SERVICE_IASR = "vbtsoc/";
		/**
		 * SERVICE_USERDATA and SERVICE_UPLOAD hold the same value but are separate constants, so
		 * changing one does not change the other.
		 */
		public static final String SERVICE_USERDATA = "vbtpdm/";
		public static final String SERVICE_UPLOAD = "vbtpdm/";
		public static final String SERVICE_PREDICTIVE = "predictive/";
		public static final String ENDPOINT_USERDATA = "text/userdata";
		public static final String ENDPOINT_UPLOAD = "text/personaldata";
		public static final String ENDPOINT_NOTIFICATION = "text/notification";

		/**
		 * Ends in an underscore so it works as a prefix; appending 404 gives "HTTP_FAILURE_404".
		 */
		public static final String HTTP_FAILURE = "HTTP_FAILURE_";
	}

	public static interface Values {
		/**
		 * DEFAULT_RETURN_TYPE below refers to VALUE_NLUOUTPUT, so changing this value changes the
		 * default too.
		 */
		public static final String VALUE_NLUOUTPUT = "nluOutput";
		public static final String VALUE_ASROUTPUT = "asrOutput";
		public static final String VALUE_DRIVERREQUEST = "Driver Request";
		public static final String VALUE_AGENTRESPONSE = "Agent Response";
		public static final String VALUE_UPLOADDATARESPONSE = "Upload Data Response";
	}

	public static interface Types {
		public static final String REQUEST_TYPE_SEND_TEXT = "Send Text";
		public static final String REQUEST_TYPE_SEND_AUDIO = "Send Audio";
		public static final String REQUEST_TYPE_SEND_COMMAND = "Send Command";
		public static final String REQUEST_TYPE_SELECT_LIST_ITEM = "Select List Item";

		public static final String IMMEDIATE_RETURN_TYPE_PARTIAL = "partialAsrOutput";
		public static final String IMMEDIATE_RETURN_TYPE_FULL = "fullAsrOutput";

		/**
		 * These are strings, not booleans, so "true", "false", "on" and "off" compare as text.
		 */
		public static final String SET_TRUE = "true";
		public static final String SET_FALSE = "false";

		/**
		 * Appending a rate to an encoding type forms a MIME parameter: ENCODING_TYPE_SPEEX +
		 * ENCODING_RATE + DEFAULT_SAMPLERATE yields "audio/x-speex;rate=16000".
		 */
		public static final String ENCODING_RATE = ";rate=";
		public static final String ENCODING_TYPE_SPEEX = "audio/x-speex";
		public static final String ENCODING_TYPE_WAV = "audio/wav";

		public static final String UNIT_IMPERIAL = "imperial";
		public static final String UNIT_METRIC = "metric";

		public static final String SET_ON = "on";
		public static final String SET_OFF = "off";
	}

	public static interface Parameters {
		/**
		 * Parameter names are case-sensitive keys and mixed in style. Most are camel case, but
		 * "Verbosity", "Settings", "Version", "BatteryPercent" and "SystemParameters" start with a
		 * capital and must be used exactly as spelled.
		 */
		public static final String PARAM_MESSAGE = "message";
		public static final String PARAM_PAGESIZE = "pageSize";

		public static final String PARAM_REQUEST = "request";
		public static final String PARAM_COMMAND = "command";
		public static final String PARAM_DRIVERRESPONSE = "driverResponse";
		public static final String PARAM_DRIVERRESPONSE_TYPE = "Driver Response";

		public static final String PARAM_TYPE = "type";
		/**
		 * The same key BasicResponse reads for transaction ids, both at the top level and inside
		 * the client node.
		 */
		public static final String PARAM_TRANSACTIONID = "transactionId";
		public static final String PARAM_TEMPUNITS = "temp_units";
		public static final String PARAM_DATALANGUAGE = "data_language";
		public static final String PARAM_VERBOSITY = "Verbosity";
		public static final String PARAM_ID = "id";
		public static final String PARAM_REQUESTID = "requestId";
		public static final String PARAM_SENDCOMMAND = "sendCommand";
		public static final String PARAM_SESSIONID = "sessionId";
		public static final String PARAM_USERID = "userId";
		public static final String PARAM_LATITUDE = "latitude";
		public static final String PARAM_LONGITUDE = "longitude";
		public static final String PARAM_NOW = "now";
		public static final String PARAM_DATA = "data";
		public static final String PARAM_RESULT = "result";
		/**
		 * The same key BasicResponse reads for the result code object.
		 */
		public static final String PARAM_RESULTCODE = "resultCode";
		public static final String PARAM_CRITERIA = "criteria";
		public static final String PARAM_CLIENTTVERSION = "clientVersion";
		public static final String PARAM_CULTURE = "culture";
		public static final String PARAM_DATA_SETTINGS = "Settings";
		public static final String PARAM_CONTEXT = "context";
		/**
		 * The same name ConversationContext uses for its cached context id item.
		 */
		public static final String PARAM_CACHEDCONTEXTID = "cachedContextId";
		public static final String PARAM_VALUE = "value";
		public static final String PARAM_BATTERYPERCENT = "BatteryPercent";
		public static final String PARAM_POWERSAVINGMODE = "PowerSavingModeOnOff";
		public static final String PARAM_CURRENTLOCATIONAVAILABLE = "currentLocationAvailable";
		public static final String PARAM_SYSTEMPARAMETERS = "SystemParameters";
		public static final String PARAM_SYSTEMPARAMETERS_SYSTEMPARAM = "SystemParam";
		public static final String PARAM_DATA_SYSTEM = "system";
		public static final String PARAM_VERSION = "Version";
		public static final String PARAM_APPID = "appId";
		public static final String PARAM_ACTION = "action";
		public static final String PARAM_AGENT = "agent";
		public static final String PARAM_RETURNTYPE = "returnType";
		/**
		 * The same key DriverRequest reads for its request id.
		 */
		public static final String PARAM_DRIVERREQUESTID = "driverRequestId";

		public static final String PARAM_ENCODING = "encoding";
		public static final String ACOUSTIC_ENVIRONMENT = "acoEnv";
	}

	public static interface Defaults {
		public static final String DEFAULT_CULTURE = "en-US";
		public static final String DEFAULT_VERSION = "0.1";
		public static final int DEFAULT_SAMPLERATE = 16000;
		public static final int DEFAULT_ENCODING = AudioEncodings.DEFAULT;
		public static final String DEFAULT_RETURN_TYPE = Values.VALUE_NLUOUTPUT;
		/**
		 * The engine version is held as a string, not a number, so it is compared and joined as
		 * text.
		 */
		public static final String DEFAULT_ENGINE_VERSION = "246";
		public static final float BARGE_IN_SENSITIVITY = 1.4f;
		public static final int BARGE_IN_NUM_SAMPES_DEFAULT = 1;

	}

	public static interface Headers {
		public static final String SECURITYTOKEN = "token";
	}
}
