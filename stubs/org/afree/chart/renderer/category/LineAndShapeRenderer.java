package org.afree.chart.renderer.category;

import java.awt.BasicStroke;

// Stand-in for AFreeChart's LineAndShapeRenderer: JFreeChart's, plus a width setter.
public class LineAndShapeRenderer extends org.jfree.chart.renderer.category.LineAndShapeRenderer
        implements CategoryItemRenderer {
    public void setBaseStroke(float width) {
        setBaseStroke(new BasicStroke(width));
    }
}
