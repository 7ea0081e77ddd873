package org.afree.chart.renderer.category;

import java.awt.BasicStroke;

import org.afree.graphics.PaintType;

// Stand-in for AFreeChart's CategoryItemRenderer: JFreeChart's, plus the PaintType and width setters.
public interface CategoryItemRenderer extends org.jfree.chart.renderer.category.CategoryItemRenderer {
    default void setSeriesItemLabelPaintType(int series, PaintType paint) {
        setSeriesItemLabelPaint(series, paint);
    }

    default void setSeriesStroke(int series, float width) {
        setSeriesStroke(series, new BasicStroke(width));
    }
}
