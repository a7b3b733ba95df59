package com.talvano.android.sdk.internal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The speech SDK's recognition response as it reads the service's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrResponseTest {
    @Test
    public void resultsComeBestFirstWithoutEmptyOnesAndTheContextGoesOnAnError() throws Exception {
        AsrResponse response = new AsrResponse(new JSONObject("{\"event\":\"finalResult\","
                + "\"transactionId\":\"t1\",\"client\":{\"cachedContextId\":\"c1\"},"
                + "\"asrResult\":[{\"utterance\":\"hallo\",\"confidence\":40},{\"utterance\":\"\",\"confidence\":90},"
                + "{\"utterance\":\"hello\",\"confidence\":80}]}"));
        assertEquals(Arrays.asList("hello", "hallo"), response.getStringArrayList());
        assertEquals("hello", response.getUtterance());
        assertTrue(response.isFinalResult());
        assertEquals("t1", response.getTransactionId().toString());
        assertEquals("c1", response.getInternalContext().getCachedContextId());

        AsrResponse failed = new AsrResponse(new JSONObject("{\"resultCode\":{\"message\":\"busy\",\"value\":\"3\"},"
                + "\"client\":{\"cachedContextId\":\"c2\"},\"asrResult\":[{\"utterance\":\"x\"}]}"));
        assertFalse(failed.isFinalResult());
        assertFalse("c2".equals(failed.getInternalContext().getCachedContextId()));
    }
}
