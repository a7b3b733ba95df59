/*
 * Keeps a list of emoji packages, fed by package added and removed events and by addPackage, and
 * also builds two built-in style entries. Added packages get type 3 and are skipped when the list
 * already contains an equal entry; built-in styles get type 1. getEmojis hands out a shallow copy,
 * so callers cannot change the shared list, and getInstance lazily creates the single manager
 * under the class lock.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import com.bralerix.model.app.Emoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiPackageManager implements PairCallback, PackageEvents.PackageListener {
    private static final String[] STYLE_ICONS = new String[]{"emoji_style_default", "emoji_style_default"};
    private static final String[] STYLE_NAMES = new String[]{"Default", "System"};
    private static final String[] STYLE_VALUES = new String[]{"0", "1"};
    private static EmojiPackageManager instance = null;
    public static final String EMOJI_PACKAGE_PREFIX = "com.ikeyboard.emoji";
    /**
     * This prefix itself begins with EMOJI_PACKAGE_PREFIX, so sticker packages have to be excluded
     * explicitly.
     */
    private static final String STICKER_PACKAGE_PREFIX = "com.ikeyboard.emoji.sticker";
    private ArrayList<Emoji> emojis;

    @Override
    public void onResult(String event, String packageName) {
        // Additions need the emoji prefix and not the sticker prefix. Removals match any package
        // name, even null, against stored entries through Emoji.equals, using a probe that carries
        // only the name.
        if ("android.intent.action.PACKAGE_ADDED".equals(event) && packageName != null && packageName.startsWith(EMOJI_PACKAGE_PREFIX) && !packageName.startsWith(STICKER_PACKAGE_PREFIX)) {
            Emoji emoji = new Emoji();
            emoji.pkgName = packageName;
            emoji.type = 3;
            if (!this.emojis.contains(emoji)) {
                this.emojis.add(emoji);
            }
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(event)) {
            Emoji emoji = new Emoji();
            emoji.pkgName = packageName;
            this.emojis.remove(emoji);
        }
    }

    public static synchronized EmojiPackageManager getInstance() {
        EmojiPackageManager emojiPackageManager;
        synchronized (EmojiPackageManager.class) {
            if (instance == null) {
                instance = new EmojiPackageManager();
            }
            emojiPackageManager = instance;
        }
        return emojiPackageManager;
    }

    public ArrayList<Emoji> getEmojis() {
        return (ArrayList) this.emojis.clone();
    }

    private EmojiPackageManager() {
        this.emojis = new ArrayList();
    }

    @Override
    public void addPackage(String pkgName) {
        // Unlike onResult, this path checks only for an empty name and the sticker prefix, not the
        // emoji prefix.
        if (!TextUtils.isEmpty(pkgName) && !pkgName.startsWith(STICKER_PACKAGE_PREFIX)) {
            Emoji emoji = new Emoji();
            emoji.pkgName = pkgName;
            emoji.type = 3;
            if (!this.emojis.contains(emoji)) {
                this.emojis.add(emoji);
            }
        }
    }

    /**
     * Builds new entries on each call by pairing STYLE_VALUES, STYLE_NAMES and STYLE_ICONS by
     * index: "0" is Default and "1" is System.
     */
    public List<Emoji> getDefaultStyles() {
        List<Emoji> styles = new ArrayList();
        for (int i = 0; i < STYLE_VALUES.length; i++) {
            Emoji emoji = new Emoji();
            emoji.pkgName = STYLE_VALUES[i];
            emoji.name = STYLE_NAMES[i];
            emoji.icon = STYLE_ICONS[i];
            emoji.type = 1;
            styles.add(emoji);
        }
        return styles;
    }
}
