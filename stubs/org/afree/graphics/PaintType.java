package org.afree.graphics;

// Stand-in for AFreeChart's PaintType: an AWT Paint, so JFreeChart takes it as is.
public interface PaintType extends java.awt.Paint {
}
