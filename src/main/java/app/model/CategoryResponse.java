package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * The key is "category" in the singular, while the field is named categories.
 */
public class CategoryResponse implements Serializable {

    @b.c.c.a.c_2("category")
    public List<Subcategory> categories;

}
