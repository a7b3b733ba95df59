/*
 * Stand-in for the dictionary format description of the platform keyboard's makedict library
 * (not served by any registry): the header of a dictionary file, as DictionaryManager reads it.
 */
package com.android.inputmethod.latin.makedict;

import java.util.Map;

public final class FormatSpec {
    private FormatSpec() {
    }

    public static final class FileHeader {
        private final Map<String, String> attributes;

        public FileHeader(Map<String, String> attributes) {
            this.attributes = attributes;
        }

        public String getId() {
            return attributes.get("id");
        }

        public String getLocaleString() {
            return attributes.get("locale");
        }

        public String getDescription() {
            return attributes.get("description");
        }

        public String getVersion() {
            return attributes.get("version");
        }
    }
}
