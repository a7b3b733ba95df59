package com.android.inputmethod.latin.personalization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner's own names as the device's accounts carry them (e-mail addresses left out).
 */
public final class PersonalWordLoader {
    private PersonalWordLoader() {
    }

    public static List<String> loadPersonalWords(Context context) {
        List<String> words = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (account.name != null && account.name.indexOf('@') == -1) {
                words.add(account.name);
            }
        }
        return words;
    }
}
