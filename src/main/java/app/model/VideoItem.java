/*
 * Gson model for one video entry, with fields mapped from the JSON keys named in the annotations.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {
    @SerializedName("video_id")
    public int videoId;
    @SerializedName("video_title")
    public String title;
    @SerializedName("video_keywords")
    public String keywords;
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("url")
    public String url;
    @SerializedName("category_id")
    public int categoryId;
    /**
     * The subcategory ids are kept as one raw string and are not split here.
     */
    @SerializedName("subcategory_ids")
    public String subcategoryIds;
    @SerializedName("type")
    public int type;
    /**
     * These two flags have no annotation, so Gson fills them only from JSON keys with these exact
     * names; otherwise they keep their initial value of false.
     */
    public boolean isSelected = false;
    public boolean isChecked = false;
}
