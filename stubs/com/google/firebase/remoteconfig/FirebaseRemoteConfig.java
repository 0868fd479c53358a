package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (it needs a Firebase project): only the type, which the
 * sticker picker declares a field of and never uses.
 */
public class FirebaseRemoteConfig {
}
