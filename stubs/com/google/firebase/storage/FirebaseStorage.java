package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage, which the registry does
 * not serve and which needs a Firebase project). It serves the files of a local folder named by
 * the setting "firebase.storage.dir"; with the setting unset every request fails, as storage does
 * offline.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The local folder served, or null when the setting is unset. */
    static File root() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }
}
