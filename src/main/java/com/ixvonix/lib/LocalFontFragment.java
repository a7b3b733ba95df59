/*
 * Lists fonts from FontCenter's server catalogue in a grid, leaving out fonts already downloaded.
 * loadData asks FontCenter for the list in the current language. FontCallback then delivers the
 * filtered result to showFonts, or the error text to showError, but only while the fragment is
 * still reachable and attached. The adapter's callbacks are cleared on destroy, and its selected
 * font is cleared on each resume.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.callback.IHttpCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalFontFragment extends LocalCategoryFragment {

    private FontListAdapter fontAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.recycler_view_grid_layout_manager_font_span_count));
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        fontAdapter = new FontListAdapter();
        recyclerView.setAdapter(fontAdapter);
        recyclerView.showProgress();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    public static LocalFontFragment newInstance() {
        return new LocalFontFragment();
    }

    @NonNull
    @Override
    public String getTitle() {
        return getString(R.string.title_font);
    }

    @Override
    protected int getCategoryId() {
        return 4;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_local_font;
    }

    @Override
    protected String getCategoryKey() {
        return "font_local";
    }

    @Override
    public void onDestroy() {
        if (fontAdapter != null) {
            fontAdapter.clearCallbacks();
        }
        super.onDestroy();
    }

    static class FontCallback implements IHttpCallBack {

        /**
         * A weak reference, so a request still in flight does not keep the fragment from being
         * garbage-collected. Once the reference is cleared, both callbacks return without effect.
         */
        private WeakReference<LocalFontFragment> fragmentRef;

        public FontCallback(LocalFontFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(Object data) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            try {
                // The raw result is cast to a list of Font and passed through FontCenter.getFonts.
                // A wrong type or any other exception is reported and swallowed, and the list
                // stays as it was.
                List<Font> result = (List<Font>) data;
                List<Font> allFonts = FontCenter.getInstance().getFonts(result);
                List<Font> downloadedFonts = FontCenter.getInstance().getDownloadedFonts();
                // keep only fonts that are not downloaded yet
                List<Font> actualFonts = new ArrayList<>();
                for (int i = 0; i < allFonts.size(); i++) {
                    // Membership is tested with List.contains and therefore Font.equals, so a font
                    // equal to a downloaded one is dropped.
                    if (!downloadedFonts.contains(allFonts.get(i))) {
                        actualFonts.add(allFonts.get(i));
                    }
                }
                // The reference is read again after the filtering work, and a detached fragment is
                // skipped as well.
                final LocalFontFragment fragment = fragmentRef.get();
                if (fragment == null || fragment.isDetached()) {
                    return;
                }
                fragment.showFonts(actualFonts);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        @Override
        public void onErr(String s) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            try {
                if (fragmentRef.get().isDetached()) {
                    return;
                }
                // The server's error text goes to showError, which in EmptyStateFragment shows the
                // message state.
                fragmentRef.get().showError(s);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Only null counts as missing here; an empty list is passed to the adapter as it is.
     */
    private synchronized void showFonts(List<Font> fonts) {
        if (fonts == null) {
            if (getContext() != null) {
                showError(getString(R.string.empty_data));
            }
            return;
        }
        if (fontAdapter != null) {
            fontAdapter.setFonts(fonts);
        }
    }

    @Override
    protected synchronized void loadData() {
        // Each call starts a new request with a new FontCallback, and no handle is kept for it.
        FontCenter.getInstance().getCateFontListFromServer(new FontCallback(this),
                Config.getLanguage());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fontAdapter != null) {
            fontAdapter.clearSelectedFont();
        }
    }
}
