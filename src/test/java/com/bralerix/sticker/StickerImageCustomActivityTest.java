package com.bralerix.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.utils.IntentExtras;
import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StickerImageCustomActivityTest {

    @Test
    public void sharesTheStickerWithItsCaptionToTheChosenApp() throws Exception {
        // the file provider keeps the folders it found for the first test that shared a file; this test has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerImageCustomActivity.class)
                .putExtra(IntentExtras.EXTRA_PACKAGE_NAME, "com.example.chat")
                .putExtra(IntentExtras.EXTRA_IMAGE_NAME, "sticker_smile")
                .putExtra(IntentExtras.EXTRA_TEXT, "Hello there");
        ActivityController<StickerImageCustomActivity> controller =
                Robolectric.buildActivity(StickerImageCustomActivity.class, intent).setup();
        StickerImageCustomActivity activity = controller.get();
        assertEquals("Hello there", ((TextView) activity.findViewById(R.id.content_text)).getText().toString());

        // The caption is edited in its dialog before sharing.
        activity.findViewById(R.id.edit_message).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.array.sticker_caption_edit)).setText("Good morning");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Good morning", ((TextView) activity.findViewById(R.id.content_text)).getText().toString());

        activity.findViewById(R.id.to_save_message).performClick();

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.example.chat", shared.getPackage());
        // the receiver reads the picture through the app's file provider, with the grant to read it
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.getContentResolver().openInputStream(image).read() != -1);
        assertTrue(activity.isFinishing());
    }
}
