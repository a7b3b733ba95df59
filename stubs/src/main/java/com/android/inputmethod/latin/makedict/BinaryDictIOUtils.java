/*
 * Stand-in for the header reader of the platform keyboard's makedict library (not served by any
 * registry). The app's dictionaries are plain word lists whose first line may be a header comment:
 * "# id=main:en locale=en version=1 description=English words" (description runs to the end).
 */
package com.android.inputmethod.latin.makedict;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class BinaryDictIOUtils {
    private BinaryDictIOUtils() {
    }

    public static FormatSpec.FileHeader getDictionaryFileHeaderOrNull(File file, long offset) {
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.skip(offset) != offset) {
                return null;
            }
            String line = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
            if (line == null || !line.startsWith("#")) {
                return null;
            }
            Map<String, String> attributes = new HashMap<>();
            String rest = line.substring(1).trim();
            int description = rest.indexOf("description=");
            if (description >= 0) {
                attributes.put("description", rest.substring(description + "description=".length()));
                rest = rest.substring(0, description);
            }
            for (String field : rest.trim().split("\\s+")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    attributes.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
            return new FormatSpec.FileHeader(attributes);
        } catch (IOException e) {
            return null;
        }
    }
}
