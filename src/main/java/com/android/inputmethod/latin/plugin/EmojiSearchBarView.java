/*
 * Builds the emoji search bar, which has a back button, a text field, a clear button and a search
 * button, all inflated from a layout and tinted to the current suggestion text color. A keyword
 * can be submitted by the search button or by the keyboard's search action. Both paths read the
 * trimmed text, close the bar through KeyboardSwitcher, and then pass the keyword to the
 * SearchListener. setSearchListener attaches the text field to LatinIME.searchController and turns
 * the listeners on. dismissSearch and exitSearch notify the controller and turn the listeners off,
 * so the bar ignores taps between an exit and the next setSearchListener call.
 */
package com.android.inputmethod.latin.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.ImageUtils;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.RippleDrawables;
import com.ixvonix.lib.SuggestionMenuView;
import com.bralerix.widget.SearchEditText;

public class EmojiSearchBarView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView backButton;
    private SearchEditText searchEditText;
    private AppCompatImageButton cancelButton;
    private AppCompatImageButton searchButton;

    private SearchListener searchListener;

    public EmojiSearchBarView(Context context) {
        this(context, null);
    }

    public EmojiSearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiSearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forcing left-to-right keeps the back button, field and buttons in the same order
            // under right-to-left locales. The call exists only from API 17, which is why the
            // version check is needed.
            setLayoutDirection(LayoutDirection.LTR);
        }
        setGravity(Gravity.CENTER_VERTICAL);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext())
                .inflate(R.layout.kb_search_suggestion_view_layout_old, this);
        // Views must be found before listeners and theme are applied, because both of those steps
        // dereference these fields.
        findViews();
        this.setListeners();
        applyTheme();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        searchEditText = (SearchEditText) findViewById(R.id.search_keyword);
        cancelButton = (AppCompatImageButton) findViewById(R.id.search_cancel);
        searchButton = (AppCompatImageButton) findViewById(com.facebook.ads.R.id.search_button);
    }

    private void applyTheme() {
        // A shared background takes priority, so the bar's own background is removed.
        if (Config.sharedBackground != null) {
            setBackgroundDrawable(null);
        } else {
            if (Config.themeResources != null || Config.sharedBackground != null) {
                setBackgroundColor(Color.TRANSPARENT);
            }

            if (Config.themeResources != null) {
                // The theme background is applied only when no shared background is set.
                Drawable background = Config.themeResources.getDrawable(11);
                if (background != null && Config.sharedBackground == null) {
                    setBackgroundDrawable(background);
                }
            }
        }

        Bitmap back = ImageUtils.decodeResourceTinted(getResources(), R.drawable.emoji_search_back_icon,
                SuggestionMenuView.textColor);
        backButton.setImageBitmap(back);
        Bitmap search = ImageUtils.decodeResourceTinted(getResources(), R.drawable.search_icon,
                SuggestionMenuView.textColor);
        searchButton.setImageBitmap(search);
        Bitmap cancel = ImageUtils.decodeResourceTinted(getResources(), R.drawable.search_delete,
                SuggestionMenuView.textColor);
        cancelButton.setImageBitmap(cancel);

        searchEditText.setTextColor(SuggestionMenuView.textColor);
        // The hint keeps the text color's RGB and sets the alpha to 0x75. For a text color of
        // 0xFFFFFFFF the hint becomes 0x75FFFFFF, a faded white.
        searchEditText.setHintTextColor(0x75000000 | (0xFFFFFF & SuggestionMenuView.textColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Ripple backgrounds exist only from Lollipop, so older versions keep the buttons'
            // existing backgrounds.
            backButton.setBackground(RippleDrawables.create(0, 0,
                    getResources().getColor(R.color.ripple), -1));
            searchButton.setBackground(RippleDrawables.create(0, 0,
                    getResources().getColor(R.color.ripple), -1));
            cancelButton.setBackground(RippleDrawables.create(0, 0,
                    getResources().getColor(R.color.ripple), -1));
        }
    }

    /**
     * Re-enables the click and editor listeners that dismissSearch or exitSearch removed. It also
     * hands the text field to the search controller when one exists.
     */
    public void setSearchListener(SearchListener searchListener) {
        if (LatinIME.searchController != null) {
            LatinIME.searchController.attachEditText(searchEditText);
        }
        this.searchListener = searchListener;
        this.setListeners();
    }

    /**
     * dismissSearch and exitSearch both detach every listener, so later taps and search actions do
     * nothing until setSearchListener runs again. They differ only in which controller callback
     * they fire.
     */
    public void dismissSearch() {
        if (LatinIME.searchController != null) {
            LatinIME.searchController.onSearchDismissed();
        }
        clearListeners();
    }

    public void exitSearch() {
        if (LatinIME.searchController != null) {
            LatinIME.searchController.onSearchExited();
        }
        clearListeners();
    }

    private void setListeners() {
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(this);
        }

        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }

        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
    }

    private void clearListeners() {
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(null);
        }

        if (searchButton != null) {
            searchButton.setOnClickListener(null);
        }

        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View view) {
        // Back closes the bar without submitting anything. Cancel only empties the field and
        // leaves the bar open.
        switch (view.getId()) {
            case com.facebook.ads.R.id.search_button: {
                submitSearch();
                break;
            }
            case R.id.back_button: {
                KeyboardSwitcher.getInstance().dismissEmojiSearchBar();
                break;
            }
            case R.id.search_cancel: {
                searchEditText.setText("");
                break;
            }
        }
    }

    private void submitSearch() {
        if (searchEditText.getText() != null) {
            // The keyword is read and trimmed before the bar is dismissed, then given to the
            // listener. For the input "  cat " the listener receives "cat". An empty field still
            // submits an empty string.
            String keyword = searchEditText.getText().toString().trim();
            KeyboardSwitcher.getInstance().dismissEmojiSearchBar();
            if (searchListener != null) {
                searchListener.onSearchSubmitted(keyword);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search action is consumed; returning false for any other action leaves it to
        // the field's default handling. Unlike the search button path, this path also hides search
        // suggestions first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchEditText.getText() != null) {
                KeyboardSwitcher.getInstance().hideSearchSuggestions();
                String keyword = searchEditText.getText().toString().trim();

                KeyboardSwitcher.getInstance().dismissEmojiSearchBar();

                if (searchListener != null) {
                    searchListener.onSearchSubmitted(keyword);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by whatever owns the bar, so that it receives the submitted keyword.
     */
    public interface SearchListener {

        void onSearchTextChanged(String searchText);

        void onSearchSubmitted(String searchText);

    }
}
