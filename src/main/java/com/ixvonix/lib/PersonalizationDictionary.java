/*
 * Gives the personalization dictionary its settings key and a per-locale file name, leaving all
 * storage to PersonalDictionaryBase.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class PersonalizationDictionary extends PersonalDictionaryBase{
    private static final String DICTIONARY_NAME = "PersonalizationPredictionDictionary";

    PersonalizationDictionary(Context context, String locale, SharedPreferences prefs) {
        super(context, locale, prefs, "personalization_prediction_in_java", buildFileName(locale));
    }

    private static String buildFileName(String locale) {
        // For locale "en_US" the name is "PersonalizationPredictionDictionary.en_US.dict".
        return "PersonalizationPredictionDictionary." + locale + ".dict";
    }

}
