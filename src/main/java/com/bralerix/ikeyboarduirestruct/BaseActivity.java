/*
 * Abstract activity base that owns three pieces of per-activity state: a main-thread Handler for
 * delayed work, a list of Retrofit calls registered through trackCall, and at most one dialog
 * shown through showDialog. onDestroy tears all three down, dismissing the dialog, cancelling
 * running calls and dropping the list, and onResume marks the application as in the foreground. It
 * also offers helpers for opening URLs and market pages and for snackbars on the content root.
 */
package com.bralerix.ikeyboarduirestruct;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonix.lib.AppMarketLauncher;
import com.ixvonix.lib.SilentPushHelper;
import com.bralerix.application.IMEApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    private Handler handler;
    private List<Call> calls;
    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate so trackCall already works for anything that runs during
        // it.
        calls = new ArrayList<>();
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        cancelCalls(calls);
        calls.clear();
        // After this trackCall throws NullPointerException, so calls may only be tracked between
        // onCreate and onDestroy.
        calls = null;

        SilentPushHelper.recordUsage(this);

        super.onDestroy();
    }

    /**
     * Walks the list from the end and cancels each non-null call that has executed and is not yet
     * cancelled; calls that never executed are left untouched.
     */
    protected void cancelCalls(List<Call> calls) {
        for (int n = calls.size() - 1; n >= 0; n--) {
            Call call = calls.get(n);
            if (call == null) {
                continue;
            }

            if (call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Only one dialog is tracked: any previous one is dismissed first, so onDestroy can close
     * whatever is still showing.
     */
    public void showDialog(@NonNull Dialog dialog) {
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    protected void trackCall(Call call) {
        calls.add(call);
    }

    public boolean handleDetailDownload(String detailDownload) {
        return AppMarketLauncher.openMarket(this, detailDownload, "DetailDownload");
    }

    /**
     * Returns false when building or starting the ACTION_VIEW intent throws, for example when no
     * installed app can handle the URI.
     */
    public boolean openUrl(String url) {
        boolean success = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Returns the first child of the window's decor view, or null if it has none yet; the snackbar
     * helpers show nothing in that case.
     */
    @Nullable
    public View getRootView() {
        View rootView = getWindow().getDecorView();
        if (rootView == null) {
            return null;
        }
        if (((ViewGroup) rootView).getChildCount() == 0) {
            return null;
        }
        return ((ViewGroup) rootView).getChildAt(0);
    }

    public void showSnackbar(CharSequence res) {
        if (getRootView() != null) {
            Snackbar.make(getRootView(), res, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showSnackbarRes(@StringRes int id) {
        if (getRootView() != null) {
            Snackbar.make(getRootView(), id, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the handler lazily if this runs before onCreate.
     */
    public void postDelayed(Runnable runnable, long delayMills) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delayMills);
    }

    public void removeCallbacks(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IMEApplication.setAppInForeground(true);
    }
}
