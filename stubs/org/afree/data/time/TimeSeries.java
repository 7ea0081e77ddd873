package org.afree.data.time;

// Stand-in for AFreeChart's TimeSeries: JFreeChart's (add throws on a duplicate period).
public class TimeSeries extends org.jfree.data.time.TimeSeries {
    public TimeSeries(Comparable name) {
        super(name);
    }

    public TimeSeries(Comparable name, Class timePeriodClass) {
        super(name);
    }
}
