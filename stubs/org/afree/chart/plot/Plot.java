package org.afree.chart.plot;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.afree.graphics.PaintType;
import org.jfree.chart.renderer.AbstractRenderer;

// Stand-in for AFreeChart's Plot: base of the plot facades, each wrapping the JFreeChart plot that draws.
// Every axis and renderer in those plots is an org.afree one, so the facades' getters cast them back.
public abstract class Plot {
    private static final Color SHOWN_LABEL = new Color(0xff000000, true);
    private static final Color HIDDEN_LABEL = new Color(0, true);
    public final org.jfree.chart.plot.Plot jfree;
    // Every renderer given to the plot, for setItemLabelsShown.
    final List<Object> renderers = new ArrayList<Object>();

    Plot(org.jfree.chart.plot.Plot jfree) {
        this.jfree = jfree;
    }

    public void setBackgroundPaintType(PaintType paint) {
        jfree.setBackgroundPaint(paint);
    }

    // For DemoView: shows in black, or hides again, the series item labels the app painted transparent.
    public void setItemLabelsShown(boolean shown) {
        for (Object renderer : renderers) {
            AbstractRenderer r = (AbstractRenderer) renderer;
            for (int s = 0; r.getSeriesItemLabelPaint(s) != null; s++) {
                Color c = (Color) r.getSeriesItemLabelPaint(s);
                if (shown ? 0 == c.getAlpha() : SHOWN_LABEL == c) {
                    r.setSeriesItemLabelPaint(s, shown ? SHOWN_LABEL : HIDDEN_LABEL);
                }
            }
        }
    }
}
