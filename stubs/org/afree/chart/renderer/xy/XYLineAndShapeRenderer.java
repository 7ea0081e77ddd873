package org.afree.chart.renderer.xy;

// Stand-in for AFreeChart's XYLineAndShapeRenderer: JFreeChart's.
public class XYLineAndShapeRenderer extends org.jfree.chart.renderer.xy.XYLineAndShapeRenderer
        implements XYItemRenderer {
}
