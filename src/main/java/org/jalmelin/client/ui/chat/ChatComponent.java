package org.jalmelin.client.ui.chat;

import org.jalmelin.client.Client;

/**
 * Base for chatbox parts whose drawn position depends on one layout mode shared by every instance
 * through the static currentMode.
 */
public abstract class ChatComponent {

	/**
	 * Holds the current ui layout mode.
	 */
	private static int currentMode = ChatModes.MODE_ONE;

	/**
	 * Gets the ui layout mode of the in-game chatbox.
	 */
	public static int getCurrentMode() {
		return currentMode;
	}

	/**
	 * Sets the ui layout mode of the in-game chatbox.
	 */
	public static void setCurrentMode(final int currentMode_) {
		// Any value other than MODE_ONE makes getX and getY return the raw position; no range
		// check is made.
		currentMode = currentMode_;
	}

	/**
	 * The defined width.
	 */
	private int width;

	/**
	 * The defined height.
	 */
	private int height;

	/**
	 * The raw x position. This is NOT the x of the component when mode one is active.
	 */
	private int rawX;

	/**
	 * The raw y position. This is NOT the y of the component when mode one is active.
	 */
	private int y;

	/**
	 * Determines if the component is displayed in the interface.
	 */
	private boolean visible = true;

	/**
	 * Determines if the component should be redrawn.
	 */
	private boolean dirty = false;

	private ChatComponent(final boolean isTab_, final boolean visible_, final int rawX, final int y, final int width, final int height) {
		this.rawX = rawX;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public ChatComponent(final int x_, final int y_, final int width_, final int height_) {
		this(true, false, x_, y_, width_, height_);
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final int getHeight() {
		return height;
	}

	public final int getX() {
		// In mode one every component draws at the origin, so a rawX of 5 still gives 0 here.
		return currentMode == ChatModes.MODE_ONE ? 0 : rawX;
	}

	public final int getY() {
		return currentMode == ChatModes.MODE_ONE ? 0 : y;
	}

	/**
	* @return the width
	*/
	public final int getWidth() {
		return width;
	}

	/**
	 * @return the rawX
	 */
	public final int getRawX() {
		return rawX;
	}

	/**
	 * @return the rawY
	 */
	public final int getRawY() {
		return y;
	}

	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Draws the component's contents depending on the ui mode.
	 * 
	 * @param client
	 *        The client to draw with.
	 */
	public final void draw(final Client client) {
		// The mode is read at draw time, so a mode change takes effect for all components on their
		// next draw.
		drawContents(client, currentMode);
	}

	protected abstract void drawContents(Client client, int mode);

	/**
	 * @param dirty
	 *        the dirty to set.
	 */
	public final void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Sets the raw x position.
	 */
	public final void setX(final int x) {
		// Stores the raw value only; getX keeps returning 0 while mode one is active.
		this.rawX = x;
	}

	/**
	 * Sets the raw y position.
	 */
	public final void setY(final int y) {
		this.y = y;
	}

	/**
	 * Determines if mode one is active.
	 */
	public static boolean isModeOne() {
		return currentMode == ChatModes.MODE_ONE;
	}
}
