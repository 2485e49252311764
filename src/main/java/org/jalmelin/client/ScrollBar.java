package org.jalmelin.client;

import org.jalmelin.client.graphics.ImageProducer;

/**
 * Scrolls the container of the open tab's interface that holds more than it shows, with the
 * wheel and by dragging its bar; its position is the client's scrollOffset.
 */
public final class ScrollBar {

    private final Client client;
    private Widget layer;

    ScrollBar(Client client) {
        this.client = client;
    }

    public void update() {
        layer = Client.selectedSlot == -1 ? null : find(Widget.cache[Client.chatSlotIds[Client.selectedSlot]]);
        if (layer == null) {
            client.scrollOffset = 0;
            return;
        }
        int x = client.mouseX - layer.drawnX;
        int y = client.mouseY - layer.drawnY;
        int range = layer.scrollMax - layer.height;
        if (x >= 0 && x < layer.width + 16 && y >= 0 && y < layer.height) {
            layer.scrollPosition += client.wheelRotation() * 30;
            if (client.isMouseDown() && x >= layer.width) {
                layer.scrollPosition = y * layer.scrollMax / layer.height - layer.height / 2;
            }
        }
        layer.scrollPosition = Math.max(0, Math.min(layer.scrollPosition, range));
        client.scrollOffset = layer.scrollPosition;
    }

    private static Widget find(Widget widget) {
        if (widget.type != Widget.CONTAINER || widget.hidden) {
            return null;
        }
        if (widget.scrollMax > widget.height) {
            return widget;
        }
        for (int child : widget.children) {
            Widget found = find(Widget.cache[child]);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the bar beside the layer; x, y are where the tab area is on the canvas. */
    public void drawScrollbar(int y, int offset, int x) {
        if (layer != null) {
            client.drawScrollbar(layer.height, offset, layer.drawnY - ImageProducer.current.y,
                    layer.drawnX - ImageProducer.current.x + layer.width, layer.scrollMax, false, false);
        }
    }
}
