/*
 * Immutable value that holds a status file's name, its path and its modification time.
 */
package app.status;

import java.io.Serializable;

/**
 * One status file found by MediaFragment. Serializable, since lists of these travel in intent
 * extras to the detail screens and back.
 */
public class StatusItem implements Serializable {
    private String fileName;
    private String path;
    /**
     * StatusNewestFirstComparator compares this field to list the newest files first.
     */
    private long lastModified;

    /**
     * video (true for videos, false for photos) and selected are given by MediaFragment, but
     * nothing reads them back, so they are not kept.
     */
    public StatusItem(String fileName, String path, long lastModified, boolean video, boolean selected) {
        this.fileName = fileName;
        // There are no null checks, so the getters return whatever was passed in.
        this.path = path;
        this.lastModified = lastModified;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }
}
