package org.afree.data.xy;

// Stand-in for AFreeChart's XYDataset: JFreeChart's.
public interface XYDataset extends org.jfree.data.xy.XYDataset {
}
