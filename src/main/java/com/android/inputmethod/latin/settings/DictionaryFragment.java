package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.DictionaryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The dictionaries on the device, one a language (DictionaryManager.scanDictInfos): its name and
 * version.
 */
public class DictionaryFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> rows = new ArrayList<>();
        for (DictionaryManager.DictFileInfo info : DictionaryManager.scanDictInfos(getActivity())) {
            rows.add(getString(R.string.dictionary_row, info.locale.getDisplayName(), info.version));
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        setEmptyText(getString(R.string.dictionary_none));
    }
}
