// Stand-in for Facebook Audience Network's internal batch listener (the served SDK does not fit the
// project's com.facebook.ads.internal.d.b): a() when a batch of cache tasks is done, b() when one
// failed.
package com.facebook.ads.internal.d;

public interface a {
    void a();

    void b();
}
