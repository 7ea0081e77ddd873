package org.afree.data.xy;

// Stand-in for AFreeChart's IntervalXYDataset: JFreeChart's.
public interface IntervalXYDataset extends org.jfree.data.xy.IntervalXYDataset, XYDataset {
}
