package org.jalmelin.client.settings;

public final class ChatSettings {

    /** The tab strip layout, from the setting chatTabs. */
    public static ChatType mode = ChatType.ONE;
}
