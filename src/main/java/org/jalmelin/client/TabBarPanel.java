package org.jalmelin.client;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

final class TabBarPanel extends JPanel {

    private GameWindow window;

    TabBarPanel(GameWindow window) {
        this.window = window;
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        final int centerX = getWidth() / 2;
        // Seven tabs of 109 px span 763 px, so starting 382 px left of centre centres the bar.
        // TabMouseListener uses the same geometry.
        final int barStart = centerX - 382;

        // Black strip behind the tabs
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, getWidth(), 41);  // Full panel width, 41 pixels high

        for (int index = 0; index < 7; index++) {
            // Highlighted background for the tab under the mouse, plain background for the others
            graphics.drawImage(window.hoveredTab == index ? GameWindow.tabBackgrounds[1] : GameWindow.tabBackgrounds[0],
                    barStart + index * 109, 0, null);

            // Draw the tab label image
            graphics.drawImage(GameWindow.tabLabelImages[index], barStart + index * 109, 0, null);
        }
    }
}
