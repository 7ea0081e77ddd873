/*
 * Forwards font and paint setters to a JFreeChart legend.
 */
package org.afree.chart.title;

import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Font;

// Stand-in for AFreeChart's LegendTitle: forwards to the JFreeChart chart's legend.
public class LegendTitle {
    private final org.jfree.chart.title.LegendTitle t;

    public LegendTitle(org.jfree.chart.title.LegendTitle t) {
        this.t = t;
    }

    public void setItemFont(Font font) {
        t.setItemFont(font);
    }

    public void setBackgroundPaintType(PaintType paint) {
        t.setBackgroundPaint(paint);
    }

    public void setItemPaintType(PaintType paint) {
        t.setItemPaint(paint);
    }
}
