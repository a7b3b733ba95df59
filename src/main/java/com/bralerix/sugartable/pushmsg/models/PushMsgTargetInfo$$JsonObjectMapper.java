/*
 * Converts PushMsgTargetInfo to and from JSON with the Jackson streaming API. parse walks one
 * object and hands each field to parseField, which sets the matching property, and serialize
 * writes the properties back. The nested theme object goes through the PushMsgTargetThemeInfo
 * mapper, which is fetched once from LoganSquare and shared by every call.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PushMsgTargetInfo$$JsonObjectMapper extends JsonMapper<PushMsgTargetInfo> {


  private static final JsonMapper<PushMsgTargetThemeInfo> THEME_INFO_MAPPER = LoganSquare.mapperFor(PushMsgTargetThemeInfo.class);

  @Override
  public PushMsgTargetInfo parse(JsonParser jsonParser) throws IOException {
    PushMsgTargetInfo instance = new PushMsgTargetInfo();
    // A parser that has not been advanced yet has no current token, so it is stepped once onto the
    // first token; a parser that is already positioned is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, makes parse return null;
    // skipChildren moves past an array or object so the caller's stream stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField the parser sits on the field's last token; for an unknown key holding an
      // object or array, skipChildren jumps to its end so the next nextToken lands on the
      // following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgTargetInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("targetThemeInfo".equals(fieldName)) {
      instance.setTargetThemeInfo(THEME_INFO_MAPPER.parse(jsonParser));
    } else if ("targetType".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be read as a number, e.g. null or "abc".
      instance.setTargetType(jsonParser.getValueAsInt());
    } else if ("targetValue".equals(fieldName)) {
      instance.setTargetValue(jsonParser.getValueAsString((String) null));
    }
  }


  @Override
  public void serialize(PushMsgTargetInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null theme and null strings are left out, while targetType is always written because an
    // int cannot be null; an unset type is written as 0.
    if (object.getTargetThemeInfo() != null) {
      jsonGenerator.writeFieldName("targetThemeInfo");
      THEME_INFO_MAPPER.serialize(object.getTargetThemeInfo(), jsonGenerator, true);
    }

    jsonGenerator.writeNumberField("targetType", object.getTargetType());

    if (object.getTargetValue() != null) {
      jsonGenerator.writeStringField("targetValue", object.getTargetValue());
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
