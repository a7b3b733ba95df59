package com.talvano.android.sdk.pub;

import java.util.ArrayList;

/**
 * Recognized texts, the best first, with their scores.
 */
public interface AsrResult extends Response {
    ArrayList<Float> getScoreList();

    ArrayList<String> getStringArrayList();

    String getUtterance();

    boolean isFinalResult();
}
