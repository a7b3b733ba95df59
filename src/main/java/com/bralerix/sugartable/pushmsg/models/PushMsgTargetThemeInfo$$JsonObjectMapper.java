/*
 * Converts PushMsgTargetThemeInfo to and from JSON with the Jackson streaming API. parse steps
 * through one object and passes each field name to parseField, which matches the exact key: nine
 * keys are strings, themeDownloadCount is an int and previews is a list of strings. serialize
 * writes the same keys in alphabetical order and leaves out nulls. Every field is a scalar or a
 * string list, so no nested mapper is needed.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PushMsgTargetThemeInfo$$JsonObjectMapper extends JsonMapper<PushMsgTargetThemeInfo> {


  @Override
  public PushMsgTargetThemeInfo parse(JsonParser jsonParser) throws IOException {
    PushMsgTargetThemeInfo instance = new PushMsgTargetThemeInfo();
    // An unstarted parser is moved onto its first token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, e.g. JSON null, gives null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array that parseField left unread, such as one under an unknown key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgTargetThemeInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("categoryName".equals(fieldName)) {
      instance.setCategoryName(jsonParser.getValueAsString((String) null));
    } else if ("previews".equals(fieldName)) {
      // Only an array fills the list; any other token, including null or a single string, sets
      // previews to null. Each element is read with getValueAsString, so a JSON null inside the
      // array is kept as a null entry.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 = jsonParser.getValueAsString((String) null);
          collection1.add(item1);
        }
        instance.setPreviews(collection1);
      } else {
        instance.setPreviews(null);
      }
    } else if ("themeAuthName".equals(fieldName)) {
      instance.setThemeAuthName(jsonParser.getValueAsString((String) null));
    } else if ("themeDesc".equals(fieldName)) {
      instance.setThemeDesc(jsonParser.getValueAsString((String) null));
    } else if ("themeDownloadCount".equals(fieldName)) {
      // A missing or non-numeric count reads as 0.
      instance.setThemeDownloadCount(jsonParser.getValueAsInt());
    } else if ("themeIcon".equals(fieldName)) {
      instance.setThemeIcon(jsonParser.getValueAsString((String) null));
    } else if ("themeKey".equals(fieldName)) {
      instance.setThemeKey(jsonParser.getValueAsString((String) null));
    } else if ("themeMark".equals(fieldName)) {
      instance.setThemeMark(jsonParser.getValueAsString((String) null));
    } else if ("themeName".equals(fieldName)) {
      instance.setThemeName(jsonParser.getValueAsString((String) null));
    } else if ("themePkgName".equals(fieldName)) {
      instance.setThemePkgName(jsonParser.getValueAsString((String) null));
    } else if ("themeSize".equals(fieldName)) {
      instance.setThemeSize(jsonParser.getValueAsString((String) null));
    }
  }


  @Override
  public void serialize(PushMsgTargetThemeInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getCategoryName() != null) {
      jsonGenerator.writeStringField("categoryName", object.getCategoryName());
    }

    // getPreviews falls back to building the list from previewsStr when the list is null, so a
    // record loaded from the table still writes its previews here.
    List<String> previewList = object.getPreviews();
    if (previewList != null) {
      jsonGenerator.writeFieldName("previews");
      jsonGenerator.writeStartArray();
      for (String preview : previewList) {
        // Null entries are dropped, so parsing ["a", null, "b"] and writing it back gives
        // ["a","b"].
        if (preview != null) {
          jsonGenerator.writeString(preview);
        }

      }
      jsonGenerator.writeEndArray();
    }

    if (object.getThemeAuthName() != null) {
      jsonGenerator.writeStringField("themeAuthName", object.getThemeAuthName());
    }

    if (object.getThemeDesc() != null) {
      jsonGenerator.writeStringField("themeDesc", object.getThemeDesc());
    }

    // Always written, as 0 when never set.
    jsonGenerator.writeNumberField("themeDownloadCount", object.getThemeDownloadCount());

    if (object.getThemeIcon() != null) {
      jsonGenerator.writeStringField("themeIcon", object.getThemeIcon());
    }

    if (object.getThemeKey() != null) {
      jsonGenerator.writeStringField("themeKey", object.getThemeKey());
    }

    if (object.getThemeMark() != null) {
      jsonGenerator.writeStringField("themeMark", object.getThemeMark());
    }

    if (object.getThemeName() != null) {
      jsonGenerator.writeStringField("themeName", object.getThemeName());
    }

    if (object.getThemePkgName() != null) {
      jsonGenerator.writeStringField("themePkgName", object.getThemePkgName());
    }

    if (object.getThemeSize() != null) {
      jsonGenerator.writeStringField("themeSize", object.getThemeSize());
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
