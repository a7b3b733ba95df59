/*
 * Holds a session of trace events under one start timestamp and converts it to and from a byte
 * array. init must run before adding or parsing, because it creates the list that addTraceObject
 * and initFromInput use, and clear sets that list back to null. The byte form is an 8-byte
 * timestamp followed by each event's record. Each record starts with its type byte, so
 * initFromInput can rebuild InputInfo, ChooseInfo and SlideInfo objects in order.
 */
package com.bralerix.datacollect.sdk.object.trace;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TraceObjects {
    private long beginTimestamp = 0;
    private List<TraceObject> traceObjects = null;

    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public List<TraceObject> getTraceObjects() {
        return traceObjects;
    }

    public void addTraceObject(TraceObject traceObject) {
        traceObjects.add(traceObject);
    }

    /**
     * A null argument is ignored; otherwise its events are appended after the current ones.
     */
    public void addTraceObjects(TraceObjects traceObjects_) {
        if (traceObjects_ != null) {
            for (TraceObject traceObject : traceObjects_.getTraceObjects()) {
                addTraceObject(traceObject);
            }
        }
    }

    public void init() {

        beginTimestamp = CommonUtil.getTimestamp();
        traceObjects = new ArrayList<TraceObject>();
    }

    public void clear() {
        beginTimestamp = 0;
        traceObjects = null;
    }

    public byte[] output() throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] timestampBytes = new byte[8];
        ByteBuffer byteBuffer_ = ByteBuffer.wrap(timestampBytes);
        // ByteBuffer writes big-endian by default, which matches the getLong in initFromInput.
        byteBuffer_.putLong(beginTimestamp);
        byteArrayOutputStream.write(timestampBytes);

        for (TraceObject traceObject : traceObjects) {
            try {
                // The array is sized from getOutputLen, so an object whose output writes more than
                // that throws and is skipped, while the remaining objects are still written.
                byte[] traceObjectBytes = new byte[traceObject.getOutputLen()];
                ByteBuffer traceObjectByteBuffer = ByteBuffer.wrap(traceObjectBytes);

                traceObject.output(traceObjectByteBuffer);
                ((Buffer) traceObjectByteBuffer).flip();
                byteArrayOutputStream.write(traceObjectBytes, 0, traceObjectByteBuffer.remaining());
            } catch (Exception e) {
                if (CommonUtil.verbose()) {
                    e.printStackTrace();
                    CommonUtil.printErrorLog("word trace", e.getMessage());
                }
            }
        }

        return byteArrayOutputStream.toByteArray();
    }

    public void initFromInput(byte[] input) {

        ByteBuffer fBbuf = ByteBuffer.wrap(input);
        beginTimestamp = fBbuf.getLong();

        traceObjects.clear();
        // Parsing stops at the first unknown type byte, and any bytes after it are ignored.
        while (fBbuf.remaining() > 0) {
            byte type_ = fBbuf.get();
            if (type_ == 1) {
                InputInfo traceObject = new InputInfo();
                traceObject.initFromInput(fBbuf, beginTimestamp);
                addTraceObject(traceObject);
            } else if (type_ == 2) {
                ChooseInfo traceObject = new ChooseInfo();
                traceObject.initFromInput(fBbuf, beginTimestamp);
                addTraceObject(traceObject);
            } else if (type_ == 3) {
                SlideInfo traceObject = new SlideInfo();
                traceObject.initFromInput(fBbuf, beginTimestamp);
                addTraceObject(traceObject);
            } else {
                break;
            }
        }
    }

    public String outputToString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("wordTrace:");
        stringBuilder.append(beginTimestamp);
        stringBuilder.append(";");

        for (TraceObject traceObject : traceObjects) {
            traceObject.outputToString(stringBuilder);
        }
        return stringBuilder.toString();
    }

    public static void main(String[] args) {

    }
}
