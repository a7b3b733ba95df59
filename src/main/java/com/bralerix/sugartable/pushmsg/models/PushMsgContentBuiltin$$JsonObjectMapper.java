package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixvonix.lib.eu;
import com.ixvonix.lib.ew;
import com.ixvonix.lib.ez;

import java.io.IOException;

public final class PushMsgContentBuiltin$$JsonObjectMapper extends JsonMapper<PushMsgContentBuiltin> {

  private static final JsonMapper<PushMsgRedDots> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGREDDOTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgRedDots.class);

  /**
   * Returns null when the input is not an object. Otherwise fields are read in any order and
   * unknown names are ignored.
   */
  @Override
  public PushMsgContentBuiltin parse(ew jsonParser) throws IOException {
    PushMsgContentBuiltin instance = new PushMsgContentBuiltin();
    if (jsonParser.o() == null) {
      jsonParser.g();
    }
    if (jsonParser.o() != ez.START_OBJECT) {
      jsonParser.m();
      return null;
    }
    while (jsonParser.g() != ez.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.g();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m();
    }
    return instance;
  }

  @Override
  public void parseField(PushMsgContentBuiltin instance, String fieldName, ew jsonParser) throws IOException {
    if ("redDots".equals(fieldName)) {
      instance.setRedDots(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGREDDOTS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.R());
    }
  }

  @Override
  public void serialize(PushMsgContentBuiltin object, eu jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
    // redDots is omitted when null, but type is always written, so an unset type appears as 0.
    if (object.getRedDots() != null) {
      jsonGenerator.a("redDots");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGREDDOTS__JSONOBJECTMAPPER.serialize(object.getRedDots(), jsonGenerator, true);
    }
    jsonGenerator.a("type", object.getType());
    if (writeStartAndEnd) {
      jsonGenerator.r();
    }
  }
}
