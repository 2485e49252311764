package org.jalmelin.client.cache.node;

/**
 * A doubly linked list of nodes around a sentinel head.
 */
public final class NodeList {

    private final Node head = new Node();

    public NodeList() {
        head.previous = head;
        head.next = head;
    }

    public void insertBack(Node node) {
        node.unlink();
        node.previous = head.previous;
        node.next = head;
        node.previous.next = node;
        head.previous = node;
    }

    public boolean isEmpty() {
        return head.next == head;
    }
}
