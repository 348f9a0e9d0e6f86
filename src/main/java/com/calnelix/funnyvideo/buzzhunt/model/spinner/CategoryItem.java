package com.calnelix.funnyvideo.buzzhunt.model.spinner;

/**
 * A spinner row of the upload form: a name and its icon's drawable id (0 for none).
 */
public class CategoryItem {
    private String name;
    /**
     * An Android drawable resource id, not an index into the spinner.
     */
    private int imageId;

    public CategoryItem(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * The selected row's text is what the form sends.
     */
    @Override
    public String toString() {
        return name;
    }
}
