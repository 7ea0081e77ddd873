package org.afree.chart.annotations;

import org.afree.graphics.PaintType;

// Stand-in for AFreeChart's XYTextAnnotation: JFreeChart's, plus the PaintType setter.
public class XYTextAnnotation extends org.jfree.chart.annotations.XYTextAnnotation {
    public XYTextAnnotation(String text, double x, double y) {
        super(text, x, y);
    }

    public void setPaintType(PaintType paint) {
        setPaint(paint);
    }
}
