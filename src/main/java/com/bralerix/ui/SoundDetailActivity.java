package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

import com.bralerix.model.app.Sound;

public class SoundDetailActivity extends MediaDetailActivity {

    public static Intent newSoundIntent(Context context, Sound sound, String source) {
        Intent intent = new Intent(context, SoundDetailActivity.class);
        intent.putExtra(EXTRA_NAME, sound.name);
        intent.putExtra(EXTRA_IMAGE, sound.icon);
        intent.putExtra(EXTRA_URL, sound.url);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }
}
