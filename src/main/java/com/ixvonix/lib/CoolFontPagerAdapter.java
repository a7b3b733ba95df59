/*
 * Shows the available fonts as pages of nine in a ViewPager, one GridView per page, all built in
 * the constructor from FontMapper groups and reused as the pager adds and removes them. Each grid
 * cell shows a font name and highlights the active one from Config.coolFont, where an empty value
 * stands for "Default". Tapping another font saves it to preferences, logs the choice and, when a
 * LatinIME has been set, reloads the keyboard so the new font is used.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CoolFontPagerAdapter extends PagerAdapter {
    private final int pageSize = 9;
    private Context context;
    private SharedPreferences preferences;
    private LayoutInflater inflater;
    private List<ArrayList<String>> fontPages;
    private List<View> pageViews;
    private LatinIME latinIME;

    public CoolFontPagerAdapter(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        inflater = LayoutInflater.from(this.context);
        // The number of groups sets the page count; getCount and pageViews both follow it, so
        // pager positions and prebuilt views line up one to one.
        fontPages = FontMapper.getInstance().getFontGroups(pageSize);
        pageViews = new LinkedList<>();
        for (int i = 0; i < fontPages.size(); i++) {
            List<String> curPage = fontPages.get(i);
            // Inflated without a parent; the pager attaches it later in instantiateItem.
            GridView gridView = (GridView) inflater.inflate(R.layout.cool_font_pager_grid_layout, null);
            CoolFontGridAdapter adapter = new CoolFontGridAdapter(curPage);
            gridView.setAdapter(adapter);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            pageViews.add(gridView);
        }
    }

    /**
     * Optional: without it a tap still saves the font, but the keyboard is not reloaded and the
     * event is logged with a null LatinIME.
     */
    public void setLatinIME(LatinIME latinIME) {
        this.latinIME = latinIME;
    }

    @Override
    public int getCount() {
        return fontPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; the view stays in pageViews and is added again when the page
        // comes back.
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    class CoolFontGridAdapter extends BaseAdapter {
        private List<String> fonts;

        public CoolFontGridAdapter(List<String> fonts) {
            this.fonts = fonts;
        }

        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                // Only a newly inflated cell gets the ripple background; a recycled convertView
                // already has one.
                itemView = inflater.inflate(R.layout.cool_font_grid_item, null);
                TextView textView =((TextView) (itemView.findViewById(R.id.cool_font_preview)));
                textView.setBackground(RippleDrawables.create(0, ContextCompat.getColor(context, R.color.fab_label_background),
                        ContextCompat.getColor(context, R.color.ripple), -1));
            }
            final String fontName = fonts.get(position);
            TextView cppPreviewTv = (TextView)itemView.findViewById(R.id.cool_font_preview);
            String sharedFont = Config.coolFont;
            // A cell is highlighted when its name equals the stored font, or when nothing is
            // stored and the cell is "Default"; every other cell uses the unselected color.
            if (!TextUtils.isEmpty(sharedFont) && sharedFont.equals(fontName)) {
                cppPreviewTv.setTextColor(ContextCompat.getColor(context, R.color.setting_line_sel));
            } else if (TextUtils.isEmpty(sharedFont) && "Default".equals(fontName)) {
                cppPreviewTv.setTextColor(ContextCompat.getColor(context, R.color.setting_line_sel));
            } else {
                cppPreviewTv.setTextColor(ContextCompat.getColor(context, R.color.setting_txt_not_sel));
            }
            cppPreviewTv.setText(fontName);
            // A new listener is set on each call so it captures this cell's current fontName and
            // position.
            cppPreviewTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read again at tap time, since another cell may have changed the font after
                    // this one was bound; tapping the active font does nothing.
                    String sharedFont = Config.coolFont;
                    if (!fontName.equals(sharedFont)
                            && !(TextUtils.isEmpty(sharedFont) && "Default".equals(fontName))) {
                        Toast.makeText(context, context.getString(R.string.coolfont_enabled, fontName), Toast.LENGTH_SHORT).show();
                        if(fontName.equals("Default")) {
                            // "Default" is stored as an empty string, the form the highlight check
                            // treats as Default.
                            Config.saveCoolFont(preferences, "");
                        }else {
                            Config.saveCoolFont(preferences, fontName);
                        }
                        if(!TextUtils.isEmpty(fontName)){
                            EventReporter.EventExtras extras = EventReporter.newExtras();
                            extras.put("n", "" + fontName);
                            // Position is logged 1-based within the page, so the third cell logs
                            // "3".
                            extras.put("i", "" + (position + 1));
                            AnalyticsLogger.logEvent(latinIME, "keyboard_menu_font", "font_apply", "item", extras);
                        }
                        // force the keyboard to reload with the new font
                        if (latinIME != null && latinIME.getResources() != null) {
                            // Both fields are cleared before onConfigurationChanged and
                            // reloadKeyboard run, so those calls see the keyboard as uninitialized
                            // and the orientation as unknown.
                            Config.keyboardInitialized = false;
                            latinIME.lastOrientation = 0;
                            latinIME.onConfigurationChanged(latinIME.getResources().getConfiguration());
                            latinIME.reloadKeyboard();
                        }
                    }
                }
            });
            return itemView;
        }
    }
}
