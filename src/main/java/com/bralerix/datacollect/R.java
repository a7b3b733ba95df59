package com.bralerix.datacollect;

public final class R {
}
