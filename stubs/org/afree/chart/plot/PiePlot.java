/*
 * Forwards each call to a wrapped JFreeChart PiePlot, which does the drawing.
 */
package org.afree.chart.plot;

import java.awt.Color;

import org.afree.chart.labels.StandardPieSectionLabelGenerator;
import org.afree.data.general.PieDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Font;

// Stand-in for AFreeChart's PiePlot: forwards to a JFreeChart PiePlot.
public class PiePlot extends Plot {
    private final org.jfree.chart.plot.PiePlot p;

    public PiePlot(PieDataset dataset) {
        super(new org.jfree.chart.plot.PiePlot(dataset));
        p = (org.jfree.chart.plot.PiePlot) jfree;
    }

    public void setLabelShadowPaint(PaintType paint) {
        p.setLabelShadowPaint(paint);
    }

    /**
     * Only the Paint's ARGB color is used here, and its other settings are ignored.
     */
    public void setShadowPaint(android.graphics.Paint paint) {
        p.setShadowPaint(new Color(paint.getColor(), true));
    }

    public void setLabelFont(Font font) {
        p.setLabelFont(font);
    }

    public void setNoDataMessage(String message) {
        p.setNoDataMessage(message);
    }

    public void setCircular(boolean circular) {
        p.setCircular(circular);
    }

    public void setLabelGap(double gap) {
        p.setLabelGap(gap);
    }

    public void setSimpleLabels(boolean simple) {
        p.setSimpleLabels(simple);
    }

    public void setLabelGenerator(StandardPieSectionLabelGenerator generator) {
        p.setLabelGenerator(generator);
    }
}
