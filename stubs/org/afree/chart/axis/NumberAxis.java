package org.afree.chart.axis;

// Stand-in for AFreeChart's NumberAxis: JFreeChart's.
public class NumberAxis extends org.jfree.chart.axis.NumberAxis implements ValueAxis {
    public NumberAxis(String label) {
        super(label);
    }
}
