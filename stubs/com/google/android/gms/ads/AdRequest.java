/*
 * Stand-in for the ad SDK's AdRequest, which is not served. A request carries nothing here;
 * its Builder builds one.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /**
     * The code a load fails with when the ad has no ad unit id.
     */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * The SDK's Builder takes keywords, test devices and other targeting before build(); this one
     * has only build(), so every request is empty.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
