/*
 * Paints up to four grey lines on each enabled side, each one a pixel further in and more opaque,
 * and reserves that much room in the insets.
 */
package js.java.tools.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A soft grey shadow on each side that is switched on, darker towards the inside.
 */
public class DropShadowBorder extends AbstractBorder {
    /**
     * Both the number of painted lines per side and the inset on each enabled side.
     */
    private static final int SIZE = 4;
    private final boolean top;
    private final boolean left;
    private final boolean bottom;
    private final boolean right;

    public DropShadowBorder(boolean top, boolean left, boolean bottom, boolean right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        for (int i = 0; i < SIZE; i++) {
            // The alpha runs 30, 60, 90, 120 for i = 0 to 3, so the outermost line is the
            // faintest.
            g.setColor(new Color(96, 96, 96, 30 + i * 30));
            if (top) {
                // Each line is shortened by i at both ends, so the lines of two adjacent sides
                // meet along the corner's diagonal.
                g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
            }
            if (left) {
                g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
            }
            if (bottom) {
                g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
            }
            if (right) {
                g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
            }
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Disabled sides reserve nothing, so the content sits right at those edges.
        insets.set(top ? SIZE : 0, left ? SIZE : 0, bottom ? SIZE : 0, right ? SIZE : 0);
        return insets;
    }
}
