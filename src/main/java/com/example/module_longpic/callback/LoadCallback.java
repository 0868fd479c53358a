package com.example.module_longpic.callback;

/**
 * Told when a view has finished loading its pictures.
 */
public interface LoadCallback {
    void onLoaded();
}
