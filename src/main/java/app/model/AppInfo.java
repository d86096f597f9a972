package app.model;

import java.io.Serializable;

/**
 * Each key string sits in its annotation, so a field can be renamed as long as the string stays
 * the same.
 */
public class AppInfo implements Serializable {
    @b.c.c.a.c_2("app_name")
    public String name;

    @b.c.c.a.c_2("app_icon")
    public String icon;

    @b.c.c.a.c_2("app_packagename")
    public String packageName;

    @b.c.c.a.c_2("app_desc")
    public String description;
}
