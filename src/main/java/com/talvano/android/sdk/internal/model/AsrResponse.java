/*
 * Turns a speech-recognition reply into a ranked list of transcriptions with confidence scores.
 * The JSON constructor collects each non-empty "utterance" from the "asrResult" array, scales its
 * integer confidence to a float and sorts highest first. It stores texts and scores in two
 * parallel lists, so index 0 is the best guess in both. Parcelling writes the base class raw JSON
 * followed by the final flag, texts and scores, and the parcel constructor reads them back in that
 * same order.
 */
package com.talvano.android.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvano.android.sdk.internal.util.JsonHelper;
import com.talvano.android.sdk.internal.util.StringHelper;
import com.talvano.android.sdk.pub.AsrResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsrResponse extends BasicResponse implements AsrResult{
	private boolean mFinalResult;
	private ArrayList<String> mResults = new ArrayList<String>();
	private ArrayList<Float> mScores = new ArrayList<Float>();
	
	private static final String RESULT_PARTIAL = "partialResult";
	private static final String RESULT_FINAL = "finalResult";
	
	public static final Parcelable.Creator<AsrResponse> CREATOR = new Parcelable.Creator<AsrResponse>() {
        public AsrResponse createFromParcel(Parcel in) {
            return new AsrResponse(in);
        }

        public AsrResponse[] newArray(int size) {
            return new AsrResponse[size];
        }
    };
	
	/**
	 * Reads in exactly the order writeToParcel writes: base JSON string, final-flag byte, text
	 * list, score list. Changing one side without the other misaligns the parcel.
	 */
	public AsrResponse(Parcel in) {
		super(in);
		mFinalResult = in.readByte() != 0;
		in.readStringList(mResults);
		in.readList(mScores, Float.class.getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte((byte) (mFinalResult ? 1 : 0));
		dest.writeStringList(mResults);
		dest.writeList(mScores);
	}
	
	public AsrResponse(JSONObject source) throws JSONException {
		super(source);
		
		// getJSONArray throws if "asrResult" is missing, and an empty array makes
		// getJSONObject(-1) below throw as well.
		JSONArray result = source.getJSONArray("asrResult");
		
		//Get the last one
		setData(result.getJSONObject(result.length() - 1));
		
		ArrayList<ScoredText> texts = new ArrayList<ScoredText>();
		
		for (int i = 0; i<result.length(); i++) {
			JSONObject entry = result.getJSONObject(i);
			String utterance = JsonHelper.optString(entry, "utterance");
			int score = JsonHelper.optInt(entry, "confidence");
			
			// Entries with an empty utterance are skipped, so mResults can be shorter than the
			// array.
			if (!StringHelper.isEmpty(utterance)) {
				texts.add(new ScoredText(utterance, score));
			}
		}
		// Sorts in descending order: a lower first score returns a positive value and a higher one
		// a negative value. Collections.sort is stable, so equal scores keep their array order.
		Collections.sort(texts, new Comparator<ScoredText>() {
			@Override
			public int compare(ScoredText obj1, ScoredText obj2) {
				if (obj1.getScore() == obj2.getScore())
					return 0;
				else if (obj1.getScore() < obj2.getScore())
					return 1;
				else
					return -11;
			}
		});
		
		// Filling both lists in one pass keeps mResults and mScores the same length and
		// index-aligned, which getScore relies on when it checks only mResults.
		for (ScoredText text : texts) {
			this.mResults.add(text.getText());
			this.mScores.add(text.getScore());
		}
		
		// Only the "finalResult" event sets the flag; any other event, including a partial one,
		// leaves it false.
		mFinalResult = (JsonHelper.optString(source, "event").equals(RESULT_FINAL));
	}
	
	@Override
	public ResponseType getResponseType() {
		return ResponseType.ASR;
	}
	
	public float getScore() {
		// First element is the top score
		if (mResults != null && !mResults.isEmpty()) {
			return mScores.get(0);
		} else {
			return 0;
		}
	}
	
	@Override
	public ArrayList<Float> getScoreList() {
		return mScores;
	}
	
	@Override
	public ArrayList<String> getStringArrayList() {
		return mResults;
	}
	
	@Override
	public String getUtterance() {
		if (mResults != null && !mResults.isEmpty())
			// First element is the top transcription
			return mResults.get(0);
		else
			return "";
	}
	
	@Override
	public boolean isFinalResult() {
		return mFinalResult;
	}
	
	class ScoredText {
		private String mText;
		private float mScore;
		
		public ScoredText(String text, int score) {
			this.mText = text;
			// Confidence is treated as a percentage: 87 gives 0.87 and 100 gives 1.0.
			this.mScore = (float)(score / 100.0f);
		}
		
		public float getScore() {
			return mScore;
		}
		
		public String getText() {
			return mText;
		}
	}
}
