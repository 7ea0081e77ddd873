package org.afree.chart.axis;

// Stand-in for AFreeChart's DateTickMarkPosition: holds the JFreeChart constant the app passes on.
public final class DateTickMarkPosition {
    public static final org.jfree.chart.axis.DateTickMarkPosition MIDDLE = org.jfree.chart.axis.DateTickMarkPosition.MIDDLE;
}
