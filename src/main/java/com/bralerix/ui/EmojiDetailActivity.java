package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

import com.bralerix.model.app.Emoji;

public class EmojiDetailActivity extends MediaDetailActivity {

    public static Intent createEmojiIntent(Context context, Emoji emoji, String source) {
        Intent intent = new Intent(context, EmojiDetailActivity.class);
        intent.putExtra(EXTRA_NAME, emoji.name);
        intent.putExtra(EXTRA_DESCRIPTION, emoji.description);
        intent.putExtra(EXTRA_IMAGE, emoji.preview);
        intent.putExtra(EXTRA_URL, emoji.url);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }
}
