package com.bralerix.datacollect.sdk.object.trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * One record of a word trace: its type byte and its time relative to the batch start.
 */
public abstract class TraceObject {

    protected byte type;
    protected int occurTimeRelative;
    protected long rawTime;

    public abstract void output(ByteBuffer byteBuffer) throws UnsupportedEncodingException;

    public abstract boolean initFromInput(ByteBuffer byteBuffer, long rawTime);

    public abstract int getOutputLen() throws UnsupportedEncodingException;

    public abstract void outputToString(StringBuilder stringBuilder);
}
