package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * An error flag plus the video list, held under the "data" key.
 */
public class VideoListResponse implements Serializable {
    @b.c.c.a.c_2("error")
    public boolean error;

    @b.c.c.a.c_2("data")
    public List<VideoItem> videos;

}
