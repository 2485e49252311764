package org.jalmelin.client.cache.node;

/**
 * An entry of a NodeList.
 */
public class Node {

    Node previous;
    Node next;

    /**
     * Removes this node from its list.
     */
    public final void unlink() {
        if (next != null) {
            next.previous = previous;
            previous.next = next;
            next = null;
            previous = null;
        }
    }
}
