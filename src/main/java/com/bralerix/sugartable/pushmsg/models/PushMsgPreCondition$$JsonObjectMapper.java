package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.ixvonix.lib.JsonTokenParser;
import com.ixvonix.lib.JsonTokenType;
import com.ixvonix.lib.JsonTokenWriter;

import java.io.IOException;

/**
 * JSON mapping for PushMsgPreCondition. Names other than kbActive and network are ignored on parse
 * and leave both values at 0.
 */
public final class PushMsgPreCondition$$JsonObjectMapper extends JsonMapper<PushMsgPreCondition> {

  @Override
  public PushMsgPreCondition parse(JsonTokenParser jsonParser) throws IOException {
    PushMsgPreCondition instance = new PushMsgPreCondition();
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as a JSON null, gives null instead of an empty condition.
    if (jsonParser.currentToken() != JsonTokenType.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonTokenType.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over an unmatched object or array value so the loop keeps landing on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgPreCondition instance, String fieldName, JsonTokenParser jsonParser) throws IOException {
    if ("kbActive".equals(fieldName)) {
      instance.setKbActive(jsonParser.valueAsInt());
    } else if ("network".equals(fieldName)) {
      instance.setNetwork(jsonParser.valueAsInt());
    }
  }

  @Override
  public void serialize(PushMsgPreCondition object, JsonTokenWriter jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both numbers are always written, 0 included.
    jsonGenerator.writeNumberField("kbActive", object.getKbActive());
    jsonGenerator.writeNumberField("network", object.getNetwork());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
