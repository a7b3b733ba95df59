/*
 * Names where an exported file ended up: a directory and a file name.
 */
package com.ixvonix.lib;

public interface ExportResult {
    public String getDirectory();
    public String getFileName();
}
