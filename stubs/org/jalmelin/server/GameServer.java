package org.jalmelin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jalmelin.client.Client;
import org.jalmelin.client.cache.definition.EntityDefinition;
import org.jalmelin.client.cache.node.Node;
import org.jalmelin.client.cache.node.NodeList;
import org.jalmelin.client.graphics.text.TextUtils;
import org.jalmelin.client.mob.Player;
import org.jalmelin.client.world.entity.ExperienceCounter;
import org.jalmelin.client.world.entity.Npc;

/**
 * STAND-IN for the game server, which is not part of this project. At login it places the local
 * player and hands back the saved notes (data folder, notes.txt); then it reads server events as
 * text lines (see README) and applies each to the client as the server's packet would. It takes
 * what the client sends: public chat (echoed back), private messages, the amount and name prompts'
 * text and the continue clicks (printed) and the notes.
 */
public final class GameServer {

    private static final EntityDefinition PLAYER_DEFINITION = new EntityDefinition();

    private final Client client;
    private final File notesFile;

    public GameServer(Client client, File dataFolder) {
        this.client = client;
        notesFile = new File(dataFolder, "notes.txt");
        client.server = this;
    }

    public void login(String name) throws IOException {
        synchronized (client) {
            Client.localPlayer = new Player(name, 52 * 128 + 64, 52 * 128 + 64, null, true);
            client.gameState = 30;
            client.setSkillLevel(3, 990, 990);
            client.setSkillLevel(5, 99, 99);
            client.setSkillLevel(23, 99, 99);
            if (notesFile.exists()) {
                for (String line : Files.readAllLines(notesFile.toPath(), StandardCharsets.UTF_8)) {
                    client.restoreNote(line.substring(7), Integer.parseInt(line.substring(0, 6), 16));
                }
            }
        }
    }

    /** Reads events from the stream until it ends, on a thread of its own. */
    public void listen(InputStream in) {
        Thread thread = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null;) {
                    if (!line.isBlank() && !apply(line)) {
                        System.err.println("Unknown event: " + line);
                    }
                }
            } catch (IOException e) {
                System.err.println("Events: " + e);
            }
        }, "game server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Applies one event line; false when it is not understood. */
    public boolean apply(String line) {
        String[] f = line.trim().split("\\s+");
        try {
            synchronized (client) {
                return apply(f, line.trim());
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    private boolean apply(String[] f, String line) {
        switch (f[0]) {
        case "chat":
            client.sendMessage(rest(line, 3), Integer.parseInt(f[1]), f[2].equals("-") ? "" : f[2]);
            return true;
        case "clanchat":
            client.sendMessage(rest(line, 5), 2, f[1], f[2], Integer.parseInt(f[3], 16), Integer.parseInt(f[4]));
            return true;
        case "rank":
            client.myRankIcon = Integer.parseInt(f[1]);
            client.myCrownIcon = Integer.parseInt(f[2]);
            return true;
        case "player": {
            int index = Integer.parseInt(f[1]);
            if (client.players[index] == null) {
                client.playerIndices[client.playerCount++] = index;
            }
            client.players[index] = new Player("", tile(f[2]), tile(f[3]), PLAYER_DEFINITION, true);
            return true;
        }
        case "npc": {
            int index = Integer.parseInt(f[1]);
            if (client.npcs[index] == null) {
                client.npcIndices[client.npcCount++] = index;
            }
            client.npcs[index] = new Npc(f[2], tile(f[3]), tile(f[4]));
            return true;
        }
        case "item": {
            int x = Integer.parseInt(f[1]);
            int y = Integer.parseInt(f[2]);
            if (client.groundItems[client.plane][x][y] == null) {
                client.groundItems[client.plane][x][y] = new NodeList();
            }
            client.groundItems[client.plane][x][y].insertBack(new Node());
            return true;
        }
        case "friend": {
            long hash = TextUtils.nameToLong(f[1]);
            int index = 0;
            while (index < client.friendCount && client.friendNameHashes[index] != hash) {
                index++;
            }
            if (index == client.friendCount) {
                client.friends.add(f[1]);
                client.friendNameHashes[client.friendCount++] = hash;
            }
            client.friendWorlds[index] = Integer.parseInt(f[2]);
            return true;
        }
        case "hint":
            return hint(f);
        case "hinticon":
            client.hintTileX[client.hintCount] = Integer.parseInt(f[1]);
            client.hintTileY[client.hintCount] = Integer.parseInt(f[2]);
            client.hintIcons[client.hintCount++] = client.markerIcon;
            return true;
        case "flag":
            client.destTileX = Integer.parseInt(f[1]);
            client.destTileY = Integer.parseInt(f[2]);
            return true;
        case "skill":
            client.setSkillLevel(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]));
            return true;
        case "run":
            client.runEnergy = Integer.parseInt(f[1]);
            return true;
        case "poison":
            client.poisoned = f[1].equals("1");
            client.venomed = f[1].equals("2");
            return true;
        case "xp":
            ExperienceCounter.addDrop(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            return true;
        case "amount":
        case "name":
            client.inputDialogState = f[0].equals("amount") ? 1 : 2;
            client.amountPromptTitle = f.length > 1 ? rest(line, 1) : null;
            client.amountInput = "";
            client.setChatDirty(true);
            return true;
        case "continue":
            client.continueMessage = rest(line, 1);
            client.setChatDirty(true);
            return true;
        case "flash":
            if (!f[1].equals("off")) {
                client.flashPhase = Integer.parseInt(f[1]);
            }
            client.flashing = !f[1].equals("off");
            return true;
        default:
            return false;
        }
    }

    private boolean hint(String[] f) {
        switch (f[1]) {
        case "off":
            client.hintArrowType = 0;
            return true;
        case "player":
            client.hintArrowType = 1;
            client.hintPlayerIndex = Integer.parseInt(f[2]);
            return true;
        case "tile":
            client.hintArrowType = 2;
            client.flagBaseX = 0;
            client.flagBaseY = 0;
            client.flagX = Integer.parseInt(f[2]);
            client.flagY = Integer.parseInt(f[3]);
            return true;
        case "npc":
            client.hintArrowType = 10;
            client.hintNpcIndex = Integer.parseInt(f[2]);
            return true;
        default:
            return false;
        }
    }

    /** A tile's centre in world units. */
    private static int tile(String value) {
        return Integer.parseInt(value) * 128 + 64;
    }

    /** The words of the line from word index on, spaces kept. */
    private static String rest(String line, int index) {
        String text = line;
        for (int i = 0; i < index; i++) {
            text = text.substring(text.indexOf(' ')).trim();
        }
        return text;
    }

    public void sendPublicChat(String text) {
        String name = Client.localPlayer.name;
        client.sendMessage(text, 2, client.myRankIcon > 0 ? "@cr" + client.myRankIcon + "@" + name : name);
    }

    public void sendPrivateMessage(String name, String text) {
        System.out.println("private message to " + name + ": " + text);
    }

    /** The text entered in the amount prompt, or the name prompt when name is set. */
    public void sendAmountInput(boolean name, String text) {
        System.out.println((name ? "name " : "amount ") + text);
    }

    /** The continue message was clicked away. */
    public void sendContinue() {
        System.out.println("continue");
    }

    /** Keeps the notes for the next login. */
    public void saveNotes(List<String> texts, List<Integer> colours) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            lines.add(String.format("%06x %s", colours.get(i), texts.get(i)));
        }
        try {
            notesFile.getParentFile().mkdirs();
            Files.write(notesFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Notes not kept: " + e);
        }
    }
}
