/*
 * Every call reads the whole list from the "categories" preference, changes it in memory and
 * writes it back, so no list is cached between calls. prefs is set only by the ContentManager
 * constructor, so a ContentManager must exist before any method here runs.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

/**
 * The categories, kept as JSON in the settings that ContentManager opens. Names are unique, and
 * the display orders run from 1 to the number of categories.
 */
public class CategoryStore {
    static SharedPreferences prefs;

    /** All categories in display order. */
    public static List<CategoryModel> getAll() {
        List<CategoryModel> all = new Gson().fromJson(prefs.getString("categories", "[]"),
                new TypeToken<List<CategoryModel>>() {}.getType());
        // Orders stay between 1 and the count, so subtracting them cannot overflow.
        Collections.sort(all, (x, y) -> x.getDisplayOrder() - y.getDisplayOrder());
        return all;
    }

    private static void save(List<CategoryModel> all) {
        prefs.edit().putString("categories", new Gson().toJson(all)).apply();
    }

    private static CategoryModel find(List<CategoryModel> all, String name) {
        // Matches by exact name and returns the first match; a list without that name gives null.
        for (CategoryModel category : all)
            if (category.getName().equals(name))
                return category;
        return null;
    }

    /** The category with this name, or null. */
    public static CategoryModel findByName(String name) {
        return find(getAll(), name);
    }

    /**
     * Equals the highest order only while the orders run from 1 to n with no gaps; three
     * categories give 3.
     */
    public static int getMaxDisplayOrder() {
        return getAll().size();
    }

    /** Adds the category at the end. */
    public static void add(CategoryModel category) {
        List<CategoryModel> all = getAll();
        // With two stored categories the new one gets order 3, whatever order the caller had set.
        category.setDisplayOrder(all.size() + 1);
        all.add(category);
        save(all);
    }

    /** Stores the category's new display order; the one that held it takes the old one. */
    public static void update(CategoryModel category) {
        List<CategoryModel> all = getAll();
        // The name must be stored, since stored is dereferenced below.
        CategoryModel stored = find(all, category.getName());
        // This is a swap: if the category asks for order 2 and was at 4, the one holding 2 moves
        // to 4, so the orders stay a permutation of 1..n.
        for (CategoryModel other : all)
            if (other != stored && other.getDisplayOrder() == category.getDisplayOrder())
                other.setDisplayOrder(stored.getDisplayOrder());
        stored.setDisplayOrder(category.getDisplayOrder());
        save(all);
    }

    public static void rename(CategoryModel category, CategoryModel renamed) {
        List<CategoryModel> all = getAll();
        // Only the name changes and the display order is kept; the old name must be stored.
        find(all, category.getName()).setName(renamed.getName());
        save(all);
    }

    /** Removes the category; the ones after it move up. */
    public static void remove(CategoryModel category) {
        List<CategoryModel> all = getAll();
        // A name that is not stored removes nothing. The renumbering works on the sorted list, so
        // removing order 2 from 1, 2, 3 moves the old 3 to 2.
        all.remove(find(all, category.getName()));
        for (int i = 0; i < all.size(); i++)
            all.get(i).setDisplayOrder(i + 1);
        save(all);
    }
}
