/*
 * Reads and writes a PushMsgPreCondition as a JSON object with the integer keys kbActive and
 * network. The PushMsgData mapper also uses it for its preCondition field, with the same parse
 * loop: check for an opening object, then dispatch each field name to parseField.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public final class PushMsgPreCondition$$JsonObjectMapper extends JsonMapper<PushMsgPreCondition> {

  @Override
  public PushMsgPreCondition parse(JsonParser jsonParser) throws IOException {
    PushMsgPreCondition instance = new PushMsgPreCondition();
    // Only an unstarted parser is advanced; a nested call arrives already positioned on the value.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as null, yields null instead of an instance.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgPreCondition instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("kbActive".equals(fieldName)) {
      // getValueAsInt gives 0 for null or non-numeric values, so a missing key and an unreadable
      // one both leave 0.
      instance.setKbActive(jsonParser.getValueAsInt());
    } else if ("network".equals(fieldName)) {
      instance.setNetwork(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(PushMsgPreCondition object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Both keys are always written, even when 0.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("kbActive", object.getKbActive());
    jsonGenerator.writeNumberField("network", object.getNetwork());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
