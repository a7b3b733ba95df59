/*
 * Records a single key press as a code point with its x and y position; output writes it as 13
 * bytes, and initFromInput reads it back starting from the byte after the type.
 */
package com.bralerix.datacollect.sdk.object.trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class InputInfo extends TraceObject {

    public int buttonValue;
    public short x;
    public short y;

    /**
     * Code points inside the Basic Multilingual Plane fit in one char; others, such as 0x1F600,
     * become a two-char surrogate pair via Character.toChars.
     */
    public String getButtonString() {
        if (1 == Character.charCount(buttonValue))
            return String.valueOf((char) buttonValue);
        else {
            char[] chars = Character.toChars(buttonValue);
            return new String(chars);
        }
    }

    public InputInfo() {
    }

    public InputInfo(int buttonValue, short x, short y, int occurTimeRelative) {
        // Type 1 is the code that TraceObjects.initFromInput maps back to InputInfo.
        this.type = 1;
        this.buttonValue = buttonValue;
        this.x = x;
        this.y = y;
        this.occurTimeRelative = occurTimeRelative;
    }

    @Override
    public void output(ByteBuffer byteBuffer) throws UnsupportedEncodingException {
        byteBuffer.put(type);
        byteBuffer.putInt(occurTimeRelative);
        byteBuffer.putShort(x);
        byteBuffer.putShort(y);
        byteBuffer.putInt(buttonValue);
    }

    @Override
    public boolean initFromInput(ByteBuffer byteBuffer, long rawTime) {

        this.rawTime = rawTime;
        this.occurTimeRelative = byteBuffer.getInt();

        x = byteBuffer.getShort();
        y = byteBuffer.getShort();
        buttonValue = byteBuffer.getInt();

        return true;
    }

    @Override
    public int getOutputLen() throws UnsupportedEncodingException {
        return 13;
    }

    @Override
    public void outputToString(StringBuilder stringBuilder) {

        stringBuilder.append("input:");
        stringBuilder.append(occurTimeRelative);
        stringBuilder.append(",");
        stringBuilder.append(x);
        stringBuilder.append(",");
        stringBuilder.append(y);
        stringBuilder.append(",");
        // Prints the character, not the numeric code point.
        stringBuilder.append(getButtonString());
        stringBuilder.append(";");
    }
}
