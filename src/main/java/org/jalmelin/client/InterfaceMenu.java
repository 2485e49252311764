package org.jalmelin.client;

/**
 * Adds to the menu the entries of the widgets under the mouse in the open tab's interface, once
 * a frame.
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
        if (client.chatButton.isDirty() && !org.jalmelin.client.ui.chat.ChatComponent.isAllMode()) {
            return;
        }
        int root = client.overlayInterfaceId != -1 ? client.overlayInterfaceId
                : Client.hoveredSlot == -1 ? -1 : Client.chatSlotIds[Client.hoveredSlot];
        if (root != -1) {
            add(Widget.cache[root]);
        }
    }

    private void add(Widget widget) {
        if (widget.hidden || client.mouseX < widget.drawnX || client.mouseY < widget.drawnY
                || client.mouseX >= widget.drawnX + widget.width || client.mouseY >= widget.drawnY + widget.height) {
            return;
        }
        if (widget.actions != null) {
            for (int i = 0; i < widget.actions.length; i++) {
                client.addMenu(widget.actions[i], widget.actionIds[i], widget.id);
            }
        }
        if (widget.children != null) {
            for (int child : widget.children) {
                add(Widget.cache[child]);
            }
        }
    }
}
