package com.bralerix.plugins.yahoosearch.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.plugin.PluginManager;
import com.android.inputmethod.latin.search.HermesManager;
import com.bralerix.common.event.EventListener;
import com.bralerix.common.event.EventManager;
import com.bralerix.common.analytics.CommonManager;
import com.bralerix.common.voice.VoiceInputManager;
import com.bralerix.ikeyboarduirestruct.view.SearchEditText;
import com.bralerix.search.SearchActivity;
import com.bralerix.trends.TrendsManager;
import com.bralerix.trends.data.TrendsCache;
import com.bralerix.trends.data.TrendsData;

public class YahooSearchView extends LinearLayout implements EventListener, lib.search.AbstractHermesManager.BuriePointListener, lib.search.AbstractHermesManager.OnSearchMoreClick {

    private View voiceButton;
    SearchEditText searchInput;
    ImageView hotIcon;
    private TrendsData trendsData;
    private TrendsCache trendsCache;

    public YahooSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trendsData = new TrendsData();
        trendsCache = new TrendsCache();
        initViews(context);
    }

    public YahooSearchView(Context context) {
        super(context);
        trendsData = new TrendsData();
        trendsCache = new TrendsCache();
        initViews(context);
    }

    private void initViews(Context context) {
        HermesManager.getInstance().setOnSearchMoreClick(this);
        HermesManager.getInstance().setBuriePointListener(this);
        LayoutInflater.from(context).inflate(2130903403, this);
        searchInput = (SearchEditText) this.findViewById(2131690832);
        searchInput.setVisibility(View.GONE);
        searchInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        voiceButton = findViewById(2131690833);
        hotIcon = this.findViewById(2131690834);
        TrendsManager.getInstance();
        if (TrendsManager.hasNewTrends()) {
            hotIcon.setVisibility(VISIBLE);
        } else {
            hotIcon.setVisibility(GONE);
        }
        VoiceInputManager.getInstance();
        if (!VoiceInputManager.isVoiceInputAvailable()) {
            voiceButton.setVisibility(GONE);
        } else {
            voiceButton.setVisibility(VISIBLE);
        }
        View button = findViewById(2131690601);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        button.setOnClickListener(new SearchButtonClickListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        voiceButton.setOnClickListener(new VoiceButtonClickListener(this));
    }

    /** Opens the search screen from the keyboard; an empty keyword also closes the keyboard. */
    static void startSearchActivity(String keyword) {
        if (LatinIME.sInstance != null) {
            PluginManager.isActive = false;
            Intent intent = new Intent(LatinIME.sInstance, SearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("keyword", keyword);
            LatinIME.sInstance.startActivity(intent);
            if (TextUtils.isEmpty(keyword)) {
                LatinIME.sInstance.closeKeyboard();
            }
        }
    }

    @Override
    public final boolean notifyDataSetChanged(int eventType) {
        switch (eventType) {
            case 20004:
                VoiceInputManager.getInstance();
                if (!VoiceInputManager.isVoiceInputAvailable()) {
                    voiceButton.setVisibility(GONE);
                } else {
                    voiceButton.setVisibility(VISIBLE);
                }
                break;
            case 50002:
                hotIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregister(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (searchInput != null) {
            searchInput.setVisibility(GONE);
        }
    }

    @Override
    public void onBuriedPointClick(String key, String value) {
        if ("ads_click".equals(key)) {
            CommonManager.getInstance().adsEvent().put("ads_name", value).send("click");
        } else if ("ads_hot_words".equals(key)) {
            CommonManager.getInstance().hotWordsEvent().put("hot_words", value).send("click");
        }
    }

    @Override
    public void onSearchMoreClick(String keyword) {
        Uri uri = Uri.parse("http://search.example/?q=" + Uri.encode(keyword));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LatinIME.sInstance.startActivity(intent);
        CommonManager.getInstance().searchMoreEvent().send("click");
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }
}
