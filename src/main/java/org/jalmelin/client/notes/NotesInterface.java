/*
 * Creates the notes tab's widgets by id and links each parent to its children's ids, returning the
 * root's id. The note list holds a box at id 65229 and 90 text lines stacked 15 pixels apart, each
 * with four menu actions. The colour layer holds a background box, then a swatch box and a
 * clickable text for each of the 8 colours, four to a row. Each widget is created before its
 * parent's setChildren names its id.
 */
package org.jalmelin.client.notes;

import org.jalmelin.client.Client;
import org.jalmelin.client.Widget;

/**
 * Builds the notes tab's interface: the title, "No notes", the list of 90 note lines under their
 * selection box, the hidden colour choice layer and the buttons. Note line entries run
 * NoteTab.handleOption with the opcode of menu id - 2000.
 */
public final class NotesInterface {

    /** The sidebar slot of the notes tab. */
    public static final int SLOT = 3;
    public static final int ROOT = 65190, ADD = 2010, DELETE = 2011, CLEAR = 2012;
    /**
     * The first choice is the client's note colour, so there are 8 choices in all.
     */
    private static final int[] COLOURS = { Client.NOTE_COLOUR, 0xffffff, 0xff0000, 0x00ff00, 0x00c0ff, 0xffff00, 0xff00ff, 0xff8000 };

    public static int build() {
        // As wide as the root, so that a line of 30 characters fits; the scroll bar goes beside it.
        Widget list = new Widget(65228, Widget.CONTAINER, 190, 204);
        // 90 lines of 15 pixels each give 1350 pixels of scroll content.
        list.scrollMax = 90 * 15;
        // Slot 0 is the selection box and slots 1 to 90 are the lines, hence 91 entries.
        int[] lines = new int[91];
        int[] lineY = new int[91];
        lines[0] = 65229;
        new Widget(65229, Widget.BOX, 190, 0).colour = 0x6a5a40;
        for (int n = 1; n <= 90; n++) {
            Widget line = text(65229 + n, 190, "", Client.NOTE_COLOUR);
            line.actions = new String[] { "Edit", "Colour", "Delete", "Select" };
            line.actionIds = new int[] { 2003, 2002, 2001, 2004 };
            lines[n] = line.id;
            lineY[n] = (n - 1) * 15;
        }
        // A fresh array gives every child x 0, and the box in slot 0 also keeps y 0.
        list.setChildren(lines, new int[91], lineY);

        Widget layer = new Widget(65211, Widget.CONTAINER, 190, 204);
        layer.hidden = true;
        // One background plus two widgets for each of the 8 colours gives 17 slots.
        int[] choices = new int[17];
        int[] choiceX = new int[17];
        int[] choiceY = new int[17];
        Widget background = new Widget(65210, Widget.BOX, 190, 204);
        background.scrollHeight = 204;
        background.colour = 0x3e3529;
        choices[0] = background.id;
        for (int i = 0; i < COLOURS.length; i++) {
            Widget swatch = new Widget(65212 + i * 2, Widget.BOX, 36, 30);
            swatch.colour = COLOURS[i];
            swatch.scrollHeight = 30;
            Widget button = text(65213 + i * 2, 36, "", 0);
            button.height = 30;
            button.actions = new String[] { "Select colour" };
            button.actionIds = new int[] { 2002 };
            for (int j = 1; j <= 2; j++) {
                // Colour i fills slots 2i + 1 and 2i + 2 with ids 65212 + 2i and 65213 + 2i,
                // swatch then button, at one shared position so the text lies over the box.
                choices[i * 2 + j] = 65211 + i * 2 + j;
                // Four per row, 42 apart: colour 5 sits at x 14 + 1 * 42 = 56 and y 40 + 1 * 40 =
                // 80.
                choiceX[i * 2 + j] = 14 + (i % 4) * 42;
                choiceY[i * 2 + j] = 40 + (i / 4) * 40;
            }
        }
        layer.setChildren(choices, choiceX, choiceY);

        Widget root = new Widget(ROOT, Widget.CONTAINER, 190, 261);
        text(65203, 190, "", 0xff9040);
        text(65200, 190, "", Client.NOTE_COLOUR);
        button(65204, "Add note", ADD);
        button(65205, "Delete", DELETE);
        button(65206, "Clear all", CLEAR);
        // The list and the colour layer both start at y 18, so the layer covers the list once
        // unhidden; the three buttons share y 232 at x 0, 66 and 122.
        root.setChildren(new int[] { 65203, 65200, 65228, 65204, 65205, 65206, 65211 },
                new int[] { 4, 60, 0, 0, 66, 122, 0 }, new int[] { 0, 110, 18, 232, 232, 232, 18 });
        return ROOT;
    }

    private static Widget text(int id, int width, String text, int colour) {
        Widget widget = new Widget(id, Widget.TEXT, width, 15);
        widget.text = text;
        widget.colour = colour;
        return widget;
    }

    private static void button(int id, String label, int menuId) {
        Widget button = text(id, 60, label, 0xffffff);
        button.actions = new String[] { label };
        button.actionIds = new int[] { menuId };
    }
}
