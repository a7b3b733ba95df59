/*
 * Converts PushMsgTrigConditionExtra to and from JSON with the Jackson streaming API, covering two
 * keys: packName as a string array and packNameStr as a plain string. parse walks one object and
 * routes each field through parseField, and serialize writes the list and the string back, leaving
 * out whichever is null.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PushMsgTrigConditionExtra$$JsonObjectMapper extends JsonMapper<PushMsgTrigConditionExtra> {


  @Override
  public PushMsgTrigConditionExtra parse(JsonParser jsonParser) throws IOException {
    PushMsgTrigConditionExtra instance = new PushMsgTrigConditionExtra();
    // An unstarted parser is moved onto its first token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as JSON null, makes parse return null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past any object or array left unread, e.g. under an unknown key, so the loop resumes
      // at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgTrigConditionExtra instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("packName".equals(fieldName)) {
      // Any token other than an array start, including null, leaves packName null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 = jsonParser.getValueAsString((String) null);
          collection1.add(item1);
        }
        instance.setPackName(collection1);
      } else {
        instance.setPackName(null);
      }
    } else if ("packNameStr".equals(fieldName)) {
      instance.setPackNameStr(jsonParser.getValueAsString((String) null));
    }
  }


  @Override
  public void serialize(PushMsgTrigConditionExtra object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Uses the plain getter, so a list held only as packNameStr is not written under packName;
    // packNameStr is written separately below.
    List<String> packNameList = object.getPackName();
    if (packNameList != null) {
      jsonGenerator.writeFieldName("packName");
      jsonGenerator.writeStartArray();
      for (String packNameItem : packNameList) {
        // Null entries are skipped, so the written array can be shorter than the list.
        if (packNameItem != null) {
          jsonGenerator.writeString(packNameItem);
        }

      }
      jsonGenerator.writeEndArray();
    }

    if (object.getPackNameStr() != null) {
      jsonGenerator.writeStringField("packNameStr", object.getPackNameStr());
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
