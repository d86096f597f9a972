/*
 * Gson model for one subcategory, with an id, a URL and a name mapped from snake_case JSON keys.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subcategory implements Serializable {
    /**
     * Gson sets private fields directly by reflection, so parsing does not need the setters; other
     * code uses the getters and setters for access.
     */
    @SerializedName("subcategory_id")
    private int subcategoryId;
    @SerializedName("subcategory_url")
    private String subcategoryUrl;
    @SerializedName("subcategory_name")
    private String subcategoryName;

    public int getSubcategoryId() {
        return subcategoryId;
    }

    public String getSubcategoryUrl() {
        return subcategoryUrl;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public void setSubcategoryId(int subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public void setSubcategoryUrl(String subcategoryUrl) {
        this.subcategoryUrl = subcategoryUrl;
    }

    public void setSubcategoryName(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }
}
