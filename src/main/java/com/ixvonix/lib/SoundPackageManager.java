/*
 * Keeps a list of sound packages, each stored as type 3 without duplicates. It adds names with
 * SOUND_PACKAGE_PREFIX on package-added events and any non-empty name passed to addPackage.
 * Package-removed events drop a matching entry for any name. getSounds returns a shallow copy, and
 * getInstance lazily creates the single shared manager under the class lock.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import com.bralerix.model.app.Sound;

import java.util.ArrayList;

public class SoundPackageManager implements PairCallback, PackageEvents.PackageListener {
    private static SoundPackageManager instance = null;
    public static final String SOUND_PACKAGE_PREFIX = "com.ikeyboard.sound";
    private ArrayList<Sound> sounds = new ArrayList();

    @Override
    public void onResult(String event, String packageName) {
        if ("android.intent.action.PACKAGE_ADDED".equals(event) && packageName != null && packageName.startsWith(SOUND_PACKAGE_PREFIX)) {
            Sound sound = new Sound();
            sound.pkgName = packageName;
            sound.type = 3;
            if (!this.sounds.contains(sound)) {
                this.sounds.add(sound);
            }
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(event)) {
            Sound sound = new Sound();
            sound.pkgName = packageName;
            // Removal uses a probe Sound carrying only the package name, so matching depends on
            // Sound.equals.
            this.sounds.remove(sound);
        }
    }

    public static synchronized SoundPackageManager getInstance() {
        SoundPackageManager soundPackageManager;
        synchronized (SoundPackageManager.class) {
            if (instance == null) {
                instance = new SoundPackageManager();
            }
            soundPackageManager = instance;
        }
        return soundPackageManager;
    }

    public ArrayList<Sound> getSounds() {
        return (ArrayList) this.sounds.clone();
    }

    private SoundPackageManager() {
    }

    @Override
    public void addPackage(String pkgName) {
        // No prefix check here, unlike onResult.
        if (!TextUtils.isEmpty(pkgName)) {
            Sound sound = new Sound();
            sound.pkgName = pkgName;
            sound.type = 3;
            if (!this.sounds.contains(sound)) {
                this.sounds.add(sound);
            }
        }
    }
}
