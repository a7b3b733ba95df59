/*
 * Converts CWPackagesInstalled to and from JSON as a LoganSquare JsonMapper over Jackson's
 * streaming parser and generator. The only field handled is "packages", a list of strings. parse
 * walks the object's fields and hands each one to parseField, skipping whatever was not consumed.
 * serialize writes the list back, optionally inside its own braces.
 */
package com.obtetix.lib.cw.utils;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CWPackagesInstalled$$JsonObjectMapper extends JsonMapper<CWPackagesInstalled> {

	@Override
	public CWPackagesInstalled parse(JsonParser jp) throws IOException {
		CWPackagesInstalled instance = new CWPackagesInstalled();
		// A fresh parser has no current token yet, so it is advanced once.
		if (jp.getCurrentToken() == null) {
			jp.nextToken();
		}
		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			// Input that does not start with JsonToken.START_OBJECT yields null, not an empty instance.
			jp.skipChildren();
			return null;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();
			parseField(instance, fieldName, jp);
			// Skips the nested content of unrecognised fields so the loop resumes at the next
			// field name.
			jp.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(CWPackagesInstalled instance, String fieldName, JsonParser jp) throws IOException {
		if ("packages".equals(fieldName)) {
			// A value that is not an array, including JSON null, sets packages to null. A null
			// array element is added as null.
			if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<String> collection10 = new ArrayList<String>();
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					collection10.add(jp.getValueAsString((String) null));
				}
				instance.packages = collection10;
			} else {
				instance.packages = null;
			}
		}
	}

	@Override
	public void serialize(CWPackagesInstalled object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// Passing false lets a caller write this field into an object it opened itself.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		List<String> lslocalpackages = object.packages;
		// A null list writes no field, so it parses back as null.
		if (lslocalpackages != null) {
			jsonGenerator.writeFieldName("packages");
			jsonGenerator.writeStartArray();
			for (String lslocalpackagesElement : lslocalpackages) {
				// Null elements are dropped, so ["a", null] is written as ["a"].
				if (lslocalpackagesElement != null) {
					jsonGenerator.writeString(lslocalpackagesElement);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
