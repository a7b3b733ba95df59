/*
 * Reads and writes PushMsgContent as JSON through LoganSquare's JsonMapper contract on Jackson's
 * streaming API. parse loops over the fields of one object and passes each name to parseField.
 * parseField stores the three id numbers directly and sends the nested alert, builtin and
 * notification objects to their own mappers. serialize writes the same six keys; it drops a nested
 * object that is null but always writes that object's id.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PushMsgContent$$JsonObjectMapper extends JsonMapper<PushMsgContent> {

  /**
   * Each mapper is resolved once when the class loads and is reused by both parse and serialize.
   */
  private static final JsonMapper<PushMsgContentAlert> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTALERT__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgContentAlert.class);
  private static final JsonMapper<PushMsgContentNotification> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTNOTIFICATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgContentNotification.class);
  private static final JsonMapper<PushMsgContentBuiltin> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTBUILTIN__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgContentBuiltin.class);

  @Override
  public PushMsgContent parse(JsonParser jsonParser) throws IOException {
    PushMsgContent instance = new PushMsgContent();
    // A top-level call starts before the first token, so the parser is advanced to it. When a
    // parent mapper calls parse, the parser is already on the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A value that is not an object, such as JSON null, gives null. skipChildren steps past an
      // array so parsing of the enclosing object continues at the next field.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value, so parseField reads the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Only has an effect for objects or arrays under names that parseField ignores; a known
      // nested object already ends on its END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgContent instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("alert".equals(fieldName)) {
      // A JSON null here sets alert to null, because the nested parse returns null for anything
      // that is not an object.
      instance.setAlert(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTALERT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("alertId".equals(fieldName)) {
      instance.setAlertId(jsonParser.getValueAsLong());
    } else if ("builtin".equals(fieldName)) {
      instance.setBuiltin(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTBUILTIN__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("builtinId".equals(fieldName)) {
      instance.setBuiltinId(jsonParser.getValueAsLong());
    } else if ("notification".equals(fieldName)) {
      instance.setNotification(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTNOTIFICATION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("notificationId".equals(fieldName)) {
      instance.setNotificationId(jsonParser.getValueAsLong());
    }
  }

  @Override
  public void serialize(PushMsgContent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAlert() != null) {
      jsonGenerator.writeFieldName("alert");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTALERT__JSONOBJECTMAPPER.serialize(object.getAlert(), jsonGenerator, true);
    }
    // Ids are primitives and are always written, so a missing sub-object still emits its id. For
    // example, the id is -1 when the three-argument model constructor got null for that part, or 0
    // after the no-arg constructor.
    jsonGenerator.writeNumberField("alertId", object.getAlertId());
    if (object.getBuiltin() != null) {
      jsonGenerator.writeFieldName("builtin");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTBUILTIN__JSONOBJECTMAPPER.serialize(object.getBuiltin(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("builtinId", object.getBuiltinId());
    if (object.getNotification() != null) {
      jsonGenerator.writeFieldName("notification");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGCONTENTNOTIFICATION__JSONOBJECTMAPPER.serialize(object.getNotification(), jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("notificationId", object.getNotificationId());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
