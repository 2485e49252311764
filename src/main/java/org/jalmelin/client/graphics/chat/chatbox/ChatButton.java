/*
 * Draws a chat tab bar and handles its mouse input, in one of two layouts chosen by
 * ChatSettings.mode and placed by the display mode and by whether Client.canvasWidth is above
 * 1000. isMouseOver, handleClick, drawHover and drawText each work out similar tab positions on
 * their own, so a layout change has to be made in every one of them. handleClick writes
 * Client.selectedSlot and the component's dirty flag. drawContents reads both to decide whether to
 * show the panel, the highlights and the selected slot's interface. drawContents swaps
 * RenderState.tabLineOffsets for the length of one draw.
 */
package org.jalmelin.client.graphics.chat.chatbox;

import org.jalmelin.client.Client;
import org.jalmelin.client.Widget;
import org.jalmelin.client.graphics.Sprite;
import org.jalmelin.client.graphics.SpriteCache;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.client.ui.chat.ChatModes;
import org.jalmelin.client.render.RenderState;
import org.jalmelin.client.settings.ChatSettings;
import org.jalmelin.client.settings.ChatType;

public final class ChatButton extends ChatComponent {

	/**
	 * The arguments are ignored: every instance gets the fixed position 516,168 and size 250x335.
	 */
	public ChatButton(int x, int y, int width, int height) {
		super(516, 168, 250, 335);
	}

