package com.ixvonix.lib;

/**
 * Standard HTTP status codes as plain ints, compared directly with
 * HttpURLConnection.getResponseCode().
 */
public class HttpStatus {
	
    /**
     * {@code 200 OK}.
     */
    public static final int OK                  = 200;

    /**
     * {@code 301 Moved Permanently}.
     */
    public static final int MOVED_PERMANENTLY   = 301;
    
    /**
     * {@code 302 Found}.
     */
    public static final int FOUND               = 302;
    
    /**
     * {@code 303 See Other}.
     */
    public static final int SEE_OTHER           = 303;

    /**
     * {@code 307 Temporary Redirect}.
     */
    public static final int TEMPORARY_REDIRECT  = 307;

}
