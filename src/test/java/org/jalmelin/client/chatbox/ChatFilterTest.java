/*
 * Exercises the chatbox filters, the tab strip, the menu drawn over the chat and the rank icons
 * through a real Client, with a local player Me and one friend Pal. Filters are chosen by placing
 * one menu entry and running it. What the chatbox shows is read back from Client.chatScrollMax, or
 * from the current target's pixels after a frame.
 */
package org.jalmelin.client.chatbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.jalmelin.client.Client;
import org.jalmelin.client.graphics.Rasterizer;
import org.jalmelin.client.mob.Player;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.client.ui.chat.ChatModes;
import org.junit.Before;
import org.junit.Test;

public class ChatFilterTest {

    private Client client;

    @Before
    public void setUp() {
        // The mode is static and outlives a test, so it is reset before each client is made.
        ChatComponent.setCurrentMode(ChatModes.MODE_ONE);
        client = new Client();
        Client.localPlayer = new Player("Me", 0, 0, null, true);
        client.friends.add("Pal");
    }

    /** The lines the chatbox counts as shown, read from its scroll height (0 below 8). */
    private int shown() {
        client.setChatDirty(true);
        client.processFrame();
        // Any value other than 0x6f is 12 plus 14 per line: 10 lines give 152, and (152 - 12) / 14
        // = 10.
        return Client.chatScrollMax == 0x6f ? 0 : (Client.chatScrollMax - 12) / 14;
    }

    private void choose(int menuId) {
        // Emptying the menu first puts the chosen id at index 0, which doAction(0) then runs.
        client.menuCount = 0;
        client.addMenu("", menuId, 0);
        client.doAction(0);
    }

    /** Presses the button where the mouse is and runs the frame that handles it. */
    private void pressAtTheMouse(int button) {
        client.getMouseListeners()[0].mousePressed(new MouseEvent(client, MouseEvent.MOUSE_PRESSED, 0, 0,
                client.mouseX, client.mouseY, 1, false, button));
        client.processFrame();
    }

    private void add(int type, String name, int count) {
        for (int i = 0; i < count; i++) {
            // Every line has the same text, so only type and name tell them apart.
            client.sendMessage("line", type, name);
        }
    }

    @Test
    public void viewsAndFiltersChooseTheLinesShown() {
        add(0, "", 10);
        add(2, "Stranger", 10);
        add(2, "Pal", 10);
        add(3, "Stranger", 10);
        add(4, "Stranger", 10);
        add(8, "Stranger", 10);
        add(16, "", 10);
        // All 70 lines show before any filter is chosen.
        assertEquals(70, shown());
        choose(998); // View Game
        assertEquals(10, shown());
        choose(993); // View Public
        assertEquals(20, shown());
        choose(995); // Friends Public
        // Friends keeps only the 10 public lines from Pal.
        assertEquals(10, shown());
        choose(996); // Off Public
        assertEquals(0, shown());
        choose(989); // View Private
        assertEquals(10, shown());
        choose(992); // Off Private
        assertEquals(0, shown());
        choose(984); // View Trade
        assertEquals(10, shown());
        choose(986); // Friends Trade
        // Every trade line comes from Stranger, who is not a friend, so none show.
        assertEquals(0, shown());
        choose(980); // View Duel
        assertEquals(10, shown());
        choose(1000); // View Clan
        assertEquals(10, shown());
        choose(999); // View All: game, duel, clan
        // Public and private are still off and trade is friends only, so only game, duel and clan
        // lines remain: 30.
        assertEquals(30, shown());
    }

    @Test
    public void clickingTheOpenTabAgainHidesTheChatOutsideFixedMode() {
        ChatComponent.setCurrentMode(ChatModes.MODE_TWO);
        // The first click opens Public and leaves the chatbox clean; the second, on the already
        // open tab, marks it dirty; choosing All cleans it again.
        choose(993);
        assertFalse(client.chatbox.isDirty());
        choose(993);
        assertTrue(client.chatbox.isDirty());
        choose(999);
        assertFalse(client.chatbox.isDirty());
        ChatComponent.setCurrentMode(ChatModes.MODE_ONE);
    }

