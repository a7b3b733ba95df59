/*
 * Maps PushMsgContentBuiltin to and from JSON through LoganSquare's JsonMapper on Jackson's
 * streaming parser and generator. parse walks one object's fields and gives each to parseField.
 * parseField sets type and hands a nested redDots object to the PushMsgRedDots mapper. serialize
 * writes redDots when it is present and always writes type.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PushMsgContentBuiltin$$JsonObjectMapper extends JsonMapper<PushMsgContentBuiltin> {

  private static final JsonMapper<PushMsgRedDots> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGREDDOTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgRedDots.class);

  @Override
  public PushMsgContentBuiltin parse(JsonParser jsonParser) throws IOException {
    PushMsgContentBuiltin instance = new PushMsgContentBuiltin();
    // Advances to the first token only when parsing starts fresh; a parent mapper such as
    // PushMsgContent's calls in already on the value token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Input that is not an object, such as JSON null under "builtin", returns null, and any
      // array content is skipped.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips over the object or array value of an unknown field. It does nothing after scalar
      // values, or after redDots, which ends on its END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgContentBuiltin instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("redDots".equals(fieldName)) {
      instance.setRedDots(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGREDDOTS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("type".equals(fieldName)) {
      // A value that cannot be read as an int yields 0.
      instance.setType(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(PushMsgContentBuiltin object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getRedDots() != null) {
      jsonGenerator.writeFieldName("redDots");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGREDDOTS__JSONOBJECTMAPPER.serialize(object.getRedDots(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("type", object.getType());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
