package org.afree.data.general;

// Stand-in for AFreeChart's PieDataset: JFreeChart's.
public interface PieDataset extends org.jfree.data.general.PieDataset {
}
