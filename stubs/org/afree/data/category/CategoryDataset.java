package org.afree.data.category;

// Stand-in for AFreeChart's CategoryDataset: JFreeChart's.
public interface CategoryDataset extends org.jfree.data.category.CategoryDataset {
}
