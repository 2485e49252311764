package org.jalmelin.client.ui.chat;

/**
 * Mode ids compared against ChatComponent's shared current mode.
 */
public final class ChatModes {

	/**
	 * Defines the three modes chat mode can be in.
	 */
	public static final int MODE_ONE = 1, MODE_TWO = 2, MODE_THREE = 3;

	/**
	 * An <code>int[]</code> containing the ID's for the {@code MODE_ONE}, {@code MODE_TWO} and {@code MODE_THREE} fields.
	 */
	private static final int[] modeIds = { MODE_ONE, MODE_TWO, MODE_THREE };
}
