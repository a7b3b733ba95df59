/*
 * Plays key click sounds either through the system AudioManager effects or through per-key sounds
 * loaded into a SoundPool from raw resources picked by a sound name. The constructor used decides
 * the mode: a player built from an AudioManager, or copied from one, uses system effects, while a
 * named player loads sound ids. playKeySound prefers the AudioManager whenever it is set, and the
 * volume from setVolume serves both modes.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

public class SoundPlayer {
    protected SoundPool soundPool;
    protected Context context;
    protected AudioManager audioManager;
    protected float volume;
    /**
     * SoundPool sample ids; 0 means no sound for that key.
     */
    protected int defaultSoundId;
    protected int deleteSoundId;
    protected int spaceSoundId;
    protected int enterSoundId;
    private String soundName;

    public boolean isLoaded() {
        // Parses as audioManager != null || (defaultSoundId != 0 && soundPool != null).
        return this.audioManager != null || this.defaultSoundId != 0 && this.soundPool != null;
    }

    /**
     * With a null argument or an empty name, the object is left unchanged. The name is lowercased
     * and its spaces removed, so "Soft Click" becomes "softclick". If a raw resource with that
     * name exists, it is loaded once for all four keys. Otherwise the "_other", "_delete",
     * "_enter" and "_space" variants are loaded, and each missing one falls back to the "_other"
     * sound id, or to 0.
     */
    private void loadSounds(SoundPool soundPool, Context context, String soundName) {
        if (soundPool != null && context != null && !TextUtils.isEmpty(soundName)) {
            this.soundPool = soundPool;
            this.context = context;
            this.soundName = soundName;
            String defaultSoundFileName = "";
            String[] parts = soundName.toLowerCase().split(" ");
            String[] arr = parts;
            int len = parts.length;

            for(int i = 0; i < len; ++i) {
                String part = arr[i];
                defaultSoundFileName = defaultSoundFileName + part;
            }

            this.enterSoundId = this.spaceSoundId = this.deleteSoundId = this.defaultSoundId = 0;
            // The resource is looked up in a fixed package name, not in the context's own package.
            int soundResourceId = context.getResources().getIdentifier(defaultSoundFileName, "raw", "com.ikeyboard.theme.petal");
            int otherResId;
            int deleteResId;
            int enterResId;
            int spaceResId;
            if(soundResourceId != 0) {
                otherResId = soundPool.load(context, soundResourceId, 1);
                this.enterSoundId = this.spaceSoundId = this.deleteSoundId = this.defaultSoundId = otherResId;
            } else {
                otherResId = context.getResources().getIdentifier(defaultSoundFileName + "_other", "raw", "com.ikeyboard.theme.petal");
                deleteResId = context.getResources().getIdentifier(defaultSoundFileName + "_delete", "raw", "com.ikeyboard.theme.petal");
                enterResId = context.getResources().getIdentifier(defaultSoundFileName + "_enter", "raw", "com.ikeyboard.theme.petal");
                spaceResId = context.getResources().getIdentifier(defaultSoundFileName + "_space", "raw", "com.ikeyboard.theme.petal");
                // The default sound must load first because the other three use its id as their
                // fallback.
                this.defaultSoundId = this.loadSoundOrFallback(otherResId, 0);
                this.deleteSoundId = this.loadSoundOrFallback(deleteResId, this.defaultSoundId);
                this.spaceSoundId = this.loadSoundOrFallback(spaceResId, this.defaultSoundId);
                this.enterSoundId = this.loadSoundOrFallback(enterResId, this.defaultSoundId);
            }
        }

    }

    public SoundPlayer(SoundPool soundPool, Context context, String soundName) {
        // 0.1 is stored directly here, not divided by four as setVolume does.
        this.volume = 0.1F;
        this.loadSounds(soundPool, context, soundName);
    }

    /**
     * Copies the volume; if the other player used a SoundPool, it reloads by that player's name
     * into the new pool, otherwise it switches to system effects. If any argument is null, nothing
     * is set and volume stays 0.
     */
    public SoundPlayer(SoundPlayer other, Context context, SoundPool soundPool, AudioManager audioManager) {
        if (context != null && soundPool != null && audioManager != null) {
            this.volume = other.volume;
            if (other.soundPool != null) {
                this.loadSounds(soundPool, context, other.soundName);
            } else {
                this.audioManager = audioManager;
                this.soundName = "Default";
            }
        }

    }

    /**
     * Needs soundPool and context already set by loadSounds.
     */
    int loadSoundOrFallback(int defaultResourceId, int fallbackId) {
        return defaultResourceId != 0 ? this.soundPool.load(this.context, defaultResourceId, 1) : fallbackId;
    }

    public void setVolume(float volume) {
        // -1 is taken as the default 0.1, and the value is divided by four: -1 stores 0.025 and
        // 0.8 stores 0.2.
        if (FloatCompare.nearlyEqual(volume, -1.0F)) {
            volume = 0.1F;
        }

        this.volume = volume / 4.0F;
    }

    /**
     * Volume is not set here, so it stays 0 until setVolume is called.
     */
    public SoundPlayer(AudioManager audioManager) {
        if (audioManager != null) {
            this.audioManager = audioManager;
            this.soundName = "Default";
        }

    }

    protected void onInit() {
    }

    public void playKeySound(KeyType mode) {
        // With an AudioManager, the AudioManager keypress effects for standard, delete, spacebar
        // and return are used (5, 7, 6 and 8). Otherwise the loaded sample plays once at normal
        // rate. A key type not listed plays nothing.
        switch (mode) {
            case Key_Normal:
                if (this.audioManager != null) {
                    this.audioManager.playSoundEffect(5, this.volume);
                } else if (this.soundPool != null && this.defaultSoundId != 0) {
                    this.soundPool.play(this.defaultSoundId, this.volume, this.volume, 0, 0, 1.0F);
                }
                break;
            case Key_Del:
                if (this.audioManager != null) {
                    this.audioManager.playSoundEffect(7, this.volume);
                } else if (this.soundPool != null && this.deleteSoundId != 0) {
                    this.soundPool.play(this.deleteSoundId, this.volume, this.volume, 0, 0, 1.0F);
                }
                break;
            case Key_Space:
                if (this.audioManager != null) {
                    this.audioManager.playSoundEffect(6, this.volume);
                } else if (this.soundPool != null && this.spaceSoundId != 0) {
                    this.soundPool.play(this.spaceSoundId, this.volume, this.volume, 0, 0, 1.0F);
                }
                break;
            case Key_Enter:
                if (this.audioManager != null) {
                    this.audioManager.playSoundEffect(8, this.volume);
                } else if (this.soundPool != null && this.enterSoundId != 0) {
                    this.soundPool.play(this.enterSoundId, this.volume, this.volume, 0, 0, 1.0F);
                }
        }

    }

    @Override
    public boolean equals(Object o) {
        // super.equals is identity; otherwise two players are equal when they share a sound name
        // or when both use an AudioManager.
        if (super.equals(o)) {
            return true;
        } else if (o instanceof SoundPlayer) {
            SoundPlayer other = (SoundPlayer)o;
            return other.soundName != null && other.soundName.equals(this.soundName) || other.audioManager != null && this.audioManager != null;
        } else {
            return false;
        }
    }
}
