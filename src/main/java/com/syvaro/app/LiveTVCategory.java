/*
 * Mutable record for one live TV category: display name, item count, selection and lock flags, and
 * a category id that starts as an empty string.
 */
package com.syvaro.app;

public class LiveTVCategory {
    public String name;
    public int total;
    public boolean isSelected;
    public String categoryId;
    public boolean isLocked;

    public LiveTVCategory(String name, int total, boolean isSelected) {
        this.name = name;
        this.total = total;
        this.isSelected = isSelected;
        this.categoryId = ""; // Initialize with empty string
        this.isLocked = false; // Default to unlocked
    }
}
