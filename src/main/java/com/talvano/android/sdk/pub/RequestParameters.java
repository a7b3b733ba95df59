package com.talvano.android.sdk.pub;

import com.talvano.android.sdk.internal.model.ModelConstants;
import com.talvano.android.sdk.internal.model.ModelOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a request to the speech service says besides its text or audio: its options (request and
 * return type, culture, ...) and the context's options.
 */
public class RequestParameters {
    private final Options options = new Options();
    private final ModelOptions contextOptions = new ModelOptions();
    private JSONObject recoState;

    public Options getOptions() {
        return options;
    }

    public ModelOptions getContextOptions() {
        return contextOptions;
    }

    public JSONObject getRecoState() {
        return recoState;
    }

    /** Fills the options a request needs and that are not set: the culture and return type. */
    public void prepare() {
        if (options.getCultureCode() == null) {
            options.setCultureCode(ModelConstants.Defaults.DEFAULT_CULTURE);
        }
        if (options.getOption(ModelConstants.Parameters.PARAM_RETURNTYPE) == null) {
            options.setOutputType(ModelConstants.Defaults.DEFAULT_RETURN_TYPE);
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = options.toJSONObject();
        json.put(ModelConstants.Parameters.PARAM_CONTEXT, contextOptions.toJSONObject());
        return json;
    }

    public static class Options extends ModelOptions {
        public void setRequestType(String value) {
            addOption(ModelConstants.Parameters.PARAM_TYPE, value);
        }

        public void setOutputType(String value) {
            addOption(ModelConstants.Parameters.PARAM_RETURNTYPE, value);
        }

        public void setCultureCode(String value) {
            addOption(ModelConstants.Parameters.PARAM_CULTURE, value);
        }

        public String getCultureCode() {
            return getOption(ModelConstants.Parameters.PARAM_CULTURE);
        }
    }
}
