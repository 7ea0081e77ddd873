package org.afree.chart.axis;

// Stand-in for AFreeChart's DateAxis: JFreeChart's.
public class DateAxis extends org.jfree.chart.axis.DateAxis implements ValueAxis {
    public DateAxis(String label) {
        super(label);
    }
}
