package org.afree.chart.plot;

// Stand-in for AFreeChart's ValueMarker: JFreeChart's.
public class ValueMarker extends org.jfree.chart.plot.ValueMarker implements Marker {
    public ValueMarker(double value) {
        super(value);
    }
}
