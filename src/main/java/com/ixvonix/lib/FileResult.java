/*
 * Plain export result holding a directory and a file name; users build the full path by joining
 * the two directly, so the directory is expected to end with a separator.
 */
package com.ixvonix.lib;

public class FileResult implements ExportResult {
    protected String directory;
    protected String fileName;

    public FileResult(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
