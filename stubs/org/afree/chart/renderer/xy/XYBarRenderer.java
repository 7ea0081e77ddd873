package org.afree.chart.renderer.xy;

// Stand-in for AFreeChart's XYBarRenderer: JFreeChart's.
public class XYBarRenderer extends org.jfree.chart.renderer.xy.XYBarRenderer implements XYItemRenderer {
    public XYBarRenderer(double margin) {
        super(margin);
    }
}
