/*
 * display builds and shows the window on the Swing event thread, so it can be called from any
 * thread. The sender in bold sits above the message in an HTML label, and both are escaped so
 * their text shows as typed.
 */
package org.jalmelin.notification;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A small undecorated window in the bottom right corner of the screen that shows a private
 * message; clicking it runs its callback and closes it.
 */
public final class Notification {

    /** What a click on the notification does. */
    public interface PromptCallback {
        void execute();
    }

    private final String sender;
    private final String message;
    private final PromptCallback callback;

    public Notification(String sender, String message, PromptCallback callback) {
        this.sender = sender;
        this.message = message;
        this.callback = callback;
    }

    public void display() {
        SwingUtilities.invokeLater(() -> {
            JWindow window = new JWindow();
            JLabel label = new JLabel("<html><b>" + escape(sender) + "</b><br>" + escape(message) + "</html>");
            label.setOpaque(true);
            label.setBackground(new Color(0x3e3529));
            label.setForeground(Color.WHITE);
            label.setBorder(BorderFactory.createLineBorder(new Color(0x8a7350), 4));
            window.add(label);
            window.setSize(260, 70);
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            // Leaves a 10-pixel gap from the right and bottom of the usable screen area, which
            // excludes taskbars: a 1920 by 1040 area at 0, 0 puts the window at 1650, 960.
            window.setLocation(screen.x + screen.width - 270, screen.y + screen.height - 80);
            window.setAlwaysOnTop(true);
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    // Disposing before the callback closes the window even if the callback throws.
                    window.dispose();
                    callback.execute();
                }
            });
            window.setVisible(true);
        });
    }

    private static String escape(String text) {
        // Ampersands go first so that the entities added for less-than signs are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
