package org.afree.data.category;

// Stand-in for AFreeChart's DefaultCategoryDataset: JFreeChart's.
public class DefaultCategoryDataset extends org.jfree.data.category.DefaultCategoryDataset implements CategoryDataset {
}
