package org.afree.graphics.geom;

import java.awt.geom.Ellipse2D;

// Stand-in for AFreeChart's OvalShape: an AWT ellipse (x, y, width, height).
public class OvalShape extends Ellipse2D.Float implements Shape {
    public OvalShape(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
