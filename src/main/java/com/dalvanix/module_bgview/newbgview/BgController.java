package com.dalvanix.module_bgview.newbgview;

/**
 * The background panel's controller slot (BgSelectView.bgController); the panel holds one and
 * lets it go on release.
 */
public class BgController {
}
