/*
 * Starts the client from a properties file: the path in the first argument, else the bundled
 * client.properties resource. The values go into the static settings of the chat, the tab labels
 * and Client before anything reads them. Then the models, the client, its window, a stat sampler
 * thread and the game server are built in that order. main ends by handing standard input to the
 * server, and exit undoes the start.
 */
package org.jalmelin.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jalmelin.TabLabels;
import org.jalmelin.client.settings.ChatConfig;
import org.jalmelin.client.settings.ChatSettings;
import org.jalmelin.client.settings.ChatType;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.server.GameServer;

/**
 * The start: reads the settings, opens the window and sets the client, the stat sampler and the
 * game server going.
 */
public final class ClientLoader {

    static StatSampler sampler;
    private static GameWindow window;

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = args.length > 0 ? new FileInputStream(args[0])
                : ClientLoader.class.getResourceAsStream("/client.properties")) {
            settings.load(in);
        }
        // A missing mode gives 1, and a non-number throws NumberFormatException; the window is
        // fixed-size in mode 1 and undecorated full-screen in mode 3.
        int mode = Integer.parseInt(settings.getProperty("mode", "1"));
        ChatComponent.setCurrentMode(mode);
        ChatSettings.mode = ChatType.valueOf(settings.getProperty("chatTabs", "ONE"));
        Client.setChatConfig(new ChatConfig(Integer.parseInt(settings.getProperty("flags", "1")),
                Boolean.parseBoolean(settings.getProperty("alternateTabIcon"))));
        TabLabels.resizable = Boolean.parseBoolean(settings.getProperty("resizable"));
        TabLabels.showRawValues = Boolean.parseBoolean(settings.getProperty("showRawValues"));
        for (int i = 0; i < TabLabels.labels.length; i++) {
            TabLabels.labels[i] = settings.getProperty("link" + i);
        }
        // Set before the window is built, since its constructor opens its archive requester on
        // this folder.
        Client.dataFolder = new File(settings.getProperty("dataFolder", "data"));
        ModelData.initModels();
        Client client = new Client();
        window = new GameWindow(client, mode);
        Client.gameWindow = window;
        sampler = new StatSampler(client);
        new Thread(sampler, "stat sampler").start();
        GameServer server = new GameServer(client, Client.dataFolder);
        server.login(settings.getProperty("playerName", "Player"));
        client.start();
        server.listen(System.in);
    }

    /** The exit: stops the sampler, clears the models, closes the window and ends with 0. */
    static void exit() {
        // sampler stays null until main has created it.
        if (sampler != null) {
            sampler.running = false;
        }
        ModelData.clearModels();
        if (window != null) {
            window.dispose();
        }
        System.exit(0);
    }
}
