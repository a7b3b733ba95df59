/*
 * Contract for output writers: set size and output, check readiness, then finish into an export
 * result.
 */
package com.ixvonix.lib;

public interface Encoder {
    public void setSize(int width, int height);
    public void setOutput(String directory, String fileName);
    public boolean isReady();
    public ExportResult finish();
}
