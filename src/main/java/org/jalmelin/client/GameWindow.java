package org.jalmelin.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.FilteredImageSource;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * The client's window: the link tab bar in the north and the game canvas in the centre.
 */
public final class GameWindow extends JFrame {

    static Image[] tabBackgrounds = new Image[2];
    static Image[] tabLabelImages = new Image[7];

    /** The link tab under the mouse, -1 none. */
    int hoveredTab = -1;
    public final ArchiveRequester requester;

    GameWindow(Client client, int mode) throws IOException {
        super("Client");
        requester = new ArchiveRequester(Client.dataFolder);
        for (int i = 0; i < tabBackgrounds.length; i++) {
            tabBackgrounds[i] = loadImage("/tabs/background" + i + ".png");
        }
        for (int i = 0; i < tabLabelImages.length; i++) {
            tabLabelImages[i] = loadImage("/tabs/label" + i + ".png");
        }
        TabBarPanel bar = new TabBarPanel(this);
        bar.setPreferredSize(new Dimension(765, 41));
        TabMouseListener listener = new TabMouseListener(this, bar);
        bar.addMouseListener(listener);
        bar.addMouseMotionListener(listener);
        add(bar, BorderLayout.NORTH);
        client.setPreferredSize(new Dimension(765, 503));
        add(client, BorderLayout.CENTER);
        setResizable(mode != 1);
        setUndecorated(mode == 3);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                new ExitTask().exitClient();
            }
        });
        // the keys go to the canvas, also when the window is brought forward by a notification
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent event) {
                client.requestFocusInWindow();
            }
        });
        pack();
        if (mode == 3) {
            setBounds(getGraphicsConfiguration().getBounds());
        } else {
            setLocationRelativeTo(null);
        }
        setVisible(true);
        client.requestFocusInWindow();
    }

    /** An image resource with its magenta key colour made transparent. */
    private static Image loadImage(String name) throws IOException {
        return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(
                ImageIO.read(GameWindow.class.getResource(name)).getSource(), new ColorKeyFilter(Color.MAGENTA)));
    }
}
