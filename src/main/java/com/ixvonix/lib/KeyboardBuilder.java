package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads an xml keyboard into {@link KeyboardParams} and makes the {@link Keyboard}.
 * The xml holds a Keyboard element with Row elements of Key elements. Key attributes: label,
 * code (else the label's first character), output, icon (a {@link KeyIconTable} code), hint,
 * shifted (the label on the shifted keyboard, else the upper case of a letter), width (percent of
 * the keyboard width, else the Keyboard's keyWidth), if ("voice", "emoji", "langSwitch" or
 * "numberRow":
 * the key is left out unless that option is on; it leaves its room to the space key), moreKeys
 * (the labels, parted by spaces, that holding the key offers). A keyHeight
 * (a dimension) on the Keyboard fixes the row height; else the rows share the keyboard's height.
 */
public class KeyboardBuilder<P extends KeyboardParams> {
    protected final Context context;
    protected final Resources resources;
    protected final P params;
    private int keyboardWidth;
    private int keyboardHeight;
    private boolean voiceKey;
    private boolean languageSwitchKey;
    private boolean numberRow;
    private boolean emojiKey;
    private int keyHeight;

    public KeyboardBuilder(Context context, P params) {
        this.context = context;
        this.resources = context.getResources();
        this.params = params;
        this.keyboardWidth = resources.getDisplayMetrics().widthPixels;
        this.keyboardHeight = resources.getDisplayMetrics().heightPixels / 3;
    }

    public KeyboardBuilder<P> setGeometry(int width, int height) {
        keyboardWidth = width;
        keyboardHeight = height;
        return this;
    }

    public KeyboardBuilder<P> setOptions(boolean voiceKey, boolean emojiKey,
                                         boolean languageSwitchKey, boolean numberRow) {
        this.voiceKey = voiceKey;
        this.emojiKey = emojiKey;
        this.languageSwitchKey = languageSwitchKey;
        this.numberRow = numberRow;
        return this;
    }

    /**
     * Lays the keys of the xml keyboard out on the set geometry. A pending keyboard, when given,
     * replaces the letters: its layout names the xml (kbd_LAYOUT).
     */
    public KeyboardBuilder<P> load(int xmlId, Keyboard.Id id, PendingKeyboard pending) {
        params.id = id;
        if (pending != null) {
            int pendingId = resources.getIdentifier("kbd_" + pending.layout, "xml",
                    context.getPackageName());
            if (pendingId != 0) {
                xmlId = pendingId;
            }
        }
        List<List<KeyAttrs>> rows = new ArrayList<List<KeyAttrs>>();
        float defaultWidth = 10f;
        XmlResourceParser parser = resources.getXml(xmlId);
        try {
            List<KeyAttrs> row = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("Keyboard".equals(tag)) {
                    String w = parser.getAttributeValue(null, "keyWidth");
                    if (w != null) {
                        defaultWidth = Float.parseFloat(w);
                    }
                    int h = parser.getAttributeResourceValue(null, "keyHeight", 0);
                    keyHeight = h != 0 ? resources.getDimensionPixelSize(h) : 0;
                } else if ("Row".equals(tag)) {
                    String condition = parser.getAttributeValue(null, "if");
                    row = new ArrayList<KeyAttrs>();
                    if (condition == null || isOn(condition)) {
                        rows.add(row);
                    }
                } else if ("Key".equals(tag) && row != null) {
                    KeyAttrs key = new KeyAttrs(parser, defaultWidth);
                    if (key.condition == null || isOn(key.condition)) {
                        row.add(key);
                    } else {
                        row.add(key.asRoomForSpace());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad keyboard xml " + xmlId, e);
        } finally {
            parser.close();
        }
        layOut(rows, id);
        return this;
    }

    private boolean isOn(String option) {
        if ("voice".equals(option)) {
            return voiceKey;
        } else if ("langSwitch".equals(option)) {
            return languageSwitchKey;
        } else if ("emoji".equals(option)) {
            return emojiKey;
        } else if ("numberRow".equals(option)) {
            return numberRow;
        }
        return false;
    }

    private void layOut(List<List<KeyAttrs>> rows, Keyboard.Id id) {
        params.clearKeys();
        int rowCount = Math.max(1, rows.size());
        params.defaultRowHeight = keyHeight > 0 ? keyHeight : keyboardHeight / rowCount;
        params.defaultKeyWidth = keyboardWidth / 10;
        params.baseWidth = params.occupiedWidth = keyboardWidth;
        params.baseHeight = params.occupiedHeight = params.defaultRowHeight * rowCount;
        boolean shifted = id != null && id.isAlphabetShifted();
        Locale locale = id != null && id.locale != null ? id.locale : Locale.ROOT;
        int y = 0;
        for (int r = 0; r < rows.size(); r++) {
            List<KeyAttrs> row = rows.get(r);
            float spaceExtra = 0;
            float total = 0;
            for (KeyAttrs key : row) {
                if (key.roomForSpace) {
                    spaceExtra += key.width;
                }
                total += key.width;
            }
            // A row narrower than the keyboard is centred, as the letters of a middle row.
            float x = total < 100f ? (100f - total) / 2f * keyboardWidth / 100f : 0f;
            int lastShown = row.size() - 1;
            while (lastShown > 0 && row.get(lastShown).roomForSpace) {
                lastShown--;
            }
            int firstShown = 0;
            while (firstShown < lastShown && row.get(firstShown).roomForSpace) {
                firstShown++;
            }
            for (int k = 0; k < row.size(); k++) {
                KeyAttrs attrs = row.get(k);
                if (attrs.roomForSpace) {
                    continue;
                }
                float widthPercent = attrs.width
                        + (attrs.code == KeyboardConstants.CODE_SPACE ? spaceExtra : 0);
                int width = Math.round(widthPercent * keyboardWidth / 100f);
                KeyInfo key;
                if (attrs.spacer) {
                    key = new KeyInfo.Spacer(params, Math.round(x), y, width,
                            params.defaultRowHeight);
                } else {
                    String label = attrs.label;
                    int code = attrs.code;
                    if (shifted) {
                        if (attrs.shifted != null) {
                            label = attrs.shifted;
                            code = code > 0 ? label.codePointAt(0) : code;
                        } else if (label != null && label.length() == 1
                                && Character.isLetter(label.charAt(0)) && code > 0) {
                            label = label.toUpperCase(locale);
                            code = label.codePointAt(0);
                        }
                    }
                    key = new KeyInfo(params, label, attrs.hint, attrs.icon, code, attrs.output,
                            Math.round(x), y, width, params.defaultRowHeight, 0,
                            code < 0 || code == KeyboardConstants.CODE_ENTER
                                    ? KeyInfo.BACKGROUND_TYPE_FUNCTIONAL
                                    : KeyInfo.BACKGROUND_TYPE_NORMAL, attrs.moreKeys);
                }
                if (k == firstShown) {
                    key.markAsLeftEdge(params);
                }
                if (k == lastShown) {
                    key.markAsRightEdge(params);
                }
                if (r == 0) {
                    key.markAsTopEdge(params);
                }
                if (r == rows.size() - 1) {
                    key.markAsBottomEdge(params);
                }
                params.addKey(key);
                x += widthPercent * keyboardWidth / 100f;
            }
            y += params.defaultRowHeight;
        }
    }

    public Keyboard createPane() {
        return new Keyboard(params);
    }

    private static final class KeyAttrs {
        String label;
        String hint;
        String output;
        String shifted;
        String condition;
        String[] moreKeys;
        int code;
        int icon;
        float width;
        boolean spacer;
        boolean roomForSpace;

        KeyAttrs(XmlResourceParser parser, float defaultWidth) {
            label = parser.getAttributeValue(null, "label");
            hint = parser.getAttributeValue(null, "hint");
            output = parser.getAttributeValue(null, "output");
            shifted = parser.getAttributeValue(null, "shifted");
            condition = parser.getAttributeValue(null, "if");
            String more = parser.getAttributeValue(null, "moreKeys");
            moreKeys = more != null ? more.split(" ") : null;
            spacer = "true".equals(parser.getAttributeValue(null, "spacer"));
            String c = parser.getAttributeValue(null, "code");
            code = c != null ? Integer.parseInt(c)
                    : (!TextUtils.isEmpty(label) ? label.codePointAt(0)
                    : KeyboardConstants.CODE_UNSPECIFIED);
            String i = parser.getAttributeValue(null, "icon");
            icon = i != null ? Integer.parseInt(i) : 0;
            String w = parser.getAttributeValue(null, "width");
            width = w != null ? Float.parseFloat(w) : defaultWidth;
        }

        KeyAttrs asRoomForSpace() {
            roomForSpace = true;
            return this;
        }
    }
}
