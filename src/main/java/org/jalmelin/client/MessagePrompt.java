/*
 * When executed, raises and restores the game window, then puts the client into a message prompt.
 * The prompt is addressed using the id and name stored by the constructor.
 */
package org.jalmelin.client;

import java.awt.Frame;

import org.jalmelin.notification.Notification.PromptCallback;

final class MessagePrompt implements PromptCallback {

    private long promptId;
    private String playerName;
    private Client client;

    MessagePrompt(Client client, long id, String s) {
        this.client = client;
        promptId = id;
        playerName = s;
    }

    @Override
    public final void execute() {
        client.requestFocusInWindow();
        Client.gameWindow.requestFocus();
        Client.gameWindow.toFront();
        Client.gameWindow.setState(Frame.NORMAL);
        Client.gameWindow.setVisible(true);
        // The prompt starts with empty input and a maximum length of 3. messageTarget takes the
        // stored id, and the prompt text names the stored player.
        client.setPromptAsCharacter(true);
        client.inputDialogState = 0;
        client.messagePromptRaised = true;
        client.promptInput = "";
        client.promptMaxLength = 3;
        client.messageTarget = promptId;
        client.promptMessage = new StringBuilder()
                .append("Enter message to send to ")
                .append(playerName)
                .toString();
    }
}
