package com.obtetix.lib.cw.utils;

import com.bluelinelabs.logansquare.JsonMapper;
import com.ixvonix.lib.eu;
import com.ixvonix.lib.ew;
import com.ixvonix.lib.ez;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CWPackagesInstalled$$JsonObjectMapper extends JsonMapper<CWPackagesInstalled> {

	@Override
	public CWPackagesInstalled parse(ew jp) throws IOException {
		CWPackagesInstalled instance = new CWPackagesInstalled();
		if (jp.o() == null) {
			jp.g();
		}
		if (jp.o() != ez.START_OBJECT) {
			// Input that does not start with ez.START_OBJECT yields null, not an empty instance.
			jp.m();
			return null;
		}
		while (jp.g() != ez.END_OBJECT) {
			String fieldName = jp.r();
			jp.g();
			parseField(instance, fieldName, jp);
			jp.m();
		}
		return instance;
	}

	@Override
	public void parseField(CWPackagesInstalled instance, String fieldName, ew jp) throws IOException {
		// Only "packages" is read; any other field name is skipped.
		if ("packages".equals(fieldName)) {
			if (jp.o() == ez.START_ARRAY) {
				ArrayList<String> collection10 = new ArrayList<String>();
				while (jp.g() != ez.END_ARRAY) {
					collection10.add(jp.b((String) null));
				}
				instance.packages = collection10;
			} else {
				// A value that is not an array sets packages to null rather than to an empty list.
				instance.packages = null;
			}
		}
	}

	@Override
	public void serialize(CWPackagesInstalled object, eu jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.q();
		}
		List<String> lslocalpackages = object.packages;
		// A null list writes no "packages" key at all.
		if (lslocalpackages != null) {
			jsonGenerator.a("packages");
			jsonGenerator.o();
			for (String lslocalpackagesElement : lslocalpackages) {
				// Null elements are dropped, so ["a", null] is written as ["a"].
				if (lslocalpackagesElement != null) {
					jsonGenerator.b(lslocalpackagesElement);
				}
			}
			jsonGenerator.p();
		}
		if (writeStartAndEnd) {
			jsonGenerator.r();
		}
	}
}
