package org.afree.data.xy;

// Stand-in for AFreeChart's XYSeriesCollection: JFreeChart's.
public class XYSeriesCollection extends org.jfree.data.xy.XYSeriesCollection implements XYDataset {
}
