/*
 * Converts UpdateTipList to and from JSON, where the key updateList holds an array of tip objects.
 * parseField builds the list item by item through the shared UpdateTip mapper. serialize writes it
 * back through the same mapper.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UpdateTipList$$JsonObjectMapper extends JsonMapper<UpdateTipList> {
	private static final JsonMapper<UpdateTip> COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER = LoganSquare.mapperFor(UpdateTip.class);

	@Override
	public UpdateTipList parse(JsonParser jsonParser) throws IOException {
		UpdateTipList instance = new UpdateTipList();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(UpdateTipList instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("updateList".equals(fieldName)) {
			// A value that is not an array, such as null, sets updateList to null, and a duplicate
			// key replaces an earlier list.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				List<UpdateTip> list = new ArrayList<UpdateTip>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					// Non-object elements come back null and are kept, so the list size matches
					// the array's element count.
					list.add(COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.updateList = list;
			} else {
				instance.updateList = null;
			}
		}
	}

	@Override
	public void serialize(UpdateTipList object, JsonGenerator jsonGenerator, boolean writeStartAndEndObject) throws IOException {
		if (writeStartAndEndObject) {
			jsonGenerator.writeStartObject();
		}
		List<UpdateTip> list = object.updateList;
		// A null list leaves the key out; an empty list writes an empty array.
		if (list != null) {
			jsonGenerator.writeFieldName("updateList");
			jsonGenerator.writeStartArray();
			for (UpdateTip element : list) {
				// Null items are skipped, so the written array can be shorter than the list and
				// parse back shorter.
				if (element != null) {
					COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (writeStartAndEndObject) {
			jsonGenerator.writeEndObject();
		}
	}
}
