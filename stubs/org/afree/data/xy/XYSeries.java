package org.afree.data.xy;

// Stand-in for AFreeChart's XYSeries: JFreeChart's (add throws on a duplicate x unless allowed).
public class XYSeries extends org.jfree.data.xy.XYSeries {
    public XYSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
        super(key, autoSort, allowDuplicateXValues);
    }
}
