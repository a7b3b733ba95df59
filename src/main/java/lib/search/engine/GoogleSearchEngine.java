package lib.search.engine;

import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lib.search.AbstractSearchEngine;
import lib.search.SearchResult;

/** Search suggestions from Google's suggest service (toolbar XML). */
public class GoogleSearchEngine extends AbstractSearchEngine {
    private final static String sURLFormat = "http://suggestqueries.google.com/complete/search?output=toolbar&q=%s";

    @Override
    protected String makeURL(String query) {
        return String.format(sURLFormat, URLEncoder.encode(query));
    }

    @Override
    protected List<SearchResult> parseResult(String result, String key) throws IOException, XmlPullParserException {
        List<SearchResult> list = new ArrayList<SearchResult>();
        if (TextUtils.isEmpty(result)) {
            return list;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(result));
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "suggestion".equals(parser.getName())) {
                String word = parser.getAttributeValue(null, "data");
                if (!TextUtils.isEmpty(word)) {
                    list.add(new SearchResult(word, highlight(word, key)));
                }
            }
        }
        return list;
    }

    private static String highlight(String word, String key) {
        if (word.toLowerCase().startsWith(key.toLowerCase())) {
            return Html.escapeHtml(word.substring(0, key.length())) + "<b>"
                    + Html.escapeHtml(word.substring(key.length())) + "</b>";
        }
        return Html.escapeHtml(word);
    }
}
