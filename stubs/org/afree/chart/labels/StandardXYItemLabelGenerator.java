package org.afree.chart.labels;

// Stand-in for AFreeChart's StandardXYItemLabelGenerator: JFreeChart's.
public class StandardXYItemLabelGenerator extends org.jfree.chart.labels.StandardXYItemLabelGenerator {
}
