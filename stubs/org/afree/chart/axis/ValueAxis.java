package org.afree.chart.axis;

import java.awt.Font;
import java.awt.Paint;

import org.afree.graphics.PaintType;
import org.jfree.chart.axis.TickUnitSource;

// Stand-in for AFreeChart's ValueAxis: the members the app calls on a NumberAxis or DateAxis held as a
// ValueAxis. Both extend JFreeChart's axes, which implement all but the PaintType setters.
public interface ValueAxis {
    void setLowerBound(double min);

    void setUpperBound(double max);

    void setRange(double lower, double upper);

    void setStandardTickUnits(TickUnitSource source);

    void setLabelFont(Font font);

    void setTickLabelFont(Font font);

    void setLabelPaint(Paint paint);

    void setAxisLinePaint(Paint paint);

    void setTickLabelPaint(Paint paint);

    default void setLabelPaintType(PaintType paint) {
        setLabelPaint(paint);
    }

    default void setAxisLinePaintType(PaintType paint) {
        setAxisLinePaint(paint);
    }

    default void setTickLabelPaintType(PaintType paint) {
        setTickLabelPaint(paint);
    }
}
