package org.afree.data.general;

// Stand-in for AFreeChart's DefaultPieDataset: JFreeChart's.
public class DefaultPieDataset extends org.jfree.data.general.DefaultPieDataset implements PieDataset {
}
