package com.ixvonix.lib;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionRepositoryTest {

    @Test
    public void findsEmojiByTheStartOfAKeyword() {
        Context context = RuntimeEnvironment.getApplication();
        SuggestionRepository.getInstance().init(context);
        List<String> hearts = SuggestionRepository.getInstance().querySuggestions("Hear");
        assertTrue(hearts.contains("\u2764"));
        assertTrue(hearts.contains("\ud83d\udc94"));
        assertTrue(SuggestionRepository.getInstance().querySuggestions("zzz").isEmpty());
    }
}
