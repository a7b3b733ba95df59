package com.obtetix.lib.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvonix.lib.PushMsgManager;
import com.obtetix.lib.cw.ativities.CWAdmobInterstitialActivity;
import com.obtetix.lib.cw.ativities.CWBatteryOptimizeActivity;
import com.obtetix.lib.cw.ativities.CWSettingsActivity;
import com.obtetix.lib.cw.manager.CWAdManager;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.receiver.CWBatteryStatusReceiver;
import com.obtetix.lib.cw.services.keeplive.CWGuardService;
import com.obtetix.lib.cw.ui.CWGuideWindow;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanWindowJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the library keeps the first process's context and state; each test is a new process
        ReflectionHelpers.setStaticField(CWApp.class, "mAppContext", app);
        ReflectionHelpers.setStaticField(CWAdManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(CWGuardService.class, "mStarted", false);
    }

    @After
    public void tearDown() {
        CWConfig.setShowCleanWindow(false);
        CWGuideWindowManager.getInstance().destoryView(app);
    }

    private CWGuideWindow shownWindow() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view instanceof CWGuideWindow) {
                return (CWGuideWindow) view;
            }
        }
        return null;
    }

    @Test
    public void userPresentShowsTheMemoryWindowWhoseButtonRunsTheOptimizerUntilNoAdComes() {
        // the app's unlock receiver (one per process: here this test's application gets its own)
        ReflectionHelpers.setStaticField(PushMsgManager.class, "instance", null);
        PushMsgManager.getInstance();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        CWGuideWindow window = shownWindow();
        assertEquals("type_insufficient_memory_capacity", window.getTypeName());
        assertEquals("Clean now", ((TextView) window.findViewById(R.id.tryBtn)).getText().toString());

        window.findViewById(R.id.tryBtn).performClick();
        assertFalse(CWGuideWindowManager.getInstance().isLogWindowShowing());
        Intent optimize = shadowOf(app).getNextStartedActivity();
        assertEquals(CWBatteryOptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        ActivityController<CWBatteryOptimizeActivity> controller =
                Robolectric.buildActivity(CWBatteryOptimizeActivity.class, optimize).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        // no ad comes: the spinner gives up after 8 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theMemoryWindowShowsAgainOnlyAfterAnHour() {
        CWConfig.setShowCleanWindow(true);
        CWApp.getInstance().notifyUserPresent();
        shownWindow().findViewById(R.id.closeIV).performClick();
        assertEquals(null, shownWindow());

        CWApp.getInstance().notifyUserPresent();
        assertEquals(null, shownWindow());
        // an hour later (the wall clock runs on in tests)
        String lastShow = CWGuideWindowManager.KEY_CLEAN_WINDOW_LAST_SHOW_TIME;
        CWSharedPreferencesUtils.setLong(app, lastShow, CWSharedPreferencesUtils.getLong(app, lastShow, 0) - 61 * 60 * 1000);
        CWApp.getInstance().notifyUserPresent();
        assertEquals("type_insufficient_memory_capacity", shownWindow().getTypeName());
    }

    @Test
    public void anOpenScreenStartsTheGuardServiceThatWatchesTheBatteryUntilItStops() {
        Robolectric.setupActivity(CWSettingsActivity.class);
        Intent started = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (CWGuardService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        Intent activate = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("intent.action.kika.theme.activate", activate.getAction());
        assertEquals(app.getPackageName(), activate.getStringExtra("extra_name"));

        CWGuardService service = Robolectric.buildService(CWGuardService.class, started).create().get();
        assertTrue(hasBatteryReceiver());
        service.onDestroy();
        assertFalse(hasBatteryReceiver());
        Intent deactivate = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("intent.action.kika.theme.deactivate", deactivate.getAction());
    }

    private boolean hasBatteryReceiver() {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof CWBatteryStatusReceiver
                    && w.getIntentFilter().hasAction(Intent.ACTION_BATTERY_LOW)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNativeAdScreenClosesWithResultWhenNoAdIsCached() {
        Intent intent = new Intent(app, CWAdmobInterstitialActivity.class)
                .putExtra(CWAdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, 6);
        Activity activity = Robolectric.buildActivity(CWAdmobInterstitialActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
