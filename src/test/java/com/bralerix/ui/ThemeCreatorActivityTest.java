package com.bralerix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.bralerix.Launcher;
import com.bralerix.cropimage.CropImageActivity;
import com.bralerix.model.CustomTheme2;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.KeyDrawParams;
import com.ixvonix.lib.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.MediaScanner.class)
public class ThemeCreatorActivityTest {

    /** The store is a process-wide singleton that a former test's threads may have rebuilt on their application. */
    @Before
    @After
    public void resetStore() throws Exception {
        Field field = ThemeManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        com.ixvonix.lib.Config.customTheme = null;
    }

    /** Gallery picture, crop, save: the theme is among the custom themes and is the keyboard's theme. */
    @Test
    public void photoIsCroppedSavedListedAndApplied() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2196f3);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity creator = Robolectric.buildActivity(ThemeCreatorActivity.class,
                ThemeCreatorActivity.createIntent(context)).setup().get();
        ShadowActivity shadow = shadowOf(creator);
        creator.findViewById(R.id.bg_btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.intent.getStringExtra("image-path"));
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String saved = crop.intent.getStringExtra("save-path");
        assertTrue(new File(saved).length() > 0);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(((ImageView) creator.findViewById(R.id.custom_background)).getDrawable() instanceof BitmapDrawable);

        creator.findViewById(R.id.ct_btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ThemeManager manager = ThemeManager.getInstance();
        CustomTheme2 listed = (CustomTheme2) manager.getItem(ThemeManager.TYPE_CUSTOM, manager.getCustomCount() - 1);
        assertNotNull(listed);
        assertEquals(saved, listed.backgroundImagePath);
        assertNotNull(com.ixvonix.lib.Config.customTheme);
        assertEquals(listed.timeStamp, com.ixvonix.lib.Config.customTheme.timeStamp);
    }

    /** Camera: the photo written where the request says is cropped, and the crop's result sets the background. */
    @Test
    public void cameraPhotoIsCroppedIntoTheBackground() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity creator = Robolectric.buildActivity(ThemeCreatorActivity.class,
                ThemeCreatorActivity.createIntent(context)).setup().get();
        ShadowActivity shadow = shadowOf(creator);
        creator.findViewById(R.id.bg_btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff8c00);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(photo.getPath(), crop.intent.getStringExtra("image-path"));
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(((ImageView) creator.findViewById(R.id.custom_background)).getDrawable() instanceof BitmapDrawable);

        creator.findViewById(R.id.ct_btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(crop.intent.getStringExtra("save-path"), com.ixvonix.lib.Config.customTheme.backgroundImagePath);
    }

    /** The tab labelled Font opens the font page, the one labelled Button the button page. */
    @Test
    public void tabsOpenTheirPages() throws Exception {
        Activity creator = Robolectric.buildActivity(ThemeCreatorActivity.class,
                ThemeCreatorActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewGroup pages = (ViewGroup) creator.findViewById(R.id.tab_container);
        tab(creator, "Font").performClick();
        assertNotNull(pages.findViewById(R.id.font_list));
        tab(creator, "Button").performClick();
        assertNotNull(pages.findViewById(R.id.button_style_filled));
    }

    /** A saved theme styles the keyboard's keys, not only its background: the picked text colour and the theme's key faces. */
    @Test
    @Config(shadows = {Launcher.MediaScanner.class, ShadowEnabledSubtypes.class})
    public void savedThemeStylesTheKeys() throws Exception {
        KeyboardHost.reset();
        Activity creator = Robolectric.buildActivity(ThemeCreatorActivity.class,
                ThemeCreatorActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        tab(creator, "Font").performClick();
        ((ViewGroup) creator.findViewById(R.id.font_colors)).getChildAt(2).performClick();
        creator.findViewById(R.id.ct_btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View keys = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, "").keyboardView();
        assertEquals(0xffffeb3b, ((KeyDrawParams) ReflectionHelpers.getField(keys, "drawParams")).textColor);
        assertNotNull(ReflectionHelpers.getField(keys, "keyBackgrounds"));
    }

    /** The creator's tab showing this label. */
    private static View tab(Activity creator, String label) {
        return (View) KeyboardHost.findText(creator.findViewById(android.R.id.content), label).getParent();
    }
}
