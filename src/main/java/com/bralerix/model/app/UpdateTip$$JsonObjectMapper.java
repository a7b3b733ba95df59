/*
 * Converts UpdateTip to and from JSON. parse checks for an object and feeds each key and value to
 * parseField, and serialize writes the keys back. The four string fields are left out when null,
 * and the two int fields are always written. No nested mapper is needed since every field is a
 * string or an int.
 */
package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UpdateTip$$JsonObjectMapper extends JsonMapper<UpdateTip> {
	@Override
	public UpdateTip parse(JsonParser jsonParser) throws IOException {
		UpdateTip instance = new UpdateTip();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// A non-object value, JSON null included, is skipped whole and gives null, which
		// UpdateTipList's mapper then stores as a null item.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Skips a nested value under an unknown key so the loop resumes at the next key.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(UpdateTip instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("banner".equals(fieldName)) {
			instance.banner = jsonParser.getValueAsString((String) null);
		} else if ("content".equals(fieldName)) {
			instance.content = jsonParser.getValueAsString((String) null);
		} else if ("language".equals(fieldName)) {
			instance.language = jsonParser.getValueAsString((String) null);
		} else if ("position".equals(fieldName)) {
			// Null or unreadable values fall back to 0, the same as an absent key.
			instance.position = jsonParser.getValueAsInt();
		} else if ("title".equals(fieldName)) {
			instance.title = jsonParser.getValueAsString((String) null);
		} else if ("type".equals(fieldName)) {
			instance.type = jsonParser.getValueAsInt();
		}
	}

	@Override
	public void serialize(UpdateTip object, JsonGenerator jsonGenerator, boolean writeStartAndEndObject) throws IOException {
		if (writeStartAndEndObject) {
			jsonGenerator.writeStartObject();
		}
		if (object.banner != null) {
			jsonGenerator.writeStringField("banner", object.banner);
		}
		if (object.content != null) {
			jsonGenerator.writeStringField("content", object.content);
		}
		if (object.language != null) {
			jsonGenerator.writeStringField("language", object.language);
		}
		jsonGenerator.writeNumberField("position", object.position);
		if (object.title != null) {
			jsonGenerator.writeStringField("title", object.title);
		}
		// Written even when 0, since an int has no null state.
		jsonGenerator.writeNumberField("type", object.type);
		if (writeStartAndEndObject) {
			jsonGenerator.writeEndObject();
		}
	}
}
