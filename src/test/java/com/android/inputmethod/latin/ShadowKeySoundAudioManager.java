package com.android.inputmethod.latin;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the sound effects played, which the host's audio service would play.
 */
@Implements(AudioManager.class)
public class ShadowKeySoundAudioManager extends ShadowAudioManager {
    public static final List<Integer> effects = new ArrayList<Integer>();

    @Implementation
    protected void playSoundEffect(int effectType, float volume) {
        effects.add(effectType);
    }
}
