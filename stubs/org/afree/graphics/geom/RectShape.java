package org.afree.graphics.geom;

import java.awt.geom.Rectangle2D;

// Stand-in for AFreeChart's RectShape: an AWT rectangle (x, y, width, height), the area a chart is drawn in.
public class RectShape extends Rectangle2D.Float implements Shape {
    public RectShape(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
