/*
 * Plays keypress sounds and haptic feedback for the keyboard through one shared instance that is
 * created eagerly. initialize() must run first. It binds the system vibrator and audio manager,
 * builds the shared SoundPool and picks a sound player from the saved sound setting.
 * performKeyFeedback is the per-key entry point: it runs haptics first, then a sound chosen by key
 * code. Sound plays only while the vibrateMode flag is true, and that flag stays false until
 * updateRingerMode or refreshRingerMode recomputes it from settings and the ringer mode.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.bralerix.application.IMEApplication;

public final class AudioHapticManager {

    private static final String TAG = "AudioHapticManager";

    private static final AudioHapticManager INSTANCE = new AudioHapticManager();

    private static SoundPool soundPool;

    private Vibrator vibrator;

    private AudioManager audioManager;

    private String soundPackage = "com.ikeyboard.sound";
    private SoundPlayer soundPlayer;

    private float volume = 0.5f;
    private boolean vibrateMode;

    private AudioHapticManager() {
    }

    public static AudioHapticManager getInstance() {
        return INSTANCE;
    }

    public static void initialize() {
        INSTANCE.setup(IMEApplication.getInstance());
    }

    private void setup(Context context) {
        // A non-null audioManager marks setup as done, so repeat calls change nothing.
        if (audioManager == null && context != null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            try {
                // If construction throws, the error is reported and soundPool stays null, but the
                // sound setting still loads below.
                soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
            loadSelectedSound(context);
        }
    }

    public boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    public void vibrate(long milliSeconds) {
        if (vibrator != null) {
            try {
                // From O onward vibration takes a VibrationEffect; any error from the vibrator is
                // logged, not thrown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliSeconds,
                            VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(milliSeconds);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public boolean isSoundReady() {
        return audioManager != null && soundPool != null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (soundPlayer != null) {
            soundPlayer.setVolume(volume);
        }
    }

    public void setSound(SoundPlayer soundPlayer) {
        // Reselecting a player equal to the current one keeps the pool that is already loaded.
        if (IMEApplication.getInstance() == null || this.soundPlayer != null && this.soundPlayer.equals(soundPlayer)) {
            return;
        }
        // The old pool is released even when clearing, so a null argument leaves both pool and
        // player null.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundPlayer == null) {
            this.soundPlayer = null;
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
            // A ScoreSoundPlayer keeps its type; any other player becomes a plain SoundPlayer that
            // also gets the audio manager.
            if (soundPlayer instanceof ScoreSoundPlayer) {
                this.soundPlayer = new ScoreSoundPlayer(soundPlayer, IMEApplication.getInstance(), soundPool);
            } else {
                this.soundPlayer = new SoundPlayer(soundPlayer, IMEApplication.getInstance(), soundPool, audioManager);
            }
        }
    }

    private void loadSelectedSound(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A name starting with soundPackage is used only if that package is installed. "Default"
        // uses the audio-manager player, and any other name is loaded into the pool.
        String sound = Config.getSoundSetting(pref, "Default");
        if (sound.startsWith(soundPackage)) {
            if (PackageUtils.isPackageInstalled(context, sound)) {
                soundPlayer = new ScoreSoundPlayer(soundPool, context, sound, true);
            } else {
                soundPlayer = new SoundPlayer(audioManager);
            }
        } else if (sound.equals("Default")) {
            soundPlayer = new SoundPlayer(audioManager);
        } else {
            soundPlayer = new SoundPlayer(soundPool, context, sound);
            // A sound that fails to load falls back to the audio-manager player and rewrites the
            // setting to "Default", so later startups do not retry it.
            if (!soundPlayer.isLoaded()) {
                soundPlayer = new SoundPlayer(audioManager);
                Config.setSoundSetting(pref, "Default");
            }
        }
    }

    public void performKeyFeedback(int code, View popupTipView) {
        performHaptic(popupTipView);
        playKeySound(code);
    }

    public void playKeySound(int code) {
        if (audioManager != null && soundPlayer != null && vibrateMode) {
            KeyType keyType;
            // 10 and 32 are the newline and space character codes; any code not listed plays the
            // normal key sound.
            switch (code) {
                case -5:
                    keyType = KeyType.Key_Del;
                    break;
                case 10:
                    keyType = KeyType.Key_Enter;
                    break;
                case 32:
                    keyType = KeyType.Key_Space;
                    break;
                default:
                    keyType = KeyType.Key_Normal;
                    break;
            }
            // Rereading the volume on each key overrides whatever setVolume last stored.
            volume = Config.getInstance().getSettings().soundVolume;
            soundPlayer.setVolume(volume);
            soundPlayer.playKeySound(keyType);
        }
    }

    public void performHaptic(View popupTipView) {
        if (Config.getInstance().getSettings().hapticEnabled) {
            // A negative duration selects the view's keyboard-tap haptic, which ignores the system
            // setting and needs a view. Zero or more is a vibration length in milliseconds.
            if (Config.getInstance().getSettings().hapticDuration < 0) {
                if (popupTipView != null) {
                    try {
                        popupTipView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    } catch (Exception e) {
                    }
                }
            } else {
                vibrate(Config.getInstance().getSettings().hapticDuration);
            }
        }
    }

    private boolean isVibrateMode() {
        boolean vibrateMode = false;
        if (Config.getInstance().getSettings() != null) {
            // This is true only when the setting is on, both the audio manager and the pool are
            // present, and the ringer is in normal mode. Silent, vibrate or an error gives false.
            if (Config.getInstance().getSettings().vibrateModeEnabled && audioManager != null
                    && soundPool != null) {
                try {
                    int ringMode = audioManager.getRingerMode();
                    if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
                        vibrateMode = true;
                    }
                } catch (Throwable throwable) {
                }
            }
        }
        return vibrateMode;
    }

    public void updateRingerMode() {
        vibrateMode = isVibrateMode();
    }

    public void refreshRingerMode() {
        vibrateMode = isVibrateMode();
    }
}
