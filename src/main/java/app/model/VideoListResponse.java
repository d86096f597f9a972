/*
 * Gson wrapper for a video list reply, holding an error flag and the videos read from the "data"
 * array.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoListResponse implements Serializable {
    @SerializedName("error")
    public boolean error;

    @SerializedName("data")
    public List<VideoItem> videos;

}
