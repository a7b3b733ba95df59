/*
 * Keeps user bigrams in memory as a map from a first word to its following words, each with a byte
 * frequency. count tracks distinct pairs, while isEmpty and getWords look at first words;
 * removeBigram drops a first word once its last pair is gone, which keeps the two views in step.
 */
package com.ixvonix.lib;

import java.util.HashMap;
import java.util.Set;

@ExternalApi
public final class UserHistoryBigramDictionary {

    private static final String DICT_NAME = "UserHistoryDictBigram";

    private final static HashMap<String, Byte> EMPTY_MAP = CollectionFactory.newHashMap();

    public static final byte DEFAULT_FREQUENCY = 0;

    private final HashMap<String, HashMap<String, Byte>> bigrams = CollectionFactory.newHashMap();

    private int count = 0;

    public void clear(){
        count = 0;
        bigrams.clear();
    }

    @ExternalApi
    public void addBigram(String word1, String word2){
        addBigram(word1, word2, DEFAULT_FREQUENCY);
    }

    /**
     * An existing pair is left unchanged, frequency included, and count rises only for a new pair;
     * updateBigram changes a frequency.
     */
    public void addBigram(String word1, String word2, byte frequency){
        HashMap<String, Byte> bigram;
        if(bigrams.containsKey(word1)){
            bigram = bigrams.get(word1);
        }else{
            bigram = CollectionFactory.newHashMap();
            bigrams.put(word1, bigram);
        }

        if(!bigram.containsKey(word2)){
            count++;
            bigram.put(word2, frequency);
        }
    }

    /**
     * Changes only a pair that already exists under the exact first word; unknown pairs are not
     * added and count is unchanged.
     */
    public void updateBigram(String word1, String word2, byte frequency){
        if(bigrams.containsKey(word1)){
            HashMap<String, Byte> bigram = bigrams.get(word1);
            if(bigram.containsKey(word2)){
                bigram.put(word2, frequency);
            }
        }
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return bigrams.isEmpty();
    }

    public boolean containsWord(String word){
        return bigrams.containsKey(word);
    }

    public Set<String> getWords(){
        return bigrams.keySet();
    }

    // Falls back to the lower-case word, then to a shared empty map.
    public HashMap<String, Byte> getNextWords(String word){
        HashMap<String, Byte> nextWords;
        if(bigrams.containsKey(word)){
            nextWords = bigrams.get(word);
        }else {
            // For "Hello" with no exact entry, the entries for "hello" are used; with neither, the
            // shared empty map comes back.
            String w = word.toLowerCase();
            nextWords = bigrams.containsKey(w) ? bigrams.get(w) : EMPTY_MAP;
        }
        return nextWords;
    }

    public boolean removeBigram(String word1, String word2){
        boolean removed = false;
        HashMap<String, Byte> nextWords = getNextWords(word1);
        if(!nextWords.isEmpty() && nextWords.containsKey(word2)){
            nextWords.remove(word2);
            count--;
            removed = true;
            if(nextWords.isEmpty()){
                // Removes the key the entries were found under, the exact word or its lower-case
                // form.
                bigrams.remove(bigrams.containsKey(word1) ? word1 : word1.toLowerCase());
            }
        }
        return removed;
    }
}
