/*
 * Records one candidate-selection event in a trace: the chosen index, whether the extend flag was
 * set, a language check result and the list of candidate strings. output writes these in a fixed
 * binary layout, and getOutputLen predicts that layout's exact size so a caller can allocate the
 * buffer first. initFromInput reads the same layout back, starting after the leading type byte.
 * outputToString and toString render the same fields as text.
 */
package com.bralerix.datacollect.sdk.object.trace;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.Vector;

public class ChooseInfo extends TraceObject {

    /**
     * Marks byte parameters that should hold one of the TYPE_CHOOSE constants below; with source
     * retention it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChooseInfoType {
    }

    public static final int TYPE_CHOOSE = 2;
    public static final int TYPE_CHOOSE_SPACE = 4;
    public static final int TYPE_CHOOSE_SLIDE = 5;
    public static final int TYPE_CHOOSE_PUNCTUATION = 6;
    public static final int TYPE_CHOOSE_OTHER = 7;

    protected byte chooseIndex = 0;
    protected boolean isExtend = false;
    protected Vector<String> candidateWords = new Vector<String>();
    protected boolean languageJudgerResult = false;

    public int getChooseIndex() {
        return chooseIndex;
    }

    public boolean isExtend() {
        return isExtend;
    }

    public Vector<String> getCandidateWords() {
        return candidateWords;
    }

    public ChooseInfo() {
    }

    /**
     * Lets the caller pick any type code, for example TYPE_CHOOSE_SPACE, while the extend flag is
     * always false.
     */
    public ChooseInfo(@ChooseInfoType byte type, byte chooseIndex, Vector<String> candidateWords, boolean languageJudgerResult, int occurTimeRelative) {
        this.type = type;
        this.chooseIndex = chooseIndex;
        this.isExtend = false;
        this.candidateWords = candidateWords;
        this.occurTimeRelative = occurTimeRelative;
        this.languageJudgerResult = languageJudgerResult;
    }

    /**
     * Always uses TYPE_CHOOSE and takes the extend flag from the caller.
     */
    public ChooseInfo(byte chooseIndex, boolean isExtend, Vector<String> candidateWords, boolean languageJudgerResult, int occurTimeRelative) {
        this.type = TYPE_CHOOSE;
        this.chooseIndex = chooseIndex;
        this.isExtend = isExtend;
        this.candidateWords = candidateWords;
        this.occurTimeRelative = occurTimeRelative;
        this.languageJudgerResult = languageJudgerResult;
    }

    @Override
    public void output(ByteBuffer byteBuffer) throws UnsupportedEncodingException {
        byteBuffer.put(type);
        byteBuffer.putInt(occurTimeRelative);
        byteBuffer.put(chooseIndex);
        byteBuffer.put((byte) (isExtend() ? 1 : 0));
        byteBuffer.put((byte) (languageJudgerResult ? 1 : 0));
        byteBuffer.putShort((short) candidateWords.size());
        for (String s : candidateWords) {
            byte[] words = s.getBytes("UTF8");
            short len = (short) words.length;
            // A string whose UTF-8 form exceeds Short.MAX_VALUE bytes is written as length 0 with
            // no bytes, so it reads back as an empty string; getOutputLen counts only 2 bytes for
            // it.
            if (words.length > Short.MAX_VALUE) {
                byteBuffer.putShort((short) 0);
            } else {
                byteBuffer.putShort(len);
                byteBuffer.put(words);
            }
        }
    }

    @Override
    public boolean initFromInput(ByteBuffer byteBuffer, long rawTime) {
        this.rawTime = rawTime;
        this.occurTimeRelative = byteBuffer.getInt();

        chooseIndex = byteBuffer.get();
        byte isExtend_ = byteBuffer.get();
        if (isExtend_ == 0) {
            isExtend = false;
        } else if (isExtend_ == 1) {
            isExtend = true;
        }
        byte languageJudgerResult_ = byteBuffer.get();
        if (languageJudgerResult_ == 0) {
            languageJudgerResult = false;
        } else if (languageJudgerResult_ == 1) {
            languageJudgerResult = true;
        }
        int candidateWordsNumber = byteBuffer.getShort();
        // Decoded words replace any existing list contents.
        candidateWords.clear();
        for (int i = 0; i < candidateWordsNumber; i++) {
            int size = byteBuffer.getShort();
            byte[] word = new byte[size];
            byteBuffer.get(word);
            try {
                String s = new String(word, "UTF8");
                candidateWords.add(s);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public int getOutputLen() throws UnsupportedEncodingException {
        int len = 0;
        for (String s : candidateWords) {
            byte[] word = s.getBytes("UTF8");
            if (word.length > Short.MAX_VALUE) {
                len += 2;
            } else {
                len += word.length + 2;
            }
        }
        return len + 10;
    }

    @Override
    public void outputToString(StringBuilder stringBuilder) {
        stringBuilder.append("choose " + type + ":");
        stringBuilder.append(occurTimeRelative);
        stringBuilder.append(",");
        stringBuilder.append(chooseIndex);
        stringBuilder.append(",");
        stringBuilder.append(isExtend);
        stringBuilder.append(",");
        stringBuilder.append(languageJudgerResult);
        for (String s : candidateWords) {
            stringBuilder.append(",");
            stringBuilder.append(s);
        }
        stringBuilder.append(";");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("choose " + type + ":");
        stringBuilder.append(occurTimeRelative);
        stringBuilder.append(", ");
        stringBuilder.append(chooseIndex);
        stringBuilder.append(", ");
        stringBuilder.append(isExtend);
        stringBuilder.append(",");
        stringBuilder.append(languageJudgerResult);
        for (String s : candidateWords) {
            stringBuilder.append(",");
            stringBuilder.append(s);
        }
        stringBuilder.append(";");
        return stringBuilder.toString();
    }

}
