package com.dalvanix.module_collage.settings;

/**
 * Collage settings shared by the editor. resetFlag is cleared when the editor opens.
 */
public class CollageSettings {
    public static boolean resetFlag = false;
}
