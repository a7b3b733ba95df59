/*
 * Plays a melody one note per key press, using sounds from a separately installed sound package.
 * loadSoundPack makes a context for that package, and onInit reads the comma-separated note list
 * from its raw "score_txt" resource and preloads the first note. Each playKeySound plays the
 * current note, moves to the next one in a loop, and loads that note's "note_<name>" raw sound
 * into the inherited SoundPool. Loaded sound ids are cached by note name.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ScoreSoundPlayer extends SoundPlayer {

    /**
     * Stays null until a score is read; while it is null, playKeySound returns at once.
     */
    String[] notes;
    String[] durations;
    int noteIndex;
    /**
     * Maps a note name to its SoundPool id, so a note that repeats in the score is loaded once.
     */
    private Map<String, Integer> noteSoundIds = new HashMap<>();
    String apkPackage;

    /**
     * Loads only when isEnable is true and the pool, context and package are all present;
     * otherwise the player stays silent.
     */
    public ScoreSoundPlayer(final SoundPool soundPool, final Context context, final String apkPackage, boolean isEnable) {
        super(null, null, null);
        loadSoundPack(soundPool, context, apkPackage, isEnable);
    }
    /**
     * Takes the package from an existing ScoreSoundPlayer and reloads it into the given pool; any
     * other kind of player leaves this one silent.
     */
    public ScoreSoundPlayer(final SoundPlayer current, final Context context, final SoundPool soundPool) {
        super(null, null, null, null);
        if (current instanceof ScoreSoundPlayer) {
            final String apkPackage = ((ScoreSoundPlayer) current).apkPackage;
            loadSoundPack(soundPool, context, apkPackage, apkPackage != null);
        }
    }
    private void loadSoundPack(final SoundPool soundPool, final Context context, final String apkPackage, boolean isEnable) {
        if (isEnable && soundPool != null && context != null && !TextUtils.isEmpty(apkPackage) ) {
            this.soundPool = soundPool;
            this.apkPackage = apkPackage;
            noteIndex = 0;
            try {
                // If the package is not installed, the pool and package are already set but notes
                // stays null, so playKeySound does nothing.
                this.context = context.createPackageContext(apkPackage, Context.CONTEXT_IGNORE_SECURITY);
                onInit();
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Zendanex", "don`t have app: " + apkPackage);
            }
        }
    }
    // Plays the current note, advances to the next one and loads its sound if not loaded yet
    @Override
    public void playKeySound(KeyType type) {
        if (soundPool == null || notes == null) {
            return;
        }
        try {
            // Example with the score "c,d,e": the first press plays c, preloaded by onInit, moves
            // to 1 and loads d. The next press plays d and loads e. The third plays e and wraps to
            // 0, where c is already cached.
            if (noteIndex < notes.length) {
                Integer soundId = noteSoundIds.get(notes[noteIndex]);
                if (soundId != null) {
                    soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
                }
            }
            // The length check avoids a modulo by zero.
            noteIndex = notes.length > 0 ? (noteIndex + 1) % notes.length : noteIndex;
            if (noteIndex < notes.length) {
                String noteName = notes[noteIndex];
                if (!noteSoundIds.containsKey(noteName)) {
                    try {
                        Resources resources = context.getResources();
                        // A zero id is not cached, so the same note is tried again on its next
                        // turn.
                        int soundId = soundPool.load(context, resources.getIdentifier("note_" + noteName, "raw", context.getPackageName()), 1);
                        if (soundId != 0) {
                            noteSoundIds.put(noteName, soundId);
                        }
                    } catch (Exception e) {
                        Log.e("Zendanex", "don`t sound: note_" + noteName+ " " + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, such as the sound package's resources becoming unavailable, is
            // only logged.
            Log.e("Zendanex", "sound apk is uninstalled");
        }
    }

    @Override
    protected void onInit() {
        // The score is split on bare commas with no trimming, so "c, d" looks up "note_ d" for the
        // second note.
        noteIndex = 0;
        Resources resources = context.getResources();
        int scoreId = resources.getIdentifier("score_txt", "raw", context.getPackageName());
        InputStream is = scoreId != 0 ? resources.openRawResource(scoreId) : null;
        if (is != null) {
            String noteJson = readString(is);
            // An empty or whitespace-only score leaves notes null.
            if (!TextUtils.isEmpty(noteJson) && noteJson.trim().length() > 0) {
                notes = noteJson.split(",");
            }
            String dulationJson = readString(resources.openRawResource(resources.getIdentifier("score_txt", "raw", context.getPackageName())));
            if (!TextUtils.isEmpty(dulationJson) && dulationJson.trim().length() > 0) {
                durations = dulationJson.split(",");
            }
            if (notes != null && notes.length > 0) {
                // Only the first note is loaded here; later notes load one press ahead in
                // playKeySound.
                String noteName = notes[noteIndex];
                try {
                    int soundId = soundPool.load(context,  resources.getIdentifier("note_" + noteName, "raw", context.getPackageName()), 1);
                    if (soundId != 0) {
                        noteSoundIds.put(noteName, soundId);
                    }
                } catch (Exception e) {
                    Log.e("Zendanex", "don`t sound: note_" + noteName + " " + e.toString());
                }
            }
        }
    }
    /**
     * Two players also count as equal when they use the same non-null sound package.
     */
    public boolean equals(Object o) {
        return super.equals(o) || (o instanceof ScoreSoundPlayer && ((ScoreSoundPlayer) o).apkPackage != null && ((ScoreSoundPlayer) o).apkPackage.equals(this.apkPackage));
    }

    private static String readString(InputStream in) {
        return FileUtils2.readString(in);
    }
}
