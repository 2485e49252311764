/*
 * Drives the notes tab through NoteTab.addNote, handleOption (a widget id and an option number),
 * replaceNote, deleteSelected and clearAll. It then checks the wrapped text in the line widgets
 * read by line(i), the counter and empty-list widgets, and the static Client.noteTexts and
 * Client.noteColours lists. Notes fill consecutive lines, so each edit or delete must shift later
 * notes and blank the freed lines. Static client state is reset in setUp and tearDown so tests do
 * not see each other's notes, selection, selected slot or player.
 */
package org.jalmelin.client.notes;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.jalmelin.client.Client;
import org.jalmelin.client.Widget;
import org.jalmelin.client.mob.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NoteTabTest {

    private static final String LONG = words(3);

    private Client client;
    private NoteTab notes;

    @Before
    public void setUp() {
        // The note lists and the selection are static, so without this they would carry notes from
        // the previous test.
        Client.noteTexts.clear();
        Client.noteColours.clear();
        client = new Client();
        notes = client.notes;
        NoteTab.clearSelection();
    }

    /** n words of 16 letters, one line each. */
    private static String words(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Word i is the letter 'a' + i sixteen times, joined by single spaces; words(2) is 16
            // a's, a space, then 16 b's.
            text.append(i == 0 ? "" : " ").append(String.valueOf((char) ('a' + i)).repeat(16));
        }
        return text.toString();
    }

    @After
    public void tearDown() {
        Client.setSelectedSlot(0);
        Client.localPlayer = null;
    }

    private static String line(int i) {
        return Widget.cache[65230 + i].text;
    }

    private void add(int count, String text) {
        for (int i = 0; i < count; i++) {
            notes.addNote(client, text, Client.NOTE_COLOUR, true);
        }
    }

    @Test
    public void addWrapsEveryWordAndSelectsTheWholeNote() {
        add(1, "first");
        add(1, words(4));
        assertEquals(Arrays.asList("first", "aaaaaaaaaaaaaaaa ", "bbbbbbbbbbbbbbbb ", "cccccccccccccccc ",
                "dddddddddddddddd", ""), Arrays.asList(line(0), line(1), line(2), line(3), line(4), line(5)));
        assertEquals("Notes (2/30)", Widget.cache[65203].text);
        assertEquals("", Widget.cache[65200].text);
        assertEquals(Arrays.asList("first", words(4)), Client.noteTexts);
        notes.handleOption(client, 65232, 4);
        assertEquals(14, Widget.cache[65228].childY[0]);
        assertEquals(60, Widget.cache[65229].scrollHeight);
    }

    @Test
    public void aWordLongerThanALineKeepsEveryCharacter() {
        add(1, "Guide: https://localhost/guides/fletching-guide ");
        add(1, "abcdefghijklmnopqrstuvwxyz0123456789  two spaces");
        // Both lines are cut after 30 characters, inside a word where no space fits, and the
        // trailing and double spaces are kept.
        assertEquals(Arrays.asList("Guide: https://localhost/guide", "s/fletching-guide ",
                "abcdefghijklmnopqrstuvwxyz0123", "456789  two spaces"), Arrays.asList(line(0), line(1), line(2), line(3)));
    }

    @Test
    public void colourIsPickedOnTheLayer() {
        add(2, LONG);
        notes.handleOption(client, 65234, 2);
        assertEquals(false, Widget.cache[65211].hidden);
        notes.handleOption(client, 65217, 2);
        assertEquals(true, Widget.cache[65211].hidden);
        assertEquals(0xff0000, Widget.cache[65233].colour);
        assertEquals(0xff0000, Widget.cache[65235].colour);
        assertEquals(Client.NOTE_COLOUR, Widget.cache[65232].colour);
        assertEquals(Arrays.asList(Client.NOTE_COLOUR, 0xff0000), Client.noteColours);
    }

    @Test
    public void deletingOrClearingEndsAWaitingColourEdit() {
        add(2, "x");
        notes.handleOption(client, 65230, 4);
        notes.handleOption(client, 65231, 2);
        notes.deleteSelected();
        assertEquals(true, Widget.cache[65211].hidden);
        notes.handleOption(client, 65230, 2);
        notes.clearAll();
        assertEquals(true, Widget.cache[65211].hidden);
    }

    @Test
    public void theColourLayerHidesTheLineEntriesUnderIt() {
        add(2, LONG);
        notes.handleOption(client, 65230, 2);
        // The slot and player are set before the frames; drawnX and drawnY of 65217 are read after
        // the first frame, then the mouse moves 5 pixels inside it for the second.
        Client.setSelectedSlot(NotesInterface.SLOT);
        Client.localPlayer = new Player("P", 0, 0, null, true);
        client.processFrame();
        client.mouseX = Widget.cache[65217].drawnX + 5;
        client.mouseY = Widget.cache[65217].drawnY + 5;
        client.processFrame();
        assertEquals(Arrays.asList("Cancel", "Select colour"), Arrays.asList(client.menuActions).subList(0, client.menuCount));
    }

    @Test
    public void editGrowsAndShrinksTheNoteAndMovesTheNext() {
        add(1, "one");
        add(1, "two");
        notes.handleOption(client, 65230, 3);
        assertEquals(3, client.inputDialogState);
        notes.replaceNote(LONG);
        assertEquals("two", line(3));
        notes.handleOption(client, 65231, 3);
        notes.replaceNote("short");
        assertEquals(Arrays.asList("short", "two", ""), Arrays.asList(line(0), line(1), line(2)));
        assertEquals(Arrays.asList("short", "two"), Client.noteTexts);
    }

    @Test
    public void deleteMovesLaterNotesUpAndClearAllEmpties() {
        add(1, LONG);
        add(1, "two");
        notes.handleOption(client, 65231, 1);
        assertEquals(Arrays.asList("two", ""), Arrays.asList(line(0), line(1)));
        assertEquals(Arrays.asList("two"), Client.noteTexts);
        assertEquals("Notes (1/30)", Widget.cache[65203].text);
        notes.clearAll();
        client.restoreNote("kept", 0xff0000);
        assertEquals(Arrays.asList("kept", ""), Arrays.asList(line(0), line(1)));
        assertEquals(Arrays.asList("kept"), Client.noteTexts);
        notes.clearAll();
        assertEquals("", line(0));
        assertEquals("No notes", Widget.cache[65200].text);
        assertEquals(0, Client.noteTexts.size());
    }

    @Test
    public void deletingOrShrinkingInAFullListClearsTheFreedLines() {
        add(1, words(5));
        add(28, LONG);
        add(1, "last");
        notes.handleOption(client, 65319, 1);
        assertEquals(Arrays.asList("cccccccccccccccc", ""), Arrays.asList(line(88), line(89)));
        add(1, "last");
        notes.handleOption(client, 65230, 1);
        assertEquals(Arrays.asList("last", "", ""), Arrays.asList(line(84), line(85), line(89)));
        add(1, words(5));
        notes.handleOption(client, 65230, 3);
        notes.replaceNote("short");
        assertEquals(Arrays.asList("eeeeeeeeeeeeeeee", "", ""), Arrays.asList(line(87), line(88), line(89)));
        assertEquals(30, Client.noteTexts.size());
    }

    @Test
    public void aFullTabRefusesNotesAndLongerEdits() {
        add(30, "x");
        add(1, "y");
        assertEquals("Your notes tab is full.", client.chatMessages[0]);
        notes.clearAll();
        // 18 notes of five lines fill all 90 lines while staying under the 30-note cap, so the
        // refusals below come from lines and give the longer message.
        add(18, words(5));
        notes.handleOption(client, 65315, 3);
        notes.replaceNote(words(6));
        add(1, "y");
        String noRoom = "Your notes tab is full, make more room by deleting a note.";
        assertEquals(Arrays.asList(noRoom, noRoom), Arrays.asList(client.chatMessages[0], client.chatMessages[1]));
        assertEquals(words(5), Client.noteTexts.get(17));
        assertEquals(18, Client.noteTexts.size());
    }
}
