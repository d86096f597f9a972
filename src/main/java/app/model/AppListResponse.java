package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * An error flag plus the app list, held under the "data" key.
 */
public class AppListResponse implements Serializable {

    @b.c.c.a.c_2("error")
    public boolean error;

    @b.c.c.a.c_2("data")
    public List<AppInfo> apps;
}
