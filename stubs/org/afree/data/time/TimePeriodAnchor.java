package org.afree.data.time;

// Stand-in for AFreeChart's TimePeriodAnchor: holds the JFreeChart constant the app passes on.
public final class TimePeriodAnchor {
    public static final org.jfree.data.time.TimePeriodAnchor MIDDLE = org.jfree.data.time.TimePeriodAnchor.MIDDLE;
}
