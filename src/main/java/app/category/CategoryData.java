package app.category;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state shared by the activities; it lasts for the life of the process.
 */
public class CategoryData {

    /**
     * One entry per category; a value of 1 means the category has a single subcategory.
     */
    public static List<Integer> categoryKinds = new ArrayList<>();

    /**
     * Filled by CategoryActivity from the first line of each category's title asset.
     */
    public static List<String> titles = new ArrayList<>();

    public static int counter = 0;

}
