package com.bralerix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The data of an answer that carries none.
 */
@JsonObject
public class Empty {
}
