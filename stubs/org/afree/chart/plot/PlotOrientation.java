package org.afree.chart.plot;

// Stand-in for AFreeChart's PlotOrientation: holds the JFreeChart constant the app passes on.
public final class PlotOrientation {
    public static final org.jfree.chart.plot.PlotOrientation VERTICAL = org.jfree.chart.plot.PlotOrientation.VERTICAL;
}
