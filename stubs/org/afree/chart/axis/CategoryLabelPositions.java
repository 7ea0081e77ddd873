package org.afree.chart.axis;

// Stand-in for AFreeChart's CategoryLabelPositions: JFreeChart's, whose static factory the app calls.
public class CategoryLabelPositions extends org.jfree.chart.axis.CategoryLabelPositions {
}
