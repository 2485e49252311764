/*
 * Draws the chatbox option bar and adds its right-click menu entries. drawPanel paints the
 * background, the selected and hovered tab sprites, the screenshot highlight, the tab labels, and
 * a state line coloured from the client's chat settings. update returns at once when the parent is
 * hidden; otherwise it sets client.hoveredChatTab, which drawPanel reads on its next call, and
 * appends to client.menuActions, menuIds and menuCount. Hit tests use the parent's raw position,
 * while drawing uses getX and getY.
 */
package org.jalmelin.client.chatbox;

import org.jalmelin.client.Client;
import org.jalmelin.client.graphics.SpriteCache;
import org.jalmelin.client.ui.chat.ChatModes;

public final class ChatOptionsPanel {

    /**
     * Tab names, parallel to labelOffsets; index 7 is the screenshot button and has no option
     * menu.
     */
    private final String[] labels;

    /**
     * X offsets from the parent's left edge; tabs 0 to 6 sit 57 pixels apart.
     */
    private final int[] labelOffsets;

    private final String[] stateLabels;

    /**
     * Indexed by the same setting value as stateLabels, so each state text keeps a fixed colour.
     */
    private final int[] stateColors;

    private final String[][] optionLabels;

    private final int[][] optionIds;

    private ChatboxWidget parent;

    public ChatOptionsPanel(final ChatboxWidget parent) {
        this.parent = parent;
        labels = new String[] { "All", "Game", "Public", "Private", "Clan", "Trade", "Duel", "Screenshot" };
        labelOffsets = new int[] { 5, 62, 119, 176, 233, 290, 347, 430 };
        stateLabels = new String[] { "On", "Friends", "Off", "Hide", "All" };
        stateColors = new int[] { 0xFF00, 0xFFFF00, 0xFF0000, 0xFFFF, 0xFFFF00, 0xFF00 };
        // One row per tab 0 to 6, read by update; optionIds below has the same shape and gives
        // each entry's menu id.
        optionLabels = new String[][] { { "View All" }, { "View Game" }, { "Hide Public", "Off Public", "Friends Public", "On Public", "View Public" }, { "Off Private", "Friends Private", "On Private", "View Private" }, { "Off Clan chat", "Friends Clan chat", "On Clan chat", "View Clan chat" }, { "Off Trade", "Friends Trade", "On Trade", "View Trade" }, { "Off Duel", "Friends Duel", "On Duel", "View Duel" } };
        optionIds = new int[][] { { 999 }, { 998 }, { 997, 996, 995, 994, 993 }, { 992, 991, 990, 989, }, { 1003, 1002, 1001, 1000 }, { 987, 986, 985, 984 }, { 983, 982, 981, 980 } };
    }

    public final void drawPanel(final Client client, final int mode) {
        // The background sprite is skipped in MODE_ONE.
        if (mode != ChatModes.MODE_ONE) {
            SpriteCache.getSprite(4).drawSprite(parent.getX() + 5, parent.getY() + 143);
        }
        // Only tabs 0 to 6 index labelOffsets; any other value, such as -1, draws nothing.
        switch (client.selectedChatTab) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                SpriteCache.getSprite(1).drawSprite(parent.getX() + labelOffsets[client.selectedChatTab], parent.getY() + 143);
                break;
        }
        // When the hovered tab is the selected one, a different sprite marks it than when it is
        // another tab.
        if (client.hoveredChatTab == client.selectedChatTab) {
            switch (client.hoveredChatTab) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    SpriteCache.getSprite(2).drawSprite(parent.getX() + labelOffsets[client.hoveredChatTab], parent.getY() + 143);
                    break;
            }
        } else {
            switch (client.hoveredChatTab) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    SpriteCache.getSprite(0).drawSprite(parent.getX() + labelOffsets[client.hoveredChatTab], parent.getY() + 143);
                    break;
            }
        }
        // The screenshot button is highlighted only while the pointer is over sprite 17.
        if (client.isHit(false, SpriteCache.getSprite(17), parent.getRawX() + 404, parent.getRawY() + 143)) {
            SpriteCache.getSprite(17).drawSprite(parent.getX() + 404, parent.getY() + 143);
        }
        for (int index = 0; index < 8; index++) {
            // All, Game and Screenshot have no state line, so their label sits lower, at 157
            // instead of 154.
            client.fontRenderer.drawString(0xFFFFFF, parent.getX() + labelOffsets[index] + 28, labels[index], parent.getY() + (index < 2 || index == 7 ? 157 : 154), true);
        }
        for (int index = 0; index < 5; index++) {
            // Index i is drawn under tab i + 2: 142 is the two-tab step of 114 plus the 28-pixel
            // label inset. For example, index 0 lands at 5 + 142 = 147, the Public label's x.
            client.fontRenderer.drawString(stateColors[getSettingValue(index, client)], parent.getX() + 142 + labelOffsets[index], stateLabels[getSettingValue(index, client)], parent.getY() + 164, true);
        }
    }

    /**
     * Maps a state-line index to a setting: 0 Public, 1 Private, 2 Clan (always 0, which shows
     * "On"), 3 Trade, 4 Duel.
     */
    private static int getSettingValue(int i, Client client) {
        if (i == 0) {
            return client.publicChatSetting;
        } else if (i == 1) {
            return client.privateChatSetting;
        } else if (i == 2) {
            return 0;
        } else if (i == 3) {
            return client.tradeChatSetting;
        } else {
            return client.duelChatSetting;
        }
    }

    /**
     * Updates the hovered tab and adds the menu options of the tab under the mouse.
     */
    public final void update(final Client client) {
        if (!parent.isVisible()) {
            return;
        }
        // Each miss writes -1 before the next tab is tried, so the hovered tab ends at -1 when no tab is
        // hovered.
        for (int index = 0; index < 7; index++) {
            // Each tab is hit-tested against sprite 0's bounds at its offset.
            if (client.isHit(false, SpriteCache.getSprite(0), parent.getRawX() + labelOffsets[index], parent.getRawY() + 143)) {
                client.hoveredChatTab = index;
                client.setChatDirty(true);
                break;
            }
            client.hoveredChatTab = -1;
            client.setChatDirty(true);
        }
        // The area runs from x 404 to 515 inclusive and covers the bottom 23 pixels of the canvas;
        // a click state of 1 there takes a screenshot.
        if (client.mouseClickState == 1 && SkillOrbOverlay.isWithin(client, 404, Client.canvasHeight - 23, 515, Client.canvasHeight)) {
            client.takeScreenshot();
        }
        // Hovering over that same area adds the screenshot entry, with id 1414, to the menu.
        if (client.mouseX >= 404 && client.mouseX <= 515 && client.mouseY >= Client.canvasHeight - 23 && client.mouseY <= Client.canvasHeight) {
            client.menuActions[client.menuCount] = "Take a screenshot";
            client.menuIds[client.menuCount] = 1414;
            client.menuCount++;
        }
        for (int index = 0; index < 7; index++) {
            // Every tab whose bounds hold the pointer appends all of its options in row order. For
            // example, tab 2 adds five entries, 997 down to 993.
            if (client.isHit(false, SpriteCache.getSprite(0), parent.getRawX() + labelOffsets[index], parent.getRawY() + 143)) {
                for (int j = 0; j < optionLabels[index].length; j++) {
                    client.menuActions[client.menuCount] = optionLabels[index][j];
                    client.menuIds[client.menuCount] = optionIds[index][j];
                    client.menuCount++;
                }
            }
        }
    }
}
