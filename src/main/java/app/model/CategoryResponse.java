/*
 * Gson wrapper holding the subcategories read from the JSON "category" array.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryResponse implements Serializable {

    @SerializedName("category")
    public List<Subcategory> categories;

}
