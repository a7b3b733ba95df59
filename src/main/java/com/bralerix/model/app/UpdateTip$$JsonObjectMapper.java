package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.ixvonix.lib.eu;
import com.ixvonix.lib.ew;
import com.ixvonix.lib.ez;

import java.io.IOException;

public final class UpdateTip$$JsonObjectMapper extends JsonMapper<UpdateTip> {
	@Override
	public UpdateTip parse(ew jsonParser) throws IOException {
		UpdateTip instance = new UpdateTip();
		if (jsonParser.o() == null) {
			jsonParser.g();
		}
		// Input that isn't an object yields null, not an empty UpdateTip.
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
	public void parseField(UpdateTip instance, String fieldName, ew jsonParser) throws IOException {
		// Keys match UpdateTip's field names directly. Unknown keys fall through every branch and
		// are ignored.
		if ("banner".equals(fieldName)) {
			instance.banner = jsonParser.b((String) null);
		} else if ("content".equals(fieldName)) {
			instance.content = jsonParser.b((String) null);
		} else if ("language".equals(fieldName)) {
			instance.language = jsonParser.b((String) null);
		} else if ("position".equals(fieldName)) {
			instance.position = jsonParser.R();
		} else if ("title".equals(fieldName)) {
			instance.title = jsonParser.b((String) null);
		} else if ("type".equals(fieldName)) {
			instance.type = jsonParser.R();
		}
	}

	@Override
	public void serialize(UpdateTip object, eu jsonGenerator, boolean writeStartAndEndObject) throws IOException {
		if (writeStartAndEndObject) {
			jsonGenerator.q();
		}
		// Null strings are omitted rather than written as JSON null, so they parse back as null.
		if (object.banner != null) {
			jsonGenerator.a("banner", object.banner);
		}
		if (object.content != null) {
			jsonGenerator.a("content", object.content);
		}
		if (object.language != null) {
			jsonGenerator.a("language", object.language);
		}
		// position and type are always written, so an input missing either one is written back
		// with 0.
		jsonGenerator.a("position", object.position);
		if (object.title != null) {
			jsonGenerator.a("title", object.title);
		}
		jsonGenerator.a("type", object.type);
		if (writeStartAndEndObject) {
			jsonGenerator.r();
		}
	}
}
