/*
 * Maps PushMsgRedDots to and from a flat JSON object with fourteen integer keys. parse checks for
 * an opening object, then loops over field names and calls parseField for each, which matches the
 * name to a setter and reads the value with getValueAsInt. serialize writes all fourteen keys
 * unconditionally, in alphabetical order, which is also the order of the branches in parseField.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public final class PushMsgRedDots$$JsonObjectMapper extends JsonMapper<PushMsgRedDots> {

  @Override
  public PushMsgRedDots parse(JsonParser jsonParser) throws IOException {
    PushMsgRedDots instance = new PushMsgRedDots();
    // Only an unstarted parser is advanced, so this works both on a fresh stream and when
    // positioned at a nested value.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as null or an array, gives null instead of an instance.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array under an unrecognised key, so the next loop step lands on a
      // field name or the closing END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgRedDots instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys must match exactly; for example "ApEmoji" is not recognised and is ignored.
    if ("apEmoji".equals(fieldName)) {
      // A numeric string such as "2" is accepted as 2, while JSON null or an unparsable value
      // gives 0.
      instance.setApEmoji(jsonParser.getValueAsInt());
    } else if ("apFont".equals(fieldName)) {
      instance.setApFont(jsonParser.getValueAsInt());
    } else if ("apSound".equals(fieldName)) {
      instance.setApSound(jsonParser.getValueAsInt());
    } else if ("apSticker".equals(fieldName)) {
      instance.setApSticker(jsonParser.getValueAsInt());
    } else if ("apTheme".equals(fieldName)) {
      instance.setApTheme(jsonParser.getValueAsInt());
    } else if ("kbEmojiArt".equals(fieldName)) {
      instance.setKbEmojiArt(jsonParser.getValueAsInt());
    } else if ("kbEmojiFont".equals(fieldName)) {
      instance.setKbEmojiFont(jsonParser.getValueAsInt());
    } else if ("kbEmotion".equals(fieldName)) {
      instance.setKbEmotion(jsonParser.getValueAsInt());
    } else if ("kbGif".equals(fieldName)) {
      instance.setKbGif(jsonParser.getValueAsInt());
    } else if ("kbSticker".equals(fieldName)) {
      instance.setKbSticker(jsonParser.getValueAsInt());
    } else if ("kbTheme".equals(fieldName)) {
      instance.setKbTheme(jsonParser.getValueAsInt());
    } else if ("menuCoolfont".equals(fieldName)) {
        instance.setMenuCoolfont(jsonParser.getValueAsInt());
    } else if ("menuStyle".equals(fieldName)) {
        instance.setMenuStyle(jsonParser.getValueAsInt());
    } else if ("stickerRight".equals(fieldName)) {
        instance.setStickerRight(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(PushMsgRedDots object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the keys go into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Every key is written even when 0, so the output never omits a field.
    jsonGenerator.writeNumberField("apEmoji", object.getApEmoji());
    jsonGenerator.writeNumberField("apFont", object.getApFont());
    jsonGenerator.writeNumberField("apSound", object.getApSound());
    jsonGenerator.writeNumberField("apSticker", object.getApSticker());
    jsonGenerator.writeNumberField("apTheme", object.getApTheme());
    jsonGenerator.writeNumberField("kbEmojiArt", object.getKbEmojiArt());
    jsonGenerator.writeNumberField("kbEmojiFont", object.getKbEmojiFont());
    jsonGenerator.writeNumberField("kbEmotion", object.getKbEmotion());
    jsonGenerator.writeNumberField("kbGif", object.getKbGif());
    jsonGenerator.writeNumberField("kbSticker", object.getKbSticker());
    jsonGenerator.writeNumberField("kbTheme", object.getKbTheme());
    jsonGenerator.writeNumberField("menuCoolfont", object.getMenuCoolfont());
    jsonGenerator.writeNumberField("menuStyle", object.getMenuStyle());
    jsonGenerator.writeNumberField("stickerRight", object.getStickerRight());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
