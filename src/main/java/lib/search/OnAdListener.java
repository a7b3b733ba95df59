package lib.search;

import java.util.List;

public interface OnAdListener {
    void onAdResult(String queryWord, List<AdResult> ads);
}
