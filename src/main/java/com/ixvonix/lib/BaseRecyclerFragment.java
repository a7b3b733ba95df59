package com.ixvonix.lib;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.bralerix.application.IMEApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base fragment that loads data when first shown, tracks retrofit calls so they can be cancelled
 * on destroy, keeps at most one dialog and posts delayed work on the main thread.
 */
public class BaseRecyclerFragment extends Fragment {
    /**
     * Set once data has been requested, so onActivityCreated does not request it again after
     * setUserVisibleHint already did.
     */
    private boolean loaded = false;

    private Handler handler;

    private List<Call> calls;

    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The handler is created before super.onCreate, so postDelayed works from this point and
        // returns false before it.
        handler = new Handler(getActivity().getMainLooper());
        calls = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here only if a visibility change has not already triggered onLoadData.
        if (!loaded) {
            loaded = true;
            onLoadData();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getContext() is null while detached, so a hint delivered before attach does not load.
        // Every visible hint loads again, so onLoadData can run more than once.
        if (isVisibleToUser && getContext() != null) {
            loaded = true;
            onLoadData();
        }
    }

    @Override
    public void onDestroy() {
        // Tracked calls are cancelled before the list is dropped; trackCall after this point would
        // throw because the list is null.
        cancelCalls(calls);
        calls.clear();
        calls = null;
        super.onDestroy();
        // Runs after super.onDestroy so the fragment is handed to the ref watcher only once it is
        // fully torn down.
        IMEApplication.getRefWatcher(getActivity()).watch(this);
    }


    // called once the activity is created and whenever the fragment becomes visible
    protected void onLoadData() {

    }

    /**
     * Calls that never executed or are already cancelled are skipped; null entries are ignored.
     */
    protected void cancelCalls(List<Call> calls) {
        if (calls == null || calls.size() <= 0) return;
        for (Call call : calls) {
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }


    /**
     * Valid only between onCreate and onDestroy, while the list exists.
     */
    protected void trackCall(Call call) {
        calls.add(call);
    }


    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a later showDialog
        // starts fresh.
        dialog = null;
    }

    /**
     * Only one dialog is kept; any previous one is dismissed before the new one is shown.
     */
    public void showDialog(Dialog dialog) {
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
    }

    /**
     * Posts a runnable to the main thread handler with a delay.
     *
     * @param run   the runnable to execute
     * @param delay the time to delay in milliseconds
     * @return false if the handler is not created yet
     */
    public boolean postDelayed(Runnable run, long delay) {
        if (handler == null) return false;
        handler.postDelayed(run, delay);
        return true;
    }

    /**
     * Removes a pending runnable from the handler queue.
     *
     * @param run the runnable code to remove from the queue
     */
    public void removeCallbacks(Runnable run) {
        if (handler == null || run == null) return;
        handler.removeCallbacks(run);
    }


}
