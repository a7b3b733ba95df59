package com.ixvonix.lib;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.widget.UltimateRecyclerView;
import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundLocalFragmentTest {

    /** The sounds tab lists the server's sounds whose package is not installed yet. */
    @Test
    public void listsTheServersSoundsNotYetInstalled() throws Exception {
        LocalServer.start();
        PackageInfo piano = new PackageInfo();
        piano.packageName = "com.ikeyboard.sound.piano";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(piano);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SoundLocalFragment fragment = new SoundLocalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 60000;
        while (!texts.contains("Drum") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2560);
            texts.clear();
            collect(list, texts);
        }
        assertTrue(texts.toString(), texts.contains("Drum"));
        assertFalse(texts.toString(), texts.contains("Piano"));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
