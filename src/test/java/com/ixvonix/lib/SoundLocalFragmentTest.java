package com.ixvonix.lib;

import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.bralerix.widget.UltimateRecyclerView;
import com.ikeyboard.theme.petal.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

import static org.junit.Assert.assertFalse;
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
        Lists.childShowing(list, "Drum");
        List<String> texts = Lists.texts(list);
        assertFalse(texts.toString(), texts.contains("Piano"));
    }
}