    @Test
    public void reclickingTheOpenTabOfTheStripClosesItOutsideFixedMode() {
        ChatComponent.setCurrentMode(ChatModes.MODE_TWO);
        client = new Client();
        // Slot 0 first, so the first press is a change of tab and not a re-click.
        Client.setSelectedSlot(0);
        for (int click = 0; click < 2; click++) {
            client.mouseX = 560; // the second tab of the upper row, slot 2
            client.mouseY = 440;
            pressAtTheMouse(MouseEvent.BUTTON1);
            // The first press selects slot 2; the second, on the same tab, leaves no slot
            // selected, -1.
            assertEquals(click == 0 ? 2 : -1, Client.selectedSlot);
        }
        assertTrue(client.chatButton.isDirty());
        ChatComponent.setCurrentMode(ChatModes.MODE_ONE);
    }

    @Test
    public void theOpenMenuOverTheChatFollowsTheMouseInFixedMode() {
        shown();
        // Chat image rows are screen y minus 338, as the pixel checks below subtract it.
        client.mouseX = 119 + 10;
        client.mouseY = 338 + 148;
        client.processFrame();
        pressAtTheMouse(MouseEvent.BUTTON3);
        // A right-click there opens the menu in screen area 2.
        assertEquals(2, client.menuScreenArea);
        // The menu's bottom comes to 503, 15 pixels per entry plus 22: with 3 entries the top is
        // 503 - 45 - 22 = 436.
        int top = 503 - 15 * client.menuCount - 22;
        client.mouseY = top + 25;
        client.processFrame();
        // Makes the chat image the current target, so Rasterizer.pixels and width are its own.
        client.chatImageProducer.initDrawingArea();
        // The first entry's rows, top + 18 to top + 33, under the mouse at top + 25, hold yellow;
        // from the last entry's rows down to row 165 none do.
        assertTrue(yellowIn(top + 18 - 338, top + 33 - 338));
        assertFalse(yellowIn(top + 18 + 15 * (client.menuCount - 1) - 338, 165));
    }

    /** True when a row of the current target from y0 to y1 holds a yellow pixel. */
    private static boolean yellowIn(int y0, int y1) {
        // Whole rows are scanned, from y0 up to but not including y1.
        for (int i = y0 * Rasterizer.width; i < y1 * Rasterizer.width; i++) {
            if ((Rasterizer.pixels[i] & 0xffffff) == 0xffff00) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRankTagSelectsItsIcon() {
        // The tag length runs from the first @ through the closing one: @cr2@ is 5 and @cr12@ is
        // 6.
        assertEquals(5, Client.getRankTagLength("@cr2@Bob"));
        assertEquals(6, Client.getRankTagLength("@cr12@Bob"));
        assertEquals(12, Client.getRankIcon("@cr12@", true));
        client.sendMessage("hi", 2, "@cr2@Bob");
        shown();
        client.chatImageProducer.initDrawingArea();
        // After a line tagged @cr2@, pixel 40 of icon 2 appears in the chat image and that of icon
        // 1 does not.
        assertTrue(contains(Client.rankIcons[2].pixels[40]));
        assertFalse(contains(Client.rankIcons[1].pixels[40]));
    }

    /** True when a pixel has the colour, give or take the 255 of 256 alpha of the icons. */
    private static boolean contains(int colour) {
        for (int pixel : Rasterizer.pixels) {
            // Each channel may differ by at most 1 from the wanted colour.
            if (Math.abs((pixel >> 16) - (colour >> 16)) < 2 && Math.abs((pixel >> 8 & 0xff) - (colour >> 8 & 0xff)) < 2
                    && Math.abs((pixel & 0xff) - (colour & 0xff)) < 2) {
                return true;
            }
        }
        return false;
    }
}
