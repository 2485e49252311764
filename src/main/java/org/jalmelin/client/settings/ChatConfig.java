package org.jalmelin.client.settings;

/**
 * The chat config of the settings: its flags (0 = the TWO tab layout takes no clicks) and the
 * alternate icon of tab 3.
 */
public final class ChatConfig {

    private final int flags;
    public final boolean alternateTabIcon;

    public ChatConfig(int flags, boolean alternateTabIcon) {
        this.flags = flags;
        this.alternateTabIcon = alternateTabIcon;
    }

    public int getFlags() {
        return flags;
    }
}
