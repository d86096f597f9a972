package app.status;

import java.io.Serializable;

/**
 * One status file found by MediaFragment. Serializable, since lists of these travel in intent
 * extras to the detail screens and back.
 */
public class StatusItem implements Serializable {
    private String fileName;
    private String path;
    private long lastModified;
    /**
     * True for videos, false for photos.
     */
    private boolean video;
    private boolean selected;

    public StatusItem(String fileName, String path, long lastModified, boolean video, boolean selected) {
        this.fileName = fileName;
        this.path = path;
        this.lastModified = lastModified;
        this.video = video;
        this.selected = selected;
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
