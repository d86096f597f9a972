/*
 * Gson model for one app entry; each field is filled from the JSON key in its SerializedName, and
 * Serializable lets it be placed in an Intent or a Bundle.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfo implements Serializable {
    @SerializedName("app_name")
    public String name;

    @SerializedName("app_icon")
    public String icon;

    @SerializedName("app_packagename")
    public String packageName;

    @SerializedName("app_desc")
    public String description;
}
