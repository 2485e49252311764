/*
 * Drives a client through its own key and mouse listeners, with a test server logged in as Me, and
 * checks the chat arrays, prompt fields and printed output. Each input helper feeds events to the
 * first registered listener and then runs one frame before the assertions read the results.
 */
package org.jalmelin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.jalmelin.client.graphics.text.TextUtils;
import org.jalmelin.server.GameServer;
import org.junit.Before;
import org.junit.Test;

public class ChatInputTest {

    private Client client;
    private GameServer server;

    @Before
    public void setUp() throws IOException {
        client = new Client();
        server = new GameServer(client, new File("target/test-data"));
        server.login("Me");
    }

    private void type(String text) {
        // Each character goes in as a KEY_TYPED event, then Enter as a KEY_PRESSED that submits
        // the line.
        KeyListener keys = client.getKeyListeners()[0];
        for (char c : text.toCharArray()) {
            keys.keyTyped(new KeyEvent(client, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
        keys.keyPressed(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        client.processFrame();
    }

    /** What is printed on standard output while the action runs. */
    private static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush on, so each println reaches the bytes before they are read.
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            // Restored in finally so a failing action does not leave System.out captured for later
            // tests.
            System.setOut(out);
        }
        // Trimmed so the trailing line separator does not matter: one printed line equals its
        // text.
        return bytes.toString().trim();
    }

    private void leftClick(int x, int y) {
        client.getMouseListeners()[0].mousePressed(
                new MouseEvent(client, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        client.processFrame();
    }

    @Test
    public void serverChatLinesAreStoredNewestFirstWithTheirRankTag() {
        // Each new line goes to index 0 and pushes older ones up, so after two lines the first
        // sits at index 1; apply returns false for a command it does not know.
        assertTrue(server.apply("chat 2 @cr12@Bob hello there"));
        assertTrue(server.apply("chat 0 - newer"));
        assertFalse(server.apply("nonsense 1"));
        assertEquals("hello there", client.chatMessages[1]);
        assertEquals("@cr12@Bob", client.chatNames[1]);
        assertEquals(2, client.chatTypes[1]);
        assertEquals("newer", client.chatMessages[0]);
    }

    @Test
    public void typedChatIsSentAndEchoedAsAPublicLine() {
        type("hi <there>");
        // The angle brackets come back unchanged, and the input line is emptied after sending.
        assertEquals("hi <there>", client.chatMessages[0]);
        assertEquals(2, client.chatTypes[0]);
        assertEquals("Me", client.chatNames[0]);
        assertEquals("", client.chatInput);
    }

    @Test
    public void enterInTheMessagePromptSendsAToLineAndCloses() {
        client.sendMessage("psst", 3, "Bob");
        client.messagePromptRaised = true;
        client.promptMaxLength = 3;
        client.messageTarget = TextUtils.nameToLong("Bob");
        // With the prompt opened by hand toward the name packed from Bob, the typed line is echoed
        // as type 6 under Bob and the prompt closes.
        client.setPromptAsCharacter(true);
        type("yo");
        assertEquals("yo", client.chatMessages[0]);
        assertEquals(6, client.chatTypes[0]);
        assertEquals("Bob", client.chatNames[0]);
        assertFalse(client.messagePromptRaised);

        client.messagePromptRaised = true;
        client.setPromptAsCharacter(true);
        // Enter with nothing typed closes the prompt and adds no line, so index 0 still holds yo.
        type("");
        assertEquals("yo", client.chatMessages[0]);
        assertFalse(client.messagePromptRaised);
        assertEquals("", client.chatInput);
    }

    @Test
    public void theAmountPromptSendsItsTextAndClosesEmptyWithoutSending() {
        assertTrue(server.apply("amount How many?"));
        assertEquals("How many?", client.amountPromptTitle);
        // The amount is printed as one line, and the dialog state returns to 0.
        assertEquals("amount 250", printed(() -> type("250")));
        assertEquals(0, client.inputDialogState);
        assertEquals("", client.chatInput);

        // The name command opens dialog state 2, and Enter on an empty line closes it without
        // printing anything.
        assertTrue(server.apply("name"));
        assertEquals(2, client.inputDialogState);
        assertEquals("", printed(() -> type("")));
        assertEquals(0, client.inputDialogState);
    }

    @Test
    public void aClickInTheChatboxClearsTheContinueMessage() {
        assertTrue(server.apply("continue You feel rested."));
        // A press 100 pixels above the chatbox's raw y prints nothing and keeps the message; one
        // 50 below it prints continue and clears it.
        assertEquals("", printed(() -> leftClick(100, client.chatbox.getRawY() - 100)));
        assertEquals("You feel rested.", client.continueMessage);
        assertEquals("continue", printed(() -> leftClick(100, client.chatbox.getRawY() + 50)));
        assertNull(client.continueMessage);
    }
}
