/*
 * Converts PushMsgBody to and from JSON with Jackson's streaming parser and generator, following
 * LoganSquare's JsonMapper contract. parse walks the fields of one object and hands each field
 * name to parseField. parseField sets the matching property and passes the nested "data" object to
 * the PushMsgData mapper. serialize writes the same four keys back and leaves out the ones whose
 * values are null.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PushMsgBody$$JsonObjectMapper extends JsonMapper<PushMsgBody> {

  /**
   * Resolved once when the class loads, then shared by parse and serialize for the nested "data"
   * value.
   */
  private static final JsonMapper<PushMsgData> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgData.class);

  @Override
  public PushMsgBody parse(JsonParser jsonParser) throws IOException {
    PushMsgBody instance = new PushMsgBody();
    // A parser that has just been created has no current token, so it is advanced once. When
    // another mapper calls parse for a nested value, the parser already sits on that value and
    // this step is skipped.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any value that is not an object, such as JSON null or an array, yields null. skipChildren
      // passes over an array's contents so the caller's parser stays in step.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the whole value of an unrecognised field when that value is an object or array.
      // After a known nested object the parser already sits on its END_OBJECT, so this call does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgBody instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setData(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGDATA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("dataId".equals(fieldName)) {
      instance.setDataId(jsonParser.getValueAsLong());
    } else if ("errorCode".equals(fieldName)) {
      instance.setErrorCode(jsonParser.getValueAsInt());
    } else if ("errorMsg".equals(fieldName)) {
      // A JSON null leaves errorMsg as null rather than the text "null".
      instance.setErrorMsg(jsonParser.getValueAsString((String) null));
    }
  }

  @Override
  public void serialize(PushMsgBody object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGDATA__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    // dataId and errorCode are primitives, so they are always written; a body built with the
    // no-arg constructor emits 0 for both.
    jsonGenerator.writeNumberField("dataId", object.getDataId());
    jsonGenerator.writeNumberField("errorCode", object.getErrorCode());
    if (object.getErrorMsg() != null) {
      jsonGenerator.writeStringField("errorMsg", object.getErrorMsg());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
