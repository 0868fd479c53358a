/*
 * Wraps a File with a flag that is false unless the two-argument constructor sets it; getFileName
 * reads the name from the wrapped file, so a null file throws NullPointerException there.
 */
package com.dalvanix.textsticker.newText.style;

import java.io.File;

public class FileItem {
    private boolean flagged = false;
    private File file;

    public FileItem(File file) {
        this.file = file;
    }

    public FileItem(File file, boolean flag) {
        this.file = file;
        this.flagged = flag;
    }

    public String getFileName() {
        return file.getName();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public File getFile() {
        return file;
    }
}
