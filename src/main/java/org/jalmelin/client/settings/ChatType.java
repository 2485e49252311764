package org.jalmelin.client.settings;

/**
 * The two layouts of the chat tab strip.
 */
public enum ChatType {
    ONE, TWO
}
