package org.afree.data.category;

// Stand-in for AFreeChart's SlidingCategoryDataset: JFreeChart's (a window of maxColumns columns).
public class SlidingCategoryDataset extends org.jfree.data.category.SlidingCategoryDataset implements CategoryDataset {
    public SlidingCategoryDataset(CategoryDataset underlying, int firstColumn, int maxColumns) {
        super(underlying, firstColumn, maxColumns);
    }
}
