package org.afree.chart.plot;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.awt.Stroke;

import org.afree.graphics.PaintType;

// Stand-in for AFreeChart's Marker: the members the app calls on a ValueMarker held as a Marker,
// implemented by JFreeChart's Marker, plus the PaintType and width setters.
public interface Marker {
    void setLabelOffsetType(org.jfree.ui.LengthAdjustmentType adjustment);

    void setPaint(Paint paint);

    void setStroke(Stroke stroke);

    default void setPaintType(PaintType paint) {
        setPaint(paint);
    }

    default void setStroke(float width) {
        setStroke(new BasicStroke(width));
    }
}
