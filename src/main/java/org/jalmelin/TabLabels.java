package org.jalmelin;

/**
 * Settings of the link tab bar and the stat orbs, read from client.properties at start.
 */
public final class TabLabels {

    /** The seven link URLs of the tab bar, in tab order. */
    public static String[] labels = new String[7];

    /** False: hitpoints are shown divided by 10. */
    public static boolean showRawValues;

    public static boolean resizable;
}
