package org.jalmelin.client;

import java.util.function.Consumer;

/**
 * The chatbox input dialog (inputDialogState 3): a title and the typed text; Enter hands a
 * non-empty text to its action.
 */
public final class InputDialog {

    private final Client client;
    private String title = "";
    String input = "";
    private Consumer<String> action;

    InputDialog(Client client) {
        this.client = client;
    }

    void open(String title, Consumer<String> action) {
        this.title = title;
        this.action = action;
        input = "";
    }

    void submit() {
        if (!input.isEmpty()) {
            action.accept(input);
        }
    }

    public void draw() {
        int x = client.chatbox.getX() + 259;
        int y = client.chatbox.getY();
        client.promptFont.drawCenteredText(title, x, y + 60, 0, -1);
        client.promptFont.drawCenteredText(input + "*", x, y + 80, 128, -1);
    }
}
