package org.afree.chart.renderer.category;

// Stand-in for AFreeChart's BarRenderer: JFreeChart's.
public class BarRenderer extends org.jfree.chart.renderer.category.BarRenderer implements CategoryItemRenderer {
}
