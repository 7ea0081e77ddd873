package org.afree.chart.renderer.xy;

import java.awt.BasicStroke;

import org.afree.graphics.PaintType;

// Stand-in for AFreeChart's XYItemRenderer: JFreeChart's, plus the PaintType and width setters.
public interface XYItemRenderer extends org.jfree.chart.renderer.xy.XYItemRenderer {
    default void setSeriesItemLabelPaintType(int series, PaintType paint) {
        setSeriesItemLabelPaint(series, paint);
    }

    default void setSeriesStroke(int series, float width) {
        setSeriesStroke(series, new BasicStroke(width));
    }
}
