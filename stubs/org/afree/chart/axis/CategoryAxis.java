package org.afree.chart.axis;

import org.afree.graphics.PaintType;

// Stand-in for AFreeChart's CategoryAxis: JFreeChart's, plus the PaintType setters.
public class CategoryAxis extends org.jfree.chart.axis.CategoryAxis {
    public CategoryAxis(String label) {
        super(label);
    }

    public void setLabelPaintType(PaintType paint) {
        setLabelPaint(paint);
    }

    public void setAxisLinePaintType(PaintType paint) {
        setAxisLinePaint(paint);
    }

    public void setTickLabelPaintType(PaintType paint) {
        setTickLabelPaint(paint);
    }
}
