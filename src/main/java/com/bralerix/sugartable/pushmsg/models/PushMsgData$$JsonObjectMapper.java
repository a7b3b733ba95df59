/*
 * Converts PushMsgData to and from JSON with the Jackson streaming parser and generator, as a
 * LoganSquare JsonMapper. parse walks the fields of one object and passes each name to parseField.
 * parseField sets the matching property and hands the three nested objects to the cached mappers
 * for PushMsgContent, PushMsgPreCondition and PushMsgTrigConditionExtra. serialize writes the same
 * keys back, leaving out null objects and strings, while numeric fields are always written.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public final class PushMsgData$$JsonObjectMapper extends JsonMapper<PushMsgData> {
    /**
     * Mappers for the nested types, looked up once when the class loads and shared by every parse
     * and serialize call.
     */
    private static final JsonMapper<PushMsgContent> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgContent.class);
    private static final JsonMapper<PushMsgPreCondition> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGPRECONDITION__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgPreCondition.class);
    private static final JsonMapper<PushMsgTrigConditionExtra> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGTRIGCONDITIONEXTRA__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgTrigConditionExtra.class);

  @Override
  public PushMsgData parse(JsonParser jsonParser) throws IOException {
    PushMsgData instance = new PushMsgData();
    // A parser that has not been advanced has no current token, so it is stepped once onto the
    // first token. A parser already positioned inside a larger document, as when called for a
    // nested field, is left where it is.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, including JSON null, is skipped whole and yields null.
    // skipChildren consumes an array or object and does nothing for a scalar. This is how
    // "content": null ends up as a null property.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each iteration reads a FIELD_NAME token, then advances to its value before dispatch.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren consumes an object or array value that parseField left unread, such as one
      // under an unknown key, so the loop's next token is a field name. When a nested mapper has
      // already read its object, the parser rests on that object's END_OBJECT, where skipChildren
      // does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgData instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Matching is exact and case-sensitive; names that fall through every branch are ignored.
    if ("content".equals(fieldName)) {
      instance.setContent(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("contentId".equals(fieldName)) {
      // getValueAsLong coerces the current token: numbers convert, numeric strings are parsed, and
      // null or unconvertible values give 0.
      instance.setContentId(jsonParser.getValueAsLong());
    } else if ("endTime".equals(fieldName)) {
      // The null default leaves the property null when the value is JSON null or an object or
      // array.
      instance.setEndTime(jsonParser.getValueAsString((String) null));
    } else if ("msgType".equals(fieldName)) {
      instance.setMsgType(jsonParser.getValueAsInt());
    } else if ("preCondition".equals(fieldName)) {
      instance.setPreCondition(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGPRECONDITION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("preConditionId".equals(fieldName)) {
      instance.setPreConditionId(jsonParser.getValueAsLong());
    } else if ("pubId".equals(fieldName)) {
      instance.setPubId(jsonParser.getValueAsInt());
    } else if ("startTime".equals(fieldName)) {
      instance.setStartTime(jsonParser.getValueAsString((String) null));
    } else if ("trigCondition".equals(fieldName)) {
      instance.setTrigCondition(jsonParser.getValueAsInt());
    } else if ("trigConditionExtra".equals(fieldName)) {
      instance.setTrigConditionExtra(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGTRIGCONDITIONEXTRA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("trigConditionExtraId".equals(fieldName)) {
      instance.setTrigConditionExtraId(jsonParser.getValueAsLong());
    } else if ("trigDelay".equals(fieldName)) {
      instance.setTrigDelay(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(PushMsgData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it opened itself. The nested
    // calls below pass true, so each nested value becomes its own object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null references are left out rather than written as JSON null; parse leaves absent keys
    // null, so a round trip keeps them null.
    if (object.getContent() != null) {
      jsonGenerator.writeFieldName("content");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENT__JSONOBJECTMAPPER.serialize(object.getContent(), jsonGenerator, true);
    }
    // Primitive fields are written unconditionally, so an unset id appears as 0, and an id the
    // constructor set for a missing part appears as -1.
    jsonGenerator.writeNumberField("contentId", object.getContentId());
    if (object.getEndTime() != null) {
      jsonGenerator.writeStringField("endTime", object.getEndTime());
    }
    jsonGenerator.writeNumberField("msgType", object.getMsgType());
    if (object.getPreCondition() != null) {
      jsonGenerator.writeFieldName("preCondition");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGPRECONDITION__JSONOBJECTMAPPER.serialize(object.getPreCondition(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("preConditionId", object.getPreConditionId());
    jsonGenerator.writeNumberField("pubId", object.getPubId());
    if (object.getStartTime() != null) {
      jsonGenerator.writeStringField("startTime", object.getStartTime());
    }
    jsonGenerator.writeNumberField("trigCondition", object.getTrigCondition());
    if (object.getTrigConditionExtra() != null) {
      jsonGenerator.writeFieldName("trigConditionExtra");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGTRIGCONDITIONEXTRA__JSONOBJECTMAPPER.serialize(object.getTrigConditionExtra(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("trigConditionExtraId", object.getTrigConditionExtraId());
    jsonGenerator.writeNumberField("trigDelay", object.getTrigDelay());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
