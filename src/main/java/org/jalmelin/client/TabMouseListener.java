/*
 * Maps the mouse x position over the panel to 109-pixel slots of a bar that starts 382 pixels left
 * of the panel's centre. The slot is stored in the window's hoveredTab, and the panel repaints
 * only when that value changes. A left press inside one of the seven slots opens that tab.
 */
package org.jalmelin.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jalmelin.TabLabels;

final class TabMouseListener extends MouseAdapter {

    private final JPanel panel;
    private GameWindow window;

    public TabMouseListener(GameWindow window, JPanel panel) {
        this.window = window;
        this.panel = panel;
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
        // Worked example: width 1000 gives offset 118. x 300 gives floorDiv(182, 109) = 1, and x
        // 100 gives floorDiv(-18, 109) = -1.
        int offset = (panel.getWidth() / 2) - 382;
        // Floor division gives -1 or less left of the bar. Positions past the right end give 7 or
        // more and are stored unchecked.
        int tab = Math.floorDiv(event.getX() - offset, 109);

        if (tab != window.hoveredTab) {
            window.hoveredTab = tab;
            panel.repaint();
        }
    }

    @Override
    public final void mouseMoved(MouseEvent event) {
        int offset = (panel.getWidth() / 2) - 382;
        int tab = Math.floorDiv(event.getX() - offset, 109);

        if (tab != window.hoveredTab) {
            window.hoveredTab = tab;
            panel.repaint();
        }
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        int previous = window.hoveredTab;
        // -1 means no tab is hovered. A repaint happens only if some slot was hovered before.
        window.hoveredTab = -1;

        if (previous != window.hoveredTab) {
            panel.repaint();
        }
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isLeftMouseButton(event))
            return;
        int offset = (panel.getWidth() / 2) - 382;
        int tab = Math.floorDiv(event.getX() - offset, 109);
        // The range check keeps TabLabels.labels in bounds.
        if(tab < 0) return;
        if(tab >= 7) return;
        // Slots 0..6 index TabLabels.labels directly.
        Client.openTab(TabLabels.labels[tab]);
    }
}
