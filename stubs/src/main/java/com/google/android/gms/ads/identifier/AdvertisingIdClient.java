// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier can't be had):
// the advertising id service is not there, so a lookup fails as it does without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("advertising id service unavailable");
    }

    public static final class Info {
        private Info() {
        }

        public String getId() {
            return null;
        }
    }
}
