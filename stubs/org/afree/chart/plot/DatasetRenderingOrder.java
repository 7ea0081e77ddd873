package org.afree.chart.plot;

// Stand-in for AFreeChart's DatasetRenderingOrder: holds the JFreeChart constant the app passes on.
public final class DatasetRenderingOrder {
    public static final org.jfree.chart.plot.DatasetRenderingOrder FORWARD = org.jfree.chart.plot.DatasetRenderingOrder.FORWARD;
}
