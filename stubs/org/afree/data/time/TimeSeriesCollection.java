/*
 * Wraps JFreeChart's TimeSeriesCollection as an AFreeChart IntervalXYDataset.
 */
package org.afree.data.time;

import org.afree.data.xy.IntervalXYDataset;

// Stand-in for AFreeChart's TimeSeriesCollection: JFreeChart's.
public class TimeSeriesCollection extends org.jfree.data.time.TimeSeriesCollection implements IntervalXYDataset {
    public TimeSeriesCollection() {
    }

    public TimeSeriesCollection(TimeSeries series) {
        super(series);
    }
}
