/*
 * Gson wrapper for an app list reply, holding an error flag and the apps read from the "data"
 * array.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppListResponse implements Serializable {

    @SerializedName("error")
    public boolean error;

    @SerializedName("data")
    public List<AppInfo> apps;
}
