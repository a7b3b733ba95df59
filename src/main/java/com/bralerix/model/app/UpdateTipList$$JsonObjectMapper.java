package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixvonix.lib.eu;
import com.ixvonix.lib.ew;
import com.ixvonix.lib.ez;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UpdateTipList$$JsonObjectMapper extends JsonMapper<UpdateTipList> {
	private static final JsonMapper<UpdateTip> COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER = LoganSquare.mapperFor(UpdateTip.class);

	@Override
	public UpdateTipList parse(ew jsonParser) throws IOException {
		UpdateTipList instance = new UpdateTipList();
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
	public void parseField(UpdateTipList instance, String fieldName, ew jsonParser) throws IOException {
		if ("updateList".equals(fieldName)) {
			// A non-array value, such as null, sets updateList to null instead of an empty list.
			if (jsonParser.o() == ez.START_ARRAY) {
				List<UpdateTip> list = new ArrayList<UpdateTip>();
				while (jsonParser.g() != ez.END_ARRAY) {
					// Elements that aren't objects parse to null and are still added to the list.
					list.add(COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.updateList = list;
			} else {
				instance.updateList = null;
			}
		}
	}

	@Override
	public void serialize(UpdateTipList object, eu jsonGenerator, boolean writeStartAndEndObject) throws IOException {
		if (writeStartAndEndObject) {
			jsonGenerator.q();
		}
		List<UpdateTip> list = object.updateList;
		if (list != null) {
			jsonGenerator.a("updateList");
			jsonGenerator.o();
			for (UpdateTip element : list) {
				// Null elements are dropped, so the written array can be shorter than the list it
				// came from.
				if (element != null) {
					COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
				}
			}
			jsonGenerator.p();
		}
		if (writeStartAndEndObject) {
			jsonGenerator.r();
		}
	}
}
