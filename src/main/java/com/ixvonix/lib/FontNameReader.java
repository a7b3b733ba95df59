/*
 * Reads the naming strings of a TrueType-style font file into a map keyed by name ID. load clears
 * the map and calls parseNameTable, which checks the header version, walks the table directory to
 * find the "name" table, then reads each name record's string from that table's storage area. A
 * later record with the same name ID overwrites an earlier one, so the last platform or language
 * variant wins. getDisplayName and getName only read the map, so they return null until load has
 * stored a matching entry.
 */
package com.ixvonix.lib;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class FontNameReader {

    public static final int NAME_ID_FAMILY = 1;
    public static final int NAME_ID_FULL = 4;
    public static int NAME_ID_COPYRIGHT = 0;
    public static int NAME_ID_SUBFAMILY = 2;
    public static int NAME_ID_UNIQUE_ID = 3;
    public static int NAME_ID_VERSION = 5;
    public static int NAME_ID_POSTSCRIPT = 6;
    public static int NAME_ID_TRADEMARK = 7;
    public static int NAME_ID_MANUFACTURER = 8;
    public static int NAME_ID_DESIGNER = 9;
    public static int NAME_ID_DESCRIPTION = 10;
    public static int NAME_ID_VENDOR_URL = 11;
    public static int NAME_ID_DESIGNER_URL = 12;
    public static int NAME_ID_LICENSE = 13;
    public static int NAME_ID_LICENSE_URL = 14;

    /**
     * getNames returns this object itself, so callers see and can change the live map.
     */
    private Map<Integer, String> names;
    // name table

    public FontNameReader() {
        names = new HashMap<>();
    }

    /**
     * Prefers the full name (ID 4), falls back to the family name (ID 1), and otherwise returns
     * null.
     */
    public String getDisplayName() {
        if (names.containsKey(NAME_ID_FULL)) {
            return names.get(NAME_ID_FULL);
        } else if (names.containsKey(NAME_ID_FAMILY)) {
            return names.get(NAME_ID_FAMILY);
        } else {
            return null;
        }
    }

    public String getName(int nameId) {
        return names.containsKey(nameId) ? names.get(nameId) : null;
    }

    public Map<Integer, String> getNames() {
        return names;
    }

    /**
     * The map is cleared first, so a file that fails the version check or has no name table leaves
     * it empty, while a failure mid-parse keeps the entries read so far. Errors from closing are
     * swallowed.
     */
    public void load(String fontFile) throws IOException {
        names.clear();
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(fontFile, "r");
            parseNameTable(raf);
        } finally {
            try {
                raf.close();
            } catch (Exception ex) {

            }
        }
    }

    private void parseNameTable(RandomAccessFile raf) throws IOException {
        // 1. font-header
        short majorVerson = raf.readShort();
        short minorVersion = raf.readShort();
        short numOfTables = raf.readShort();

        // RandomAccessFile reads big-endian. Only a leading version of 1.0 (bytes 0x00010000) goes
        // on; any other first four bytes end parsing with an empty map, and the table count comes
        // from bytes 4-5.
        if (!(majorVerson == 1 && minorVersion == 0)) {
            // not right
            return;
        }

        // 2. table record
        boolean hasName = false;
        // The table directory starts after the 12-byte header, and each record is 16 bytes: a
        // 4-byte tag, then checksum, offset and length.
        raf.seek(12);
        byte[] temp = new byte[4];
        // A single record object is reused, so after the loop it holds the "name" entry's offset
        // when hasName is true.
        TableRecord tr = new TableRecord();
        for (int i = 0; i < numOfTables; i++) {
            raf.read(temp);
            tr.tag = new String(temp);
            tr.checksum = raf.readInt();
            tr.offset = raf.readInt();
            tr.length = raf.readInt();
            if ("name".equalsIgnoreCase(tr.tag)) {
                hasName = true;
                break;
            }
            if (tr.tag == null || tr.tag.length() == 0) {
                break;
            }
        }

        if (hasName) {
            // 3. read name table
            raf.seek(tr.offset);
            // The name table header is format, count and storage offset, 6 bytes in all, followed
            // directly by 12-byte name records.
            NameTableHeader nth = new NameTableHeader();
            nth.format = raf.readShort();
            nth.count = raf.readShort();
            nth.stringOffset = raf.readShort();

            NameRecord nr = new NameRecord();
            for (int i = 0; i < nth.count; i++) {
                nr.platformId = raf.readShort();
                nr.encodingId = raf.readShort();
                nr.languageId = raf.readShort();
                nr.nameId = raf.readShort();
                // Length and offset are read unsigned so that values over 32767 stay positive.
                nr.length = raf.readUnsignedShort();
                nr.offset = raf.readUnsignedShort();
                // read name ...
                long index = raf.getFilePointer();
                // The pointer saved just above lets the seek back land on the next record after
                // the string is read elsewhere. A string's position is table offset plus storage
                // offset plus record offset, e.g. 1000 + 200 + 10 = 1210.
                byte[] bs = new byte[nr.length];
                raf.seek(tr.offset + nr.offset + nth.stringOffset);
                raf.read(bs);
                // Bytes are decoded as UTF-16 whatever the record's platform or encoding ID.
                String name = new String(bs, Charset.forName("UTF-16"));
                names.put(nr.nameId, name);
                // move back
                raf.seek(index);
            }
        }
    }

    @Override
    public String toString() {
        return names.toString();
    }

    static class TableRecord {
        String tag;
        int checksum;
        int offset;
        int length;

        private TableRecord() {
        }
    }

    static class NameTableHeader {
        int format;
        int count;
        int stringOffset;

        private NameTableHeader() {
        }
    }

    static class NameRecord {
        int platformId;
        int encodingId;
        int languageId;
        int nameId;
        int length;
        int offset;

        private NameRecord() {
        }
    }
}
