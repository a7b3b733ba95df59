package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.inputmethod.keyboard.ProximityInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The words (and word pairs) that the user typed, each with its memory state of
 * {@link ForgettingCurveUtils}: typing a word again strengthens it, time weakens it, and a
 * decay drops what is forgotten. Kept in a file of the app per locale.
 */
public class PersonalDictionaryBase extends Dictionary {
    private static final String TAG = "PersonalDictionary";

    protected final String locale;
    private final File file;
    private final HashMap<String, ForgettingCurveUtils.MemoryState> words = CollectionFactory.newHashMap();
    private final UserHistoryBigramDictionary bigrams = new UserHistoryBigramDictionary();

    PersonalDictionaryBase(Context context, String locale, SharedPreferences prefs, String dictType,
            String fileName) {
        super(dictType);
        this.locale = locale;
        this.file = new File(context.getFilesDir(), fileName);
        load();
    }

    /**
     * Learns a word typed after prevWord (null at the start of a text).
     */
    public synchronized void addToDictionary(String prevWord, String word) {
        ForgettingCurveUtils.MemoryState state = words.get(word);
        if (state == null) {
            words.put(word, new ForgettingCurveUtils.MemoryState(true));
        } else {
            state.review();
        }
        if (prevWord != null) {
            Byte pair = bigrams.getNextWords(prevWord).get(word);
            if (pair == null) {
                bigrams.addBigram(prevWord, word, new ForgettingCurveUtils.MemoryState(true).getState());
            } else {
                bigrams.updateBigram(prevWord, word, ForgettingCurveUtils.applyReview(pair, false));
            }
        }
        save();
    }

    /**
     * Drops the words that are forgotten by now, and the pairs they are part of.
     */
    public synchronized void decay() {
        Iterator<Map.Entry<String, ForgettingCurveUtils.MemoryState>> it = words.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getRetention() <= 0) {
                it.remove();
            }
        }
        for (String first : new ArrayList<>(bigrams.getWords())) {
            for (String next : new ArrayList<>(bigrams.getNextWords(first).keySet())) {
                if (!words.containsKey(first) || !words.containsKey(next)) {
                    bigrams.removeBigram(first, next);
                }
            }
        }
        save();
    }

    @Override
    public synchronized ArrayList<SuggestionList.Suggestion> getSuggestions(Session session, String prevWord,
            ProximityInfo proximityInfo, boolean blockOffensiveWords, int[] additionalFeatures) {
        ArrayList<SuggestionList.Suggestion> list = CollectionFactory.newArrayList();
        String typed = session.getTypedWord().toLowerCase();
        if (typed.isEmpty()) {
            if (prevWord != null) {
                for (Map.Entry<String, Byte> pair : bigrams.getNextWords(prevWord).entrySet()) {
                    if (getFrequency(pair.getKey()) > 0) {
                        list.add(new SuggestionList.Suggestion(pair.getKey(),
                                ForgettingCurveUtils.getRetention(pair.getValue()), 6, this, -1, -1));
                    }
                }
            }
        } else {
            for (String word : words.keySet()) {
                int retention = getFrequency(word);
                if (retention > 0 && word.toLowerCase().startsWith(typed)) {
                    list.add(new SuggestionList.Suggestion(word, retention, 6, this, -1, -1));
                }
            }
        }
        Collections.sort(list, new Comparator<SuggestionList.Suggestion>() {
            @Override
            public int compare(SuggestionList.Suggestion a, SuggestionList.Suggestion b) {
                return b.score - a.score;
            }
        });
        return list;
    }

    @Override
    public synchronized boolean isValidWord(String word) {
        return getFrequency(word) > 0;
    }

    @Override
    public synchronized int getFrequency(String word) {
        ForgettingCurveUtils.MemoryState state = words.get(word);
        return state != null ? state.getRetention() : -1;
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        long now = System.currentTimeMillis();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.split("\t");
                if (f.length == 4 && "w".equals(f[0])) {
                    words.put(f[1], new ForgettingCurveUtils.MemoryState(Integer.parseInt(f[2]), now,
                            Long.parseLong(f[3])));
                } else if (f.length == 4 && "b".equals(f[0])) {
                    bigrams.addBigram(f[1], f[2], Byte.parseByte(f[3]));
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "cannot read " + file, e);
        }
    }

    private void save() {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            for (Map.Entry<String, ForgettingCurveUtils.MemoryState> word : words.entrySet()) {
                ForgettingCurveUtils.MemoryState state = word.getValue();
                out.write("w\t" + word.getKey() + "\t" + state.getState() + "\t" + state.lastReviewMillis + "\n");
            }
            for (String first : bigrams.getWords()) {
                for (Map.Entry<String, Byte> next : bigrams.getNextWords(first).entrySet()) {
                    out.write("b\t" + first + "\t" + next.getKey() + "\t" + next.getValue() + "\n");
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}
