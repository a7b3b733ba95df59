package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixvonix.lib.eu;
import com.ixvonix.lib.ew;
import com.ixvonix.lib.ez;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemeList$$JsonObjectMapper extends JsonMapper<ThemeList> {
    private static final JsonMapper<Theme> COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theme.class);

    @Override
    public ThemeList parse(ew jsonParser) throws IOException {
        ThemeList instance = new ThemeList();
        if (jsonParser.o() == null) {
            jsonParser.g();
        }
        if (jsonParser.o() != ez.START_OBJECT) {
            jsonParser.m();
            return null;
        }
        while (jsonParser.g() != ez.END_OBJECT) {
            String fieldName = jsonParser.r();
            jsonParser.g();
            parseField(instance, fieldName, jsonParser);
            jsonParser.m();
        }
        return instance;
    }

    @Override
    public void parseField(ThemeList instance, String fieldName, ew jsonParser) throws IOException {
        if ("theme_list".equals(fieldName)) {
            // A value that isn't an array, such as JSON null, sets themeList to null rather than
            // to an empty list.
            if (jsonParser.o() == ez.START_ARRAY) {
                List<Theme> list = new ArrayList<Theme>();
                while (jsonParser.g() != ez.END_ARRAY) {
                    // Array elements that aren't objects come back null from Theme's parse and are
                    // still added, so the list can contain nulls.
                    list.add(COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.themeList = list;
            } else {
                instance.themeList = null;
            }
        }
    }

    @Override
    public void serialize(ThemeList object, eu jsonGenerator, boolean writeStartAndEndObject) throws IOException {
        if (writeStartAndEndObject) {
            jsonGenerator.q();
        }
        List<Theme> list = object.themeList;
        if (list != null) {
            jsonGenerator.a("theme_list");
            jsonGenerator.o();
            for (Theme element : list) {
                // Null elements are skipped. For example, a list [null, t] is written as a
                // one-element array and parses back one shorter.
                if (element != null) {
                    COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.p();
        }
        if (writeStartAndEndObject) {
            jsonGenerator.r();
        }
    }
}
