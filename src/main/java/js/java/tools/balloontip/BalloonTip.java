package js.java.tools.balloontip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A small bordered tip with a text, shown just below its component in the popup layer of the
 * component's window.
 */
public class BalloonTip extends JLabel {
    private final JComponent attached;

    public BalloonTip(JComponent attached) {
        this.attached = attached;
        setOpaque(true);
        setBackground(new Color(255, 255, 225));
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.DARK_GRAY),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        // Starts hidden and is not yet added to any layer.
        super.setVisible(false);
    }

    /** Showing places the tip below its component, sized to its current text. */
    @Override
    public void setVisible(boolean visible) {
        JRootPane root = SwingUtilities.getRootPane(attached);
        // Outside a window there is no root pane, and the tip is only flagged visible, not placed.
        if (visible && root != null) {
            JLayeredPane layers = root.getLayeredPane();
            if (getParent() != layers) {
                // Added once. Later calls only move it.
                layers.add(this, JLayeredPane.POPUP_LAYER);
            }
            // The component's bottom-left corner, in layered-pane coordinates.
            Point p = SwingUtilities.convertPoint(attached, 0, attached.getHeight(), layers);
            // Taken afresh on each show, so set the text before showing.
            Dimension d = getPreferredSize();
            // Kept inside the window where it is near the right edge.
            p.x = Math.max(0, Math.min(p.x, layers.getWidth() - d.width));
            setBounds(p.x, p.y, d.width, d.height);
        }
        super.setVisible(visible);
    }
}
