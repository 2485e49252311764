package org.jalmelin.client;

import org.jalmelin.client.ui.chat.ChatComponent;

/**
 * Adds to the menu the entries of the widget under the mouse (and of the containers holding it) in
 * the open tab's interface, once a frame.
 */
public final class InterfaceMenu {

    private final Client client;
    private int builtCycle = -1;

    InterfaceMenu(Client client) {
        this.client = client;
    }

    public void update() {
        if (builtCycle == Client.cycle || client.menuOpen) {
            return;
        }
        builtCycle = Client.cycle;
        if (client.chatButton.isDirty() && !ChatComponent.isModeOne()) {
            return;
        }
        int root = client.overlayInterfaceId != -1 ? client.overlayInterfaceId
                : Client.selectedSlot == -1 ? -1 : Client.chatSlotIds[Client.selectedSlot];
        if (root != -1) {
            add(Widget.cache[root]);
        }
    }

    /** Adds the entries of the widget and of its topmost child under the mouse; false if not under it. */
    private boolean add(Widget widget) {
        if (widget.hidden || client.mouseX < widget.drawnX || client.mouseY < widget.drawnY
                || client.mouseX >= widget.drawnX + widget.width || client.mouseY >= widget.drawnY + widget.height) {
            return false;
        }
        if (widget.actions != null) {
            for (int i = 0; i < widget.actions.length; i++) {
                client.addMenu(widget.actions[i], widget.actionIds[i], widget.id);
            }
        }
        if (widget.children != null) {
            // Later children are drawn over earlier ones, so a covered widget (a note line under
            // the colour choice layer) gives no entries.
            for (int i = widget.children.length - 1; i >= 0; i--) {
                if (add(Widget.cache[widget.children[i]])) {
                    break;
                }
            }
        }
        return true;
    }
}