	/**
	 * In MODE_ONE any point inside the raw bounds counts, edges included. In other modes only the
	 * toggle sprite and the tab hot spots count.
	 */
	public final boolean isMouseOver(Client client, int mode) {
		if (!isVisible())
			return false;
		if (mode == ChatModes.MODE_ONE) {
			boolean flag = client.mouseX >= getRawX() && client.mouseX <= getRawX() + getWidth() && client.mouseY >= getRawY() && client.mouseY <= getRawY() + getHeight();
			return flag;
		}
		if (mode != ChatModes.MODE_ONE)
			if (ChatSettings.mode == ChatType.ONE) {
				// Sprite 7 is the toggle that drawContents draws at the same spot while not dirty,
				// so it only counts then. Its y is getY()-13 when the canvas is at most 1000 wide
				// and getY()+23 when it is wider.
				if (client.isHit(false, SpriteCache.getSprite(7), getX() + 33,
						getY() - (Client.canvasWidth <= 1000 ? 13 : -23)) && !isDirty())
					return true;
				for (int i = 0; i < 14; i++) {
					Sprite sprite = SpriteCache.getSprite(mode == ChatModes.MODE_ONE && i == 0 ? 8 : 12);
					int x = getRawX() + 6;
					int offset;
					// For the first seven tabs, a narrow canvas keeps offset i (a second row),
					// while a wide canvas uses i-7. For example, at width 1200, tab 0 gets offset
					// -7 and so sits seven tab widths left of tab 7, which puts all 14 tabs in one
					// row.
					if (i <= 6) {
						if (Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE)
							offset = i;
						else if (mode == ChatModes.MODE_ONE)
							offset = i;
						else
							offset = i - 7;
					} else
						offset = i - 7;
					// Tabs sit just above the bottom edge. In the two-row case tabs 0..6 are
					// lifted by twice the height of sprite 12.
					if (client.isHit(false, sprite,
							x + offset
									* SpriteCache
											.getSprite(mode == ChatModes.MODE_ONE ? (i != 1 && i != 8 ? 12 : 8)
													: 12).width
									+ ((mode == ChatModes.MODE_ONE && i != 1 && i != 8 && i != 0) ? 5 : 0),
							i <= 6 && mode == ChatModes.MODE_ONE ? getRawY()
									: getRawY() + getHeight()
											- SpriteCache.getSprite(12).height
													* ((i < 7 && Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE) ? 2 : 1)
											- 1))
						return true;
				}
			} else if (ChatSettings.mode == ChatType.TWO) {
				if (client.isHit(false, SpriteCache.getSprite(7), getX() + 33,
						getY() - (Client.canvasWidth <= 1000 ? 13 : -23)) && !isDirty())
					return true;
				// The loop stops at 14, so only tabs 0..13 are tested, each as an inclusive 30x80
				// box.
				for (int i = 0; i < 16; i++) {
					if (i == 14)
						break;
					// Tabs i and i+8 share a column 30 px wide. With a narrow canvas in a mode
					// other than MODE_ONE, tab 1 lands at getX()+21, getY()+262 and tab 9 at
					// getX()+21, getY()+297.
					int x = getX() + (i >= 8 ? i - 8 : i) * 30;
					int y = getY();
					if (i >= 8) {
						if (Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE) {
							y += 297;
							x -= 9;
						} else if (mode != ChatModes.MODE_ONE)
							y += 297;
						else
							y += 298;
						if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE)
							x -= 10;
					}
					if (i < 8)
						if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE) {
							// With a wide canvas both rows share y+297, and the first eight are
							// moved left by half the width of sprite 527 plus 10, matching where
							// drawContents draws that sprite.
							x -= SpriteCache.getSprite(527).width / 2 + 10;
							y += 297;
						} else if (mode != ChatModes.MODE_ONE) {
							y += 262;
							x -= 9;
						}
					if (client.mouseX >= x && client.mouseX <= x + 30 && client.mouseY >= y
							&& client.mouseY <= y + 80)
						return true;
				}
			}
		return false;
	}

	/**
	 * Nothing happens unless the component is visible and mouseButton is 1. Only the first tab hit
	 * is acted on.
	 */
	public final void handleClick(Client client, int mode) {
		if (!isVisible() || client.mouseButton != 1)
			return;
		if (ChatSettings.mode == ChatType.ONE) {
			for (int i = 0; i < 14; i++) {
				int slot = i;
				Sprite sprite = SpriteCache.getSprite(
						mode == ChatModes.MODE_ONE ? ((i == 0 || i == 7 ? 8 : 12)) : 12);
				int x = getRawX() + 6;
				int offset;
				if (i <= 6) {
					if (Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE)
						offset = i;
					else if (mode == ChatModes.MODE_ONE)
						offset = i;
					else
						offset = i - 7;
				} else
					offset = i - 7;
				if (client.isHit(true, sprite,
						x + offset
								* SpriteCache.getSprite(mode == ChatModes.MODE_ONE ? (i != 1 && i != 8 ? 12 : 8) : 12).width
								+ ((mode == ChatModes.MODE_ONE && i != 1 && i != 8 && i != 0 && i != 7) ? 5 : 0),
						i <= 6 && mode == ChatModes.MODE_ONE ? getRawY()
								: getRawY() + getHeight()
										- SpriteCache.getSprite(12).height
												* ((i < 7 && Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE) ? 2 : 1)
										- 1)) {
					// Maps the ONE-layout tab index to a slot: 1 goes to 2, 2 to 15 and 13 to 1,
					// and the rest keep their index. drawHover uses the same mapping.
					if (slot == 1)
						slot = 2;
					else if (slot == 2)
						slot = 15;
					else if (slot == 13)
						slot = 1;
					// Clicking the tab that is already selected toggles the dirty state. Any other
					// tab clears it.
					if (mode != ChatModes.MODE_ONE)
						setDirty(Client.selectedSlot != slot ? false : !isDirty());
					// As in the TWO layout, isDirty is read after the toggle, so hiding deselects.
					if (isDirty())
						slot = -1;
					// In MODE_ONE the dirty flag is never changed here, so while it is set, every
					// click selects -1.
					Client.setSelectedSlot(slot);
					return;
				}
			}
		} else if (ChatSettings.mode == ChatType.TWO)
			for (int i = 0; i < 16; i++) {
				// Tab 14 never gets a click.
				if (i == 14)
					continue;
				int x = getX() + (i >= 8 ? i - 8 : i) * 30;
				int y = getY();
				if (i >= 8) {
					if (Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE) {
						y += 296;
						x -= 9;
					} else if (mode != ChatModes.MODE_ONE)
						y += 298;
					else
						y += 300;
					if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE)
						x -= 10;
				}
				if (i < 8)
					if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE) {
						x -= SpriteCache.getSprite(527).width / 2 + 10;
						y -= 2;
						y += 300;
					} else if (mode != ChatModes.MODE_ONE) {
						y += 261;
						x -= 9;
					}
				// Slots: tabs 0..2 keep their index, tab 3 becomes 15, tabs 4..13 become 3..12 and
				// tab 15 becomes 14. For example, tab 7 gives slot 6.
				int slot = i > 3 ? i - 1 : i;
				if (i == 3)
					slot = 15;
				// Only in MODE_ONE is the box moved by the raw position, and one pixel up.
				int slotX = x + (mode == ChatModes.MODE_ONE ? getRawX() : 0);
				int slotY = y + (mode == ChatModes.MODE_ONE ? (getRawY() - 1) : 0);
				// With flags 0 every tab is skipped, so a click changes nothing.
				if (Client.getChatConfig().getFlags() == 0)
					continue;
				// The box is 30 px wide, starting 5 px right of slotX, and 34 px tall, with edges
				// included.
				if (client.mouseX >= slotX + 5 && client.mouseX <= slotX + 30 + 4
						&& client.mouseY >= slotY && client.mouseY <= slotY + 33) {
					if (mode != ChatModes.MODE_ONE)
						setDirty(Client.selectedSlot != slot ? false : !isDirty());
					Client.setSelectedSlot(isDirty() ? -1 : slot);
					return;
				}
			}
	}

	@Override
	protected final void drawContents(Client client, int mode) {
		if (!isVisible())
			return;
		// The scroll bar is updated before anything is drawn, and drawn last.
		if (mode == ChatModes.MODE_ONE && client.scrollBar != null)
			client.scrollBar.update();
		// Replaced for this draw and restored to previousLineOffsets as the last step. An early
		// return added in between would leave the row table changed.
		RenderState.tabLineOffsets = client.tabLineOffsets;
		if (mode == ChatModes.MODE_ONE) {
			if (ChatSettings.mode == ChatType.ONE)
				SpriteCache.getSprite(5).drawSprite(getX(), getY());
			else if (ChatSettings.mode == ChatType.TWO)
				SpriteCache.getSprite(522).drawSprite(getX(), getY());
		} else {
			// Without MODE_ONE, sprite 6 is drawn under each of the 14 tabs. On a narrow canvas,
			// tabs 7..13 are drawn one sprite height higher. On a wide canvas they use offset
			// i-14, which places them left of tabs 0..6.
			if (ChatSettings.mode == ChatType.ONE)
				for (int i = 0; i < 14; i++) {
					SpriteCache.getSprite(6).drawSprite(
							getX() + 6
									+ (i > 6 ? (i - (Client.canvasWidth <= 1000 ? 7 : 14)) : i)
											* SpriteCache.getSprite(6).width,
							getY() + getHeight() - 2 - SpriteCache.getSprite(6).height
									* ((i > 6 && Client.canvasWidth <= 1000) ? 2 : 1) - 1);
				}
			else if (ChatSettings.mode == ChatType.TWO)
				if (Client.canvasWidth <= 1000)
					SpriteCache.getSprite(526).drawSprite(getX() - 2, getY() + 262);
				else
					SpriteCache.getSprite(527).drawSprite(getX() - SpriteCache.getSprite(527).width / 2 - 5,
							getY() + 298);
		}
		// The panel (sprite 18 at alpha 100) and the toggle sprite 7 that isMouseOver tests are
		// shown only while not dirty.
		if (!isDirty() && mode != ChatModes.MODE_ONE) {
			SpriteCache.getSprite(18).drawTransparentSprite(getX() + 39,
					getY() + (Client.canvasWidth <= 1000 ? -7 : 29), 100);
			SpriteCache.getSprite(7).drawSprite(getX() + 33,
					getY() - (Client.canvasWidth <= 1000 ? 13 : -23));
		}
		// Highlights come before icons, so the icons are drawn on top of them.
		drawHover(mode, client, this);
		drawText(mode, client, this);

		// An overlay interface takes priority over the selected slot's interface. Both are drawn
		// at the same offset, and only while not dirty or in MODE_ONE.
		if (!isDirty() || mode == ChatModes.MODE_ONE) {
			if (client.overlayInterfaceId != -1)
				client.drawInterface(0, getX() + (mode == ChatModes.MODE_ONE ? 31 : 40),
						Widget.cache[client.overlayInterfaceId],
						getY() + (mode == ChatModes.MODE_ONE ? 36 : Client.canvasWidth <= 1000 ? -6 : 30));
			else if (Client.chatSlotIds[Client.selectedSlot] != -1) {
				Widget widget = Widget.cache[Client.chatSlotIds[Client.selectedSlot]];
				client.drawInterface(0, getX() + (mode == ChatModes.MODE_ONE ? 31 : 40), widget,
						getY() + (mode == ChatModes.MODE_ONE ? 36 : Client.canvasWidth <= 1000 ? -6 : 30));
			}
			// The menu is drawn here only when it is open and menuScreenArea is 1, which puts it
			// above the interface just drawn.
			if (client.menuOpen && client.menuScreenArea == 1)
				client.drawMenu();
		}

		if (mode == ChatModes.MODE_ONE && client.scrollBar != null)
			client.scrollBar.drawScrollbar(getRawY(), client.scrollOffset, getRawX());
		if (client.scrollBar != null) {
			client.chatMenu.update();
		}
		RenderState.tabLineOffsets = client.previousLineOffsets;
	}

	/**
	 * Draws the selected tab's highlight, and in the TWO layout also a hover sprite on the other
	 * tabs.
	 */
	private static void drawHover(int mode, Client client, ChatButton button) {
		// Nothing is highlighted without a selected slot, while an overlay interface is shown, or
		// when the selected slot has no interface.
		if (!button.isVisible() || Client.selectedSlot == -1 || client.overlayInterfaceId != -1
				|| Client.chatSlotIds[Client.selectedSlot] == -1)
			return;
		if (ChatSettings.mode == ChatType.ONE) {
			for (int i = 0; i < 14; i++) {
				int slot = i;
				if (i == 1)
					slot = 2;
				else if (slot == 2)
					slot = 15;
				else if (slot == 13)
					slot = 1;
				if (Client.selectedSlot != slot)
					continue;
				// In MODE_ONE the end tabs of each row (0, 6, 7, 13) get their own sprites 8 to
				// 11, and every other tab uses 12.
				Sprite sprite = SpriteCache.getSprite(mode == ChatModes.MODE_ONE
						? (i == 0 ? 8 : i == 6 ? 9 : i == 7 ? 10 : i == 13 ? 11 : 12) : 12);
				int x = button.getX() + 6;
				int offset;
				if (i <= 6) {
					if (Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE)
						offset = i;
					else if (mode == ChatModes.MODE_ONE)
						offset = i;
					else
						offset = i - 7;
				} else
					offset = i - 7;
				sprite.drawSprite(
						x + offset
								* SpriteCache.getSprite(mode == ChatModes.MODE_ONE ? (i != 1 && i != 8 ? 12 : 8) : 12).width
								+ ((mode == ChatModes.MODE_ONE && i != 1 && i != 8 && i != 0 && i != 7) ? 5 : 0),
						i <= 6 && mode == ChatModes.MODE_ONE ? button.getY()
								: button.getY() + button.getHeight() - 2
										- SpriteCache.getSprite(12).height
												* ((i < 7 && Client.canvasWidth <= 1000) ? 2 : 1)
										- 1);
			}
		} else if (ChatSettings.mode == ChatType.TWO) {
			for (int i = 0; i < 16; i++) {
				int x = button.getX() + (i >= 8 ? i - 8 : i) * 30;
				int y = button.getY();
				if (i >= 8) {
					if (Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE) {
						y += 296;
						x -= 9;
					} else if (mode != ChatModes.MODE_ONE)
						y += 297;
					else
						y += 298;
					if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE)
						x -= 10;
				}
				if (i < 8)
					if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE) {
						x -= SpriteCache.getSprite(527).width / 2 + 10;
						y += 297;
					} else if (mode != ChatModes.MODE_ONE) {
						y += 261;
						x -= 9;
					}
				// This is the same slot mapping as in handleClick. Tab 14 maps to slot 13, which
				// is never highlighted, and slot 5 is moved one pixel right.
				int slot = i == 3 ? 15 : i > 3 ? i - 1 : i;
				if (slot == 5)
					x++;
				if (Client.selectedSlot == slot) {
					// Stopping at slot 13, which comes from tab 14, also skips tab 15, so tab 15
					// gets no highlight or hover while slot 13 is selected.
					if (slot == 13)
						break;
					SpriteCache.getSprite(525).drawSprite(x, y - 4);
				} else {
					int slotX = x + (mode == ChatModes.MODE_ONE ? button.getRawX() : 0);
					int slotY = y + (mode == ChatModes.MODE_ONE ? (button.getRawY() - 1) : 0);
					// The hover sprite 524 appears only on tabs that are not selected, whose slot
					// has an interface and whose 30x35 box holds the mouse.
					if (slot != 13 && Client.chatSlotIds[slot] != -1
							&& client.mouseX >= slotX + 5 && client.mouseX <= slotX + 30 + 4
							&& client.mouseY >= slotY && client.mouseY <= slotY + 34)
						SpriteCache.getSprite(524).drawSprite(x + 5, y);
				}
			}
		}
	}

	/**
	 * Draws the tab icons, skipping them all while an overlay interface is shown.
	 */
	private static void drawText(int mode, Client client, ChatButton button) {
		if (!button.isVisible())
			return;
		if (ChatSettings.mode == ChatType.ONE) {
			for (int i = 0; i < 14; i++) {
				// Only slots 0..12 that have an interface get an icon. The y of the lower
				// placement uses the height of tabIcons[0] for tabs below 7.
				if (client.overlayInterfaceId == -1 && Client.chatSlotIds[i] != -1 && i != 13) {
					client.tabIcons[i].drawSprite(
							button.getX() + (mode == ChatModes.MODE_ONE ? 13 : 8)
									+ (i > 6 ? i - 7
											: mode != ChatModes.MODE_ONE && Client.canvasWidth > 1000 ? i - 7 : i)
											* SpriteCache.getSprite(12).width,
							button.getY() + (i <= 6 && mode == ChatModes.MODE_ONE ? 0
									: button.getHeight() - client.tabIcons[i < 7 ? 0 : i].height
											- (mode != ChatModes.MODE_ONE && Client.canvasWidth <= 1000 && i < 7 ? 53
													: mode != ChatModes.MODE_ONE && Client.canvasWidth > 1000 && i < 7 ? 17
															: 9))
									+ 2);
					// Sprite 782 is placed at a fixed point: 215,305 in MODE_ONE, otherwise 29 px
					// in from the right edge and 30 px up from the bottom of the canvas. It is
					// redrawn for each tab that gets an icon.
					int x = mode == ChatModes.MODE_ONE ? 215 : Client.canvasWidth - 29;
					int y = mode == ChatModes.MODE_ONE ? 305 : Client.canvasHeight - 30;
					SpriteCache.getSprite(782).drawSprite(x, y);
				}
			}
		} else if (ChatSettings.mode == ChatType.TWO) {
			// sprite id, x offset and y offset of each tab icon
			int[][] icons = { { 528, 11, 8 }, { 782, 11, 8 }, { 529, 10, 8 }, { 530, 10, 8 }, { 532, 10, 8 },
					{ 533, 12, 8 }, { 534, 10, 8 }, { 535, 10, 8 }, { 393, 11, 8 }, { 536, 11, 8 }, { 537, 11, 8 },
					{ 541, 10, 10 }, { 538, 10, 8 }, { 539, 10, 8 }, { 540, 10, 7 }, { 542, 11, 8 } };
			for (int i = 0; i < 16; i++) {
				if (client.overlayInterfaceId != -1)
					continue;
				// Each icon starts from its offsets in the table, then follows the same row shifts
				// as drawHover.
				int x = button.getX() + icons[i][1] + (i >= 8 ? i - 8 : i) * 30;
				int y = button.getY() + icons[i][2];
				if (i >= 8) {
					if (Client.canvasWidth <= 1000 && mode != ChatModes.MODE_ONE) {
						y += 296;
						x -= 9;
					} else if (mode != ChatModes.MODE_ONE)
						y += 297;
					else
						y += 298;
					if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE)
						x -= 10;
				}
				if (i < 8)
					if (Client.canvasWidth > 1000 && mode != ChatModes.MODE_ONE) {
						x -= SpriteCache.getSprite(527).width / 2 + 10;
						y += 297;
					} else if (mode != ChatModes.MODE_ONE) {
						y += 261;
						x -= 9;
					}
				int spriteId = icons[i][0];
				if (spriteId != -1) {
					// When alternateTabIcon is set, tab 3 shows sprite 377 instead, one pixel
					// further left.
					if (i == 3 && spriteId == 530 && Client.getChatConfig().alternateTabIcon) {
						spriteId = 377;
						x--;
					}
					SpriteCache.getSprite(spriteId).drawSprite(x, y);
				}
			}
		}
	}
}
