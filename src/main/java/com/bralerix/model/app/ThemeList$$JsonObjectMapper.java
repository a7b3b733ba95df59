/*
 * Converts ThemeList to and from JSON, where its one key, theme_list, holds an array of theme
 * objects. parse walks the outer object and parseField builds the list, handing each array element
 * to the shared Theme mapper. serialize writes the array back through the same mapper.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemeList$$JsonObjectMapper extends JsonMapper<ThemeList> {
    private static final JsonMapper<Theme> COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theme.class);

    @Override
    public ThemeList parse(JsonParser jsonParser) throws IOException {
        ThemeList instance = new ThemeList();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ThemeList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("theme_list".equals(fieldName)) {
            // Only an array fills the list; any other value, JSON null included, sets themeList to
            // null, and a duplicate key replaces an earlier list. For an object value, the
            // caller's skipChildren then skips it.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Theme> list = new ArrayList<Theme>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // An element that is not an object comes back null from the Theme mapper and
                    // is still added, so [{...}, 5] gives a two-item list whose second item is
                    // null.
                    list.add(COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.themeList = list;
            } else {
                instance.themeList = null;
            }
        }
    }

    @Override
    public void serialize(ThemeList object, JsonGenerator jsonGenerator, boolean writeStartAndEndObject) throws IOException {
        if (writeStartAndEndObject) {
            jsonGenerator.writeStartObject();
        }
        List<Theme> list = object.themeList;
        // A null list leaves the key out, while an empty list writes an empty array.
        if (list != null) {
            jsonGenerator.writeFieldName("theme_list");
            jsonGenerator.writeStartArray();
            for (Theme element : list) {
                // Null items are dropped, so a list of three with one null is written as a
                // two-element array and parses back with two items.
                if (element != null) {
                    COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEndObject) {
            jsonGenerator.writeEndObject();
        }
    }
}
