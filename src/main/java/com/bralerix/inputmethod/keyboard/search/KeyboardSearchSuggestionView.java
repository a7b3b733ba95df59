/*
 * Shows emoji search results in a horizontally scrolling grid inside the keyboard. Callers turn
 * matched emoji strings into keys with getEmojiKeyList and pass the keys to showEmojis. showEmojis
 * builds the layout manager, adapter and click handler on first use and reuses them on later
 * calls. These objects keep their row count and cell size until reset clears them, so an
 * orientation change only shows up after reset has been called before the next showEmojis.
 */
package com.bralerix.inputmethod.keyboard.search;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.EmojiAdapter;
import com.ixvonix.lib.EmojiClickHandler;
import com.ixvonix.lib.EmojiKey;
import com.ixvonix.lib.EmojiManager;
import com.ixvonix.lib.Logger;
import com.bralerix.application.IMEApplication;

import java.util.ArrayList;
import java.util.List;

public class KeyboardSearchSuggestionView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private EmojiAdapter emojiAdapter;
    private GridLayoutManager layoutManager;
    private EmojiClickHandler itemListener;

    public KeyboardSearchSuggestionView(Context context) {
        super(context);
        init(context);
    }

    public KeyboardSearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyboardSearchSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kb_search_suggestion_view_layout, this);
    }

    /**
     * Only the cached objects are dropped; the RecyclerView keeps whatever manager and adapter it
     * was last given until showEmojis installs new ones.
     */
    private void clearState() {
        layoutManager = null;
        emojiAdapter = null;
        itemListener = null;
    }

    /**
     * The grid scrolls horizontally, so spanCount is the number of rows: one in landscape, three
     * otherwise.
     */
    public void showEmojis(List<EmojiKey> list) {
        int spanCount;

        if (LatinIME.instance.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 1;
        } else {
            spanCount = 3;
        }

        recyclerView = (RecyclerView) findViewById(R.id.search_emoji_result);
        recyclerView.setVisibility(View.VISIBLE);

        // The row count is fixed when the manager is first created; a later call in another
        // orientation keeps the old value unless reset ran in between.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(context, spanCount);
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        if (emojiAdapter == null) {
            emojiAdapter = new EmojiAdapter();
            // Cells are square, with a side equal to the container height split across the rows.
            // If the dimension resolves to 300 px, portrait gives 300 / 3 = 100 px and landscape
            // gives (300 / 3) / 1 = 100 px.
            emojiAdapter.setEmojiSize(getContainerHeight(context) / spanCount);
            recyclerView.setAdapter(emojiAdapter);
        }

        if (itemListener == null)
            itemListener = new EmojiClickHandler(context, this, LatinIME.instance);

        // The results replace the adapter's items on every call, including calls that reuse an
        // existing adapter.
        emojiAdapter.setItems(list);
        emojiAdapter.setItemListener(itemListener);
    }

    /**
     * Each string becomes a comma-separated list of the unpadded lowercase hex values of its
     * UTF-16 chars, so "AB" becomes "41,42". Any key the manager returns as null is skipped, so
     * the result can be shorter than the input.
     */
    public static List<EmojiKey> getEmojiKeyList(List<String> list) {
        Logger.logDebug("[getEmojiKeyList] start, list size: " + list.size());
        List<EmojiKey> emojiKeyList = new ArrayList<>();

        for (String emojiText : list) {
            String emojiUnicode = "";

            int emojiTextLen = emojiText.length();

            for (int i = 0; i < emojiTextLen; i++) {
                String charUnicode = Integer.toHexString(emojiText.charAt(i));
                emojiUnicode = emojiUnicode + charUnicode;
                if (i < emojiTextLen - 1)
                    emojiUnicode += ",";
            }

            EmojiKey key = EmojiManager.createEmojiKey(IMEApplication.getInstance().getResources(), emojiUnicode, 19);

            if (key != null)
                emojiKeyList.add(key);
        }
        Logger.logDebug("[getEmojiKeyList] end");
        return emojiKeyList;
    }

    /**
     * Makes the next showEmojis rebuild its manager, adapter and handler with the current
     * orientation's row count and cell size.
     */
    public void reset() {
        clearState();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns 0 for a null context. In landscape the pixel size is divided by three with integer
     * division, so 301 px becomes 100.
     */
    public static int getContainerHeight(Context context) {
        if (context == null)
            return 0;
        int containerHeightId = R.dimen.keyboard_search_container_height;

        Resources resources = context.getResources();
        int containerHeight = resources.getDimensionPixelSize(containerHeightId);

        if (LatinIME.instance.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
            containerHeight /= 3;
        return containerHeight;
    }
}
