package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's ad (the SDK is not served here).
 */
public interface Ad {
    void destroy();
}
