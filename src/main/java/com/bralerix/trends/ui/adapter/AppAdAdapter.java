package com.bralerix.trends.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/** The cells of the picked apps' ads; the ad SDK's stand-in brings none to show. */
public class AppAdAdapter extends BaseAdapter {
    private final List<NativeAd> apps = new ArrayList<>();

    public AppAdAdapter(Context context, List<NativeAd> ads) {
        if (ads != null) {
            apps.addAll(ads);
        }
    }

    public void setApps(List<NativeAd> ads) {
        apps.clear();
        apps.addAll(ads);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public NativeAd getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(parent.getContext());
    }
}
