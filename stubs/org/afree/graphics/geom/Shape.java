package org.afree.graphics.geom;

// Stand-in for AFreeChart's Shape: an AWT Shape, so JFreeChart takes it as is.
public interface Shape extends java.awt.Shape {
}
