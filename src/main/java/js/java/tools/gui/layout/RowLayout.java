package js.java.tools.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the components out in a fixed number of rows, filled in order from left to right; each
 * component gets its preferred size and each row is as tall as its tallest component.
 */
public class RowLayout implements LayoutManager {
    private final int rows;

    public RowLayout(int rows) {
        this.rows = rows;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layout(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // There is no smaller form: the minimum equals the preferred size.
        return layout(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        layout(parent, true);
    }

    /** Returns the size the rows take, insets included; places the components when place is set. */
    private Dimension layout(Container parent, boolean place) {
        Insets in = parent.getInsets();
        int n = parent.getComponentCount();
        // The first rows take ceil(n/rows) components each.
        int perRow = Math.max(1, (n + rows - 1) / rows);
        // With no components, perRow is 1, no row is laid and the size is the insets alone.
        int width = 0;
        int y = in.top;
        // n=7, rows=3 gives perRow 3 and rows of 3, 3 and 1. n=4 gives perRow 2 and only two rows.
        for (int first = 0; first < n; first += perRow) {
            int x = in.left;
            int height = 0;
            for (int i = first; i < Math.min(n, first + perRow); i++) {
                Component c = parent.getComponent(i);
                Dimension d = c.getPreferredSize();
                if (place) {
                    c.setBounds(x, y, d.width, d.height);
                }
                x += d.width;
                height = Math.max(height, d.height);
            }
            // The widest row sets the width. Shorter rows are not stretched to it.
            width = Math.max(width, x);
            y += height;
        }
        return new Dimension(width + in.right, y + in.bottom);
    }
}
