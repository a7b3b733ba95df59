package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixvonix.lib.eu;
import com.ixvonix.lib.ew;
import com.ixvonix.lib.ez;

import java.io.IOException;

public final class PushMsgBody$$JsonObjectMapper extends JsonMapper<PushMsgBody> {

  private static final JsonMapper<PushMsgData> COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(PushMsgData.class);

  /**
   * Returns null instead of an instance when the input is not an object. It builds through the
   * no-arg constructor, so nothing is saved and dataId stays 0 unless the JSON holds it.
   */
  @Override
  public PushMsgBody parse(ew jsonParser) throws IOException {
    PushMsgBody instance = new PushMsgBody();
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
  public void parseField(PushMsgBody instance, String fieldName, ew jsonParser) throws IOException {
    // Fields may appear in any order; unknown field names are ignored.
    if ("data".equals(fieldName)) {
      instance.setData(COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGDATA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("dataId".equals(fieldName)) {
      instance.setDataId(jsonParser.S());
    } else if ("errorCode".equals(fieldName)) {
      instance.setErrorCode(jsonParser.R());
    } else if ("errorMsg".equals(fieldName)) {
      instance.setErrorMsg(jsonParser.b((String) null));
    }
  }

  @Override
  public void serialize(PushMsgBody object, eu jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
    // data and errorMsg are omitted when null, but dataId and errorCode are always written. An
    // unset errorCode comes out as 0, and a missing data still writes its dataId, such as -1.
    if (object.getData() != null) {
      jsonGenerator.a("data");
      COM_QISI_SUGARTABLE_PUSHMSG_MODELS_PUSHMSGDATA__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    jsonGenerator.a("dataId", object.getDataId());
    jsonGenerator.a("errorCode", object.getErrorCode());
    if (object.getErrorMsg() != null) {
      jsonGenerator.a("errorMsg", object.getErrorMsg());
    }
    if (writeStartAndEnd) {
      jsonGenerator.r();
    }
  }
}
