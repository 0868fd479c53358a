package com.example.module_adview_google.ads;

/**
 * An ad that is owned by a screen and released with it.
 */
public interface AdController {
    void destroy();
}
