package org.afree.chart.labels;

// Stand-in for AFreeChart's StandardCategoryItemLabelGenerator: JFreeChart's.
public class StandardCategoryItemLabelGenerator extends org.jfree.chart.labels.StandardCategoryItemLabelGenerator {
}
