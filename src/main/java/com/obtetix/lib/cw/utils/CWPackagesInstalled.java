package com.obtetix.lib.cw.utils;

import java.util.List;

/**
 * The theme and emoji packages known on the device; kept as JSON (CWPackagesInstalled$$JsonObjectMapper)
 * and exchanged with the peer packages.
 */
public class CWPackagesInstalled {
    public List<String> packages;
}
