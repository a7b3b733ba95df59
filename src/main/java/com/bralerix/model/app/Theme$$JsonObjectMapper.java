package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixvonix.lib.eu;
import com.ixvonix.lib.ew;
import com.ixvonix.lib.ez;

import java.io.IOException;

public final class Theme$$JsonObjectMapper extends JsonMapper<Theme> {
    private static final JsonMapper<Designer> COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Designer.class);

    @Override
    public Theme parse(ew jsonParser) throws IOException {
        Theme instance = new Theme();
        // If the check below fails, parse returns null instead of a Theme. List parsing then
        // stores that null as an element.
        if (jsonParser.o() == null) {
            jsonParser.g();
        }
        if (jsonParser.o() != ez.START_OBJECT) {
            jsonParser.m();
            return null;
        }
        // Every key goes through parseField. Names it doesn't match leave the instance untouched,
        // so unknown keys are ignored.
        while (jsonParser.g() != ez.END_OBJECT) {
            String fieldName = jsonParser.r();
            jsonParser.g();
            parseField(instance, fieldName, jsonParser);
            jsonParser.m();
        }
        return instance;
    }

    @Override
    public void parseField(Theme instance, String fieldName, ew jsonParser) throws IOException {
        if ("author".equals(fieldName)) {
            instance.author = COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("description".equals(fieldName)) {
            instance.description = jsonParser.b((String) null);
        } else if ("download_url".equals(fieldName)) {
            instance.downloadUrl = jsonParser.b((String) null);
        } else if ("icon".equals(fieldName)) {
            instance.icon = jsonParser.b((String) null);
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.R();
        } else if ("key".equals(fieldName)) {
            instance.key = jsonParser.b((String) null);
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.b((String) null);
        } else if ("pkg_name".equals(fieldName)) {
            instance.pkgName = jsonParser.b((String) null);
        } else if ("preview".equals(fieldName)) {
            instance.preview = jsonParser.b((String) null);
        } else if ("priority".equals(fieldName)) {
            instance.priority = jsonParser.R();
        } else if ("size".equals(fieldName)) {
            instance.size = jsonParser.b((String) null);
        } else if ("start_num".equals(fieldName)) {
            // startNumber is a float, so the parsed number is cast down to fit it.
            instance.startNumber = (float) jsonParser.T();
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.b((String) null);
        }
    }

    @Override
    public void serialize(Theme object, eu jsonGenerator, boolean writeStartAndEndObject) throws IOException {
        // When writeStartAndEndObject is false, only the fields are written and the caller owns
        // the enclosing object. The nested author call always passes true.
        if (writeStartAndEndObject) {
            jsonGenerator.q();
        }
        // Null reference fields are left out instead of written as JSON null. A missing key leaves
        // the field null on parse, so nulls survive a round trip.
        if (object.author != null) {
            jsonGenerator.a("author");
            COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.serialize(object.author, jsonGenerator, true);
        }
        if (object.description != null) {
            jsonGenerator.a("description", object.description);
        }
        if (object.downloadUrl != null) {
            jsonGenerator.a("download_url", object.downloadUrl);
        }
        if (object.icon != null) {
            jsonGenerator.a("icon", object.icon);
        }
        // id, priority and start_num are always written. A Theme parsed from input without "id" is
        // written back out with "id": 0.
        jsonGenerator.a("id", object.id);
        if (object.key != null) {
            jsonGenerator.a("key", object.key);
        }
        if (object.name != null) {
            jsonGenerator.a("name", object.name);
        }
        if (object.pkgName != null) {
            jsonGenerator.a("pkg_name", object.pkgName);
        }
        if (object.preview != null) {
            jsonGenerator.a("preview", object.preview);
        }
        jsonGenerator.a("priority", object.priority);
        if (object.size != null) {
            jsonGenerator.a("size", object.size);
        }
        jsonGenerator.a("start_num", object.startNumber);
        if (object.url != null) {
            jsonGenerator.a("url", object.url);
        }
        if (writeStartAndEndObject) {
            jsonGenerator.r();
        }
    }
}
