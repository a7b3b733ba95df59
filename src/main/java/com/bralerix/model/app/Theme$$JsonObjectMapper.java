/*
 * Converts Theme objects to and from JSON with a streaming Jackson parser and generator. parse
 * checks that the input starts an object, then hands each key's value to parseField, which matches
 * the key and stores the value on the Theme. The nested author object goes to the shared Designer
 * mapper. serialize writes the same keys back, leaving out null references but always writing the
 * three numeric fields. Keys may arrive in any order, and unknown keys are ignored.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Theme$$JsonObjectMapper extends JsonMapper<Theme> {
    /**
     * Looked up once when the class loads and reused for every author value, in both parse and
     * serialize.
     */
    private static final JsonMapper<Designer> COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Designer.class);

    @Override
    public Theme parse(JsonParser jsonParser) throws IOException {
        Theme instance = new Theme();
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first one. A parser already on an object, as when this mapper parses a list element, is
        // left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as a JSON null or a number, is skipped whole and
        // yields null instead of an empty Theme; list mappers rely on this for odd array elements.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Steps from the key onto its value, which is where parseField expects the parser to
            // be.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the rest of a value parseField did not consume, such as an object under an
            // unknown key, so the next step lands on a key; for scalar values this does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Theme instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("author".equals(fieldName)) {
            // Delegates with the parser on the value, so a JSON null author gives null rather than
            // a Designer.
            instance.author = COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("description".equals(fieldName)) {
            // A JSON null gives the null default, while a number is stored as its text.
            instance.description = jsonParser.getValueAsString((String) null);
        } else if ("download_url".equals(fieldName)) {
            instance.downloadUrl = jsonParser.getValueAsString((String) null);
        } else if ("icon".equals(fieldName)) {
            instance.icon = jsonParser.getValueAsString((String) null);
        } else if ("id".equals(fieldName)) {
            // Falls back to 0 when the value is null or not readable as an int, so such an id
            // looks the same as id 0 or an absent key.
            instance.id = jsonParser.getValueAsInt();
        } else if ("key".equals(fieldName)) {
            instance.key = jsonParser.getValueAsString((String) null);
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString((String) null);
        } else if ("pkg_name".equals(fieldName)) {
            instance.pkgName = jsonParser.getValueAsString((String) null);
        } else if ("preview".equals(fieldName)) {
            instance.preview = jsonParser.getValueAsString((String) null);
        } else if ("priority".equals(fieldName)) {
            instance.priority = jsonParser.getValueAsInt();
        } else if ("size".equals(fieldName)) {
            instance.size = jsonParser.getValueAsString((String) null);
        } else if ("start_num".equals(fieldName)) {
            // Read as a double and narrowed to float, so a value like 3.7 is stored as the nearest
            // float and long fractions lose digits.
            instance.startNumber = (float) jsonParser.getValueAsDouble();
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(Theme object, JsonGenerator jsonGenerator, boolean writeStartAndEndObject) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEndObject) {
            jsonGenerator.writeStartObject();
        }
        if (object.author != null) {
            jsonGenerator.writeFieldName("author");
            // Passes true so the author gets its own braces as a nested object.
            COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.serialize(object.author, jsonGenerator, true);
        }
        if (object.description != null) {
            jsonGenerator.writeStringField("description", object.description);
        }
        if (object.downloadUrl != null) {
            jsonGenerator.writeStringField("download_url", object.downloadUrl);
        }
        if (object.icon != null) {
            jsonGenerator.writeStringField("icon", object.icon);
        }
        // Primitive fields have no null state, so id, priority and start_num are written even when
        // 0.
        jsonGenerator.writeNumberField("id", object.id);
        if (object.key != null) {
            jsonGenerator.writeStringField("key", object.key);
        }
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.pkgName != null) {
            jsonGenerator.writeStringField("pkg_name", object.pkgName);
        }
        if (object.preview != null) {
            jsonGenerator.writeStringField("preview", object.preview);
        }
        jsonGenerator.writeNumberField("priority", object.priority);
        if (object.size != null) {
            jsonGenerator.writeStringField("size", object.size);
        }
        jsonGenerator.writeNumberField("start_num", object.startNumber);
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        if (writeStartAndEndObject) {
            jsonGenerator.writeEndObject();
        }
    }
}
