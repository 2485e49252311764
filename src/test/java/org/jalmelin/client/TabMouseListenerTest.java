/*
 * Checks how a tab listener maps the x of mouse events on a panel to window.hoveredTab: moving or
 * entering sets it, and leaving resets it to -1.
 */
package org.jalmelin.client;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.Test;

public class TabMouseListenerTest {

    private static MouseEvent at(JPanel panel, int id, int x) {
        return new MouseEvent(panel, id, 0, 0, x, 20, 0, false);
    }

    @Test
    public void mapsPositionsToTabsAndNoneLeftOfTheBar() throws Exception {
        // A headless GameWindow cannot be constructed; allocate one without its constructor.
        java.lang.reflect.Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        // allocateInstance runs no constructor, so every field holds its default; hoveredTab is
        // therefore set by hand.
        GameWindow window = (GameWindow) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, GameWindow.class);
        window.hoveredTab = -1;
        JPanel panel = new JPanel();
        panel.setSize(965, 41); // the bar starts at 965 / 2 - 382 = 100
        TabMouseListener listener = new TabMouseListener(window, panel);
        // With the bar starting at 100, x 100 and 208 give tab 0 and 209 gives tab 1, so a tab is
        // 109 wide; 862 - 100 = 762 falls in tab 6, and x 99 gives -1.
        int[][] positionsAndTabs = { { 100, 0 }, { 208, 0 }, { 209, 1 }, { 862, 6 }, { 99, -1 } };
        for (int[] positionAndTab : positionsAndTabs) {
            listener.mouseMoved(at(panel, MouseEvent.MOUSE_MOVED, positionAndTab[0]));
            assertEquals("x " + positionAndTab[0], positionAndTab[1], window.hoveredTab);
        }
        listener.mouseEntered(at(panel, MouseEvent.MOUSE_ENTERED, 330));
        // x 330 is 230 past the bar's start, and 230 / 109 = 2.
        assertEquals(2, window.hoveredTab);
        listener.mouseExited(at(panel, MouseEvent.MOUSE_EXITED, 330));
        assertEquals(-1, window.hoveredTab);
    }
}
