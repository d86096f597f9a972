package app.model;

import java.io.Serializable;

public class VideoItem implements Serializable {
    @b.c.c.a.c_2("video_id")
    public int videoId;
    @b.c.c.a.c_2("video_title")
    public String title;
    @b.c.c.a.c_2("video_keywords")
    public String keywords;
    @b.c.c.a.c_2("like_count")
    public int likeCount;
    @b.c.c.a.c_2("url")
    public String url;
    @b.c.c.a.c_2("category_id")
    public int categoryId;
    /**
     * Kept as one String, not a list.
     */
    @b.c.c.a.c_2("subcategory_ids")
    public String subcategoryIds;
    @b.c.c.a.c_2("type")
    public int type;
    /**
     * These two have no key annotation and both start false.
     */
    public boolean isSelected = false;
    public boolean isChecked = false;
}
