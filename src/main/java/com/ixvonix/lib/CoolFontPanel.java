/*
 * Builds a panel holding a pager of cool-font pages with a tab indicator. The layout and the
 * adapter use the application context rather than the passed one, and the adapter is handed
 * LatinIME.instance. The indicator is attached only after the pager has its adapter.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.ikeyboarduirestruct.pageddragdropgrid.SettingsLinearLayout;

public class CoolFontPanel extends AnimatedPanel {

    @Override
    protected View buildView(Context context) {
        ViewWrapper viewWrapper = createPanel();
        return viewWrapper.getView();
    }

    private ViewWrapper createPanel() {
        // Inflated with a null parent; its layout params are supplied when AnimatedPanel.show adds
        // the view.
        SettingsLinearLayout view = (SettingsLinearLayout) LayoutInflater.from(IMEApplication.getInstance()).inflate(R.layout.cool_font_layout, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.cool_fonts_viewpager);
        ViewPagerIndicator indicator = (ViewPagerIndicator) view.findViewById(R.id.tabpage_indicator);
        CoolFontPagerAdapter adapter = new CoolFontPagerAdapter(IMEApplication.getInstance());
        adapter.setLatinIME(LatinIME.instance);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        return new ViewWrapper(view);
    }
}
