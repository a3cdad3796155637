/*
 * Plain value holder that Gson turns to and from JSON in CategoryStore and AppIntentService, where
 * the name is what identifies a category.
 */
package unnamed;

/**
 * A home screen category: its name and its place among the categories, from 1 up.
 */
public class CategoryModel {
    private String name;
    private int displayOrder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Copies field by field, so later changes to the copy's name or order leave the original
     * unchanged.
     */
    public CategoryModel copy() {
        CategoryModel copy = new CategoryModel();
        copy.name = name;
        copy.displayOrder = displayOrder;
        return copy;
    }
}
