/*
 * Plain holder for two video lists; it has public fields and no constructor, so both start out
 * null.
 */
package app.data;

import app.model.VideoItem;

import java.util.ArrayList;

/**
 * The videos of one load split by type: type 0 for the one-column list and the rest for the
 * two-column grid.
 */
public class VideoGroups {
    public ArrayList<VideoItem> normalVideos;
    public ArrayList<VideoItem> fullVideos;
}
