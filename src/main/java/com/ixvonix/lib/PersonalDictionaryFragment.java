package com.ixvonix.lib;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The words of the personal dictionary for the locale of the argument "locale" (empty: all
 * languages): adds a typed word, deletes a word on a long press.
 */
public class PersonalDictionaryFragment extends Fragment {

    private static final int FREQUENCY = 250;

    private String locale;
    private final List<String> words = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    static Locale localeFor(String locale) {
        String[] parts = locale.split("_", 3);
        return parts.length == 1 ? new Locale(parts[0])
                : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.personal_dictionary, container, false);
        locale = getArguments() != null ? getArguments().getString("locale") : null;
        if (locale == null) {
            locale = Locale.getDefault().toString();
        }
        input = (EditText) root.findViewById(R.id.personal_dictionary_word);
        ListView list = (ListView) root.findViewById(R.id.personal_dictionary_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, words);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteWord(words.get(position));
                return true;
            }
        });
        root.findViewById(R.id.personal_dictionary_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = input.getText().toString().trim();
                if (!TextUtils.isEmpty(word) && !words.contains(word)) {
                    UserDictionary.Words.addWord(getContext(), word, FREQUENCY, null,
                            locale.isEmpty() ? null : localeFor(locale));
                    input.setText("");
                    loadWords();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWords();
    }

    private void loadWords() {
        words.clear();
        String selection = locale.isEmpty() ? UserDictionary.Words.LOCALE + " IS NULL"
                : UserDictionary.Words.LOCALE + "=?";
        String[] args = locale.isEmpty() ? null : new String[] {locale};
        Cursor cursor = getContext().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {UserDictionary.Words.WORD}, selection, args, UserDictionary.Words.WORD);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    words.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteWord(String word) {
        ContentResolver resolver = getContext().getContentResolver();
        if (locale.isEmpty()) {
            resolver.delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD + "=? AND "
                    + UserDictionary.Words.LOCALE + " IS NULL", new String[] {word});
        } else {
            resolver.delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD + "=? AND "
                    + UserDictionary.Words.LOCALE + "=?", new String[] {word, locale});
        }
        loadWords();
    }
}
