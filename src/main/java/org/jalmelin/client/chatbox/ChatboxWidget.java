/*
 * Draws the chat box and keeps track of whether its contents are hidden. drawContents first paints
 * a background: either a sprite, or a divider plus a translucent vertical gradient written
 * directly into Rasterizer.pixels. It then draws the options panel and at most one status view: a
 * text prompt, an amount prompt, the input dialog, a continue message, a dialog or chat interface,
 * or the filtered message history with scrollbar and the player's input line. In MODE_ONE the
 * drawing goes into client.chatImageProducer, which is copied onto the game graphics at the end,
 * and the game buffer and its row offsets are restored before returning. processInput toggles the
 * dirty flag, and while it is set the gradient and message list are skipped.
 */
package org.jalmelin.client.chatbox;

import org.jalmelin.client.Widget;
import org.jalmelin.client.Client;
import org.jalmelin.client.graphics.Rasterizer;
import org.jalmelin.client.graphics.SpriteCache;
import org.jalmelin.client.graphics.font.ColorCodes;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.client.ui.chat.ChatModes;
import org.jalmelin.client.render.RenderState;

public final class ChatboxWidget extends ChatComponent {

	/**
	 * Built with this widget and drawn on every drawContents call, after the background and before
	 * the status text.
	 */
	public ChatOptionsPanel optionsPanel = new ChatOptionsPanel(this);

	public static final int[] palette =
			{
					65535, 16758784, 2861308, 14942335, 12458710, 16777215,
					0, 51456, 16711680, 16776960, 12500669,
			};

	public ChatboxWidget(final int x, final int y, final int width,
			final int height) {
		// The superclass receives fixed bounds: position (0, 338), size 516 by 150; every draw
		// call below offsets by getX and getY.
		super(0, 338, 516, 150);
	}

	@Override
	protected final void drawContents(final Client client, int currentMode) {
		if (!isVisible()) {
			return;
		}

		// Without the chat image producer there is no buffer to draw into, and the MODE_ONE copy
		// at the end would have nothing to copy.
		if (client.chatImageProducer == null) {
			return;
		}

		// The chat buffer is made the drawing target only when a redraw is requested, but the copy
		// at the end still runs in MODE_ONE either way.
		if (currentMode == ChatModes.MODE_ONE && client.redrawChatbox) {
			client.chatImageProducer.initDrawingArea();
		}

		// Row offsets must match the chat buffer while it is the target; the game offsets are put
		// back at the end.
		RenderState.lineOffsets = client.chatLineOffsets;

		if (currentMode == ChatModes.MODE_ONE) {
			SpriteCache.getSprite(3).drawSprite(
					this.getX(), this.getY());
		} else {
			// While dirty, this branch draws no background at all.
			if (!isDirty()) {
				/* draw our background */
				if (client.messagePromptRaised
						|| client.continueMessage != null
						|| client.dialogInterfaceId != -1
						|| client.chatInterfaceId != -1
						|| client.inputDialogState != 0) {
					SpriteCache.getSprite(3).drawTransparentSprite(
							this.getX(), this.getY(), 255);
				} else {
					// With no prompt, dialog or interface open, a one-pixel divider is blended at
					// alpha 150 near the top, and then the gradient is drawn.
					Rasterizer.drawAlphaBox(this.getX() + 7,
							this.getY() + 5, this.getWidth() - 13, 1,
							currentMode == ChatModes.MODE_ONE ? 8418912 : 11446169, 150); // divider line

					// vertical gradient from topColor to bottomColor, blended over the chat area
					int startY = 7 + this.getY();
					int alpha = 70;
					int bottomColor = 0x4f4f4f;
					int topColor = 0;
					int rows = 130;
					int columns = 505;
					int drawY = startY;
					int drawX = 7;
					int step = 0;
					// Clipping trims columns and rows to the Rasterizer clip rectangle. A trimmed
					// top also advances step by 504 per hidden row, so the visible rows keep the
					// colour they would have had without clipping.
					if (drawX < Rasterizer.clipLeft) {
						columns = 505 - (Rasterizer.clipLeft - drawX);
						drawX = Rasterizer.clipLeft;
					}
					if (drawY < Rasterizer.clipTop) {
						step = 0 + (Rasterizer.clipTop - drawY) * 504;
						rows = 130 - (Rasterizer.clipTop - drawY);
						drawY = Rasterizer.clipTop;
					}
					if (drawX + columns > Rasterizer.clipRight) {
						columns = Rasterizer.clipRight - drawX;
					}
					if (drawY + rows > Rasterizer.clipBottom) {
						rows = Rasterizer.clipBottom - drawY;
					}
					// lineSkip jumps from the end of one drawn row to the start of the next in the
					// row-major pixel array.
					int lineSkip = Rasterizer.width - columns;
					int pixel = drawX + drawY * Rasterizer.width;
					for (int row = -rows; row < 0; row++) {
						// Weights are fixed point out of 256; the shift binds after the
						// subtraction, so this is (65536 - step) >> 8. With step at 32760,
						// topWeight is 128 and bottomWeight is 127, which gives roughly the
						// midpoint colour.
						int topWeight = 65536 - step >> 8;
						int bottomWeight = step >> 8;
						// Red and blue are scaled in one multiply, since the 8-bit gap between
						// them keeps the products apart, and green is scaled separately; masking
						// and then >>> 8 divides each by 256.
						int blended = ((topColor & 0xff00ff) * topWeight + (bottomColor & 0xff00ff) * bottomWeight & ~0xff00ff)
								+ ((topColor & 0xff00) * topWeight + (bottomColor & 0xff00) * bottomWeight & 0xff0000) >>> 8;
						// The row colour is scaled by alpha/256 once per row because it is the
						// same for every column.
						int source = ((blended & 0xff00ff) * alpha >> 8 & 0xff00ff)
								+ ((blended & 0xff00) * alpha >> 8 & 0xff00);
						for (int column = -columns; column < 0; column++) {
							int dest = Rasterizer.pixels[pixel];
							// Each destination pixel keeps (256 - alpha)/256 of its colour, so the
							// sum blends the gradient at 70/256 over what was there.
							int faded = ((dest & 0xff00ff) * (256 - alpha) >> 8 & 0xff00ff)
									+ ((dest & 0xff00) * (256 - alpha) >> 8 & 0xff00);
							Rasterizer.pixels[pixel++] = source + faded;
						}
						pixel += lineSkip;
						step += 504;
					}
				}
			}
		}

		/* draw our options panel */
		optionsPanel.drawPanel(client, currentMode);

		/* draw the status */
		if (client.messagePromptRaised) {
			// The branches below are exclusive and are checked in this order: message prompt,
			// amount prompt (states 1 and 2), input dialog (state 3), continue message, dialog
			// interface, chat interface, and then the message list. The input line gets a trailing
			// *.
			client.promptFont.drawCenteredText(
					client.promptMessage,
					259 + this.getX(), 60 + this.getY(), 0, -1);
			client.promptFont.drawCenteredText(
					client.promptInput + "*",
					259 + this.getX(), 80 + this.getY(), 128, -1);
		} else if (client.inputDialogState == 1
				|| client.inputDialogState == 2) {
			// Falls back to a default title when none is set.
			client.promptFont.drawCenteredText(client.amountPromptTitle != null
					? client.amountPromptTitle : "Enter amount:", this.getX() + 259,
					this.getY() + 60, 0, -1);
			client.promptFont.drawCenteredText(client.amountInput + "*",
					259 + this.getX(), 80 + this.getY(), 128, -1);
		} else if (client.inputDialogState == 3) {
			client.getInputDialog().draw();
		} else if (client.continueMessage != null) {
			client.promptFont.drawCenteredText(
					client.continueMessage,
					259 + this.getX(), 60 + this.getY(), 0, -1);
			client.promptFont.drawCenteredText("Click to continue",
					259 + this.getX(), 80 + this.getY(), 128,
					-1);
		} else if (client.dialogInterfaceId != -1) {
			// Interfaces are drawn 20 px below the top of the box.
			client.drawInterface(this.getX(), 0,
					Widget.cache[client.dialogInterfaceId], this.getY() + 20);
		} else if (client.chatInterfaceId != -1) {
			client.drawInterface(this.getX(), 0,
					Widget.cache[client.chatInterfaceId], this.getY() + 20);
		} else if (!isDirty()) {
			// The message list is drawn only when no earlier branch matched and the box is not
			// dirty.
			final ColorCodes font = client.chatFont;

			// lineYPos starts at -3, so the first counted line sits at 70 + 42 + 6 = 118 plus the
			// scroll position, and each later line is 14 px higher.
			int lineYPos = -3;
			int linesDisplayed = 0;

			Rasterizer.setClip(this.getX() + 8, this.getY() + 10, this.getX() + this.getWidth() - 22, this.getY() + this.getHeight() - 28);

			// All 500 slots are scanned and empty slots take no line; lower indices land lower in
			// the box.
			for (int i = 0; i < 500; i++) {
				if (client.chatMessages[i] != null) {

					final int type = client.chatTypes[i];
					// For example, with scroll 0 the third counted line has lineYPos -1, so lineY
					// is 70 + 14 + 6 = 90.
					final int lineY = 70 - lineYPos * 14 + Client.chatScrollPos + 6;

					String s;
					String name_original = s = client.chatNames[i];
					byte rankIcon = 0;
					int crownIcon = 0;

					// Names starting with an @ tag carry a rank icon.
					if (s != null && s.indexOf("@") == 0) {
						// The tag is cut from the displayed name. The removed prefix, and whether
						// the tag is 6 characters long, select the icon.
						final int tagLength = Client.getRankTagLength(s);
						s = s.substring(tagLength);
						// Icon values above 11 are stored in crownIcon as value - 11 and drawn later
						// from rankIcons[crownIcon + 11], which is the same index. rankIcon then
						// holds 0, meaning no regular rank icon.
						if ((rankIcon = Client.getRankIcon(name_original.substring(0, name_original.indexOf(s)),
								tagLength == 6)) > 11) {
							crownIcon = rankIcon - 11;
							rankIcon = 0;
						}
					}

					// Tab filter: each clause means that when the view is k, only the listed types
					// pass. View 2 admits types 3, 6 and 7; view 5 admits type 0; view 3 admits
					// type 4; view 4 admits type 8; view 11 admits type 16. In view 0, types 5 to
					// 7 are dropped when splitPrivateChat is 1.
					if ((client.chatTypeView != 0
							|| type < 5
							|| type > 7
							|| client.splitPrivateChat != 1)
							&& (client.chatTypeView != 2
									|| type == 3
									|| type == 6
									|| type == 7)
							&& (client.chatTypeView != 5
									|| type == 0)
							&& (client.chatTypeView != 3
									|| type == 4)
							&& (client.chatTypeView != 4
									|| type == 8)
							&& (client.chatTypeView != 11
									|| type == 16)) {
						if (type == 0
								&& (client.chatTypeView == 5 || client.chatTypeView == 0)) {
							// Lines outside 0 < lineY < 210 are not drawn but are still counted,
							// so the scroll height covers the whole history.
							if (lineY > 0 && lineY < 210) {
								font.drawText(
										client.chatMessages[i],
										11 + this.getX(),
										lineY + this.getY(),
										currentMode == ChatModes.MODE_ONE ? 0 : 0xFFFFFF,
										currentMode == ChatModes.MODE_ONE ? -1 : 0,
										true);
							}
							linesDisplayed++;
							lineYPos++;
						}

						// Type 1 always passes; type 2 needs public setting 0, or setting 1 with a
						// sender who is a friend.
						if ((type == 1 || type == 2)
								&& (type == 1
										|| client.publicChatSetting == 0
										|| client.publicChatSetting == 1
										&& client.isFriend(s))) {
							// Because && binds tighter than ||, the message shows in views 0 and
							// 1, or in any other view that passed the filter when the rank icon is
							// 1, 2 or 4.
							if ((client.chatTypeView == 1
									|| client.chatTypeView == 0 || rankIcon > 0
									&& rankIcon <= 4
									&& rankIcon != 3)) {
								if (lineY > 0 && lineY < 210) {
									int x = 9;
									int xOffset_b = 0;
									int yOffset_b = 0;
									// Per-icon nudges for icon 5 and icons 7 to 11; other icons
									// use the default offsets.
									switch (rankIcon) {
									case 5:
										yOffset_b--;
										x++;
										xOffset_b--;
										break;
									case 7:
									case 8:
									case 9:
									case 10:
									case 11:
										yOffset_b = 1;
										xOffset_b += 2;
										x--;
										break;
									}

									// A rank icon advances x by 11 px and a crown icon by 10 px.
									if (rankIcon > 0) {
										Client.rankIcons[rankIcon].drawTransparentSprite(x + xOffset_b + this.getX(), lineY - 11
												+ this.getY()
												- yOffset_b, 255);
										x += 11;
									} else if (rankIcon == 0
											&& crownIcon > 0) {
										Client.rankIcons[crownIcon + 11].drawTransparentSprite(x + xOffset_b + this.getX(), lineY - 11
												+ this.getY()
												- yOffset_b, 255);
										x += 10;
									}

									String clanRank = client.chatClanTitles[i];
									boolean hasClanRank = clanRank != null && !clanRank.isEmpty();
									String clanRankName = (hasClanRank ? clanRank : "").trim();

									int type1 = 0;

									// Only a non-empty title reads its position. When type1 stays
									// 0 the title is drawn before the name; otherwise it is drawn
									// after the name.
									if (!clanRankName.isEmpty()) {
										x += 2;
										type1 = client.chatTitlePositions[i];
									}

									if (type1 == 0) {
										// With an empty title this draws nothing and x only moves
										// by 3 px.
										font.drawText(clanRankName, x + this.getX(),
												lineY + this.getY(),
												client.chatTitleColors[i], -1,
												true);
										x += (int) font.getTextWidth
												(clanRankName) + 3;

										font.drawText(s + ":", x + this.getX(),
												lineY + this.getY(),
												currentMode == ChatModes.MODE_ONE ? 0
														: 0xffffff, currentMode == ChatModes.MODE_ONE ? -1 : 0, true);

										x += font.getTextWidth(s + ":") + 2;
										font.drawText(
												client.chatMessages[i],
												x + this.getX(),
												lineY
														+ this.getY(),
												currentMode == ChatModes.MODE_ONE ? 0xff
														: 0x7fa9ff,
												currentMode == ChatModes.MODE_ONE ? -1 : 0,
												true);
									} else {
										font.drawText(s, x + this.getX(),
												lineY + this.getY(),
												currentMode == ChatModes.MODE_ONE ? 0
														: 0xffffff, currentMode == ChatModes.MODE_ONE ? -1 : 0, true);

										x += font.getTextWidth(s) + 2;
										font.drawText(clanRankName, x + this.getX(),
												lineY + this.getY(),
												client.chatTitleColors[i], -1,
												true);
										x += font
												.getTextWidth(clanRankName);
										// The col tag makes the colon black, and the message
										// follows in the line colour.
										font.drawText(
												"<col=000000>:</col> " + client.chatMessages[i],
												x + this.getX(),
												lineY + this.getY(),
												currentMode == ChatModes.MODE_ONE ? 0xff
														: 0x7fa9ff,
												currentMode == ChatModes.MODE_ONE ? -1 : 0, true);
									}
								}

								linesDisplayed++;
								lineYPos++;
							}
						}

						// Type 7 always passes; type 3 needs private setting 0, or setting 1 with
						// a friend. Both show in view 2, or in view 0 when splitPrivateChat is 0.
						if ((type == 3 || type == 7)
								&& (type == 7 || client.privateChatSetting == 0 || client.privateChatSetting == 1
										&& client.isFriend(s))
								&& (client.chatTypeView == 2 || client.chatTypeView == 0
										&& client.splitPrivateChat == 0)) {
							if (lineY > 0 && lineY < 210) {
								font.drawText("From", this.getX() + 8,
										lineY + this.getY(),
										currentMode == ChatModes.MODE_ONE ? 0 : 0xffffff, currentMode == ChatModes.MODE_ONE ? -1 : 0, true);

								// x is relative to the widget's left edge; getX is added when each
								// piece is drawn.
								int x = 8 + font.getTextWidth("From ");

								if (rankIcon > 0) {

									int xOffset_b = 0;
									int yOffset_b = 0;
									switch (rankIcon) {
									case 5:
										xOffset_b--;
										break;
									case 1:
									case 2:
									case 3:
									case 6:
										yOffset_b += 2;
										break;
									case 7:
									case 8:
									case 9:
									case 10:
									case 11:
										xOffset_b++;
										break;
									}
									Client.rankIcons[rankIcon].drawTransparentSprite(x + this.getX()
											- yOffset_b, lineY - 11
											+ this.getY()
											- xOffset_b, 255);
									x += 11;
								} else if (rankIcon == 0 && crownIcon > 0) {
									Client.rankIcons[crownIcon + 11].drawTransparentSprite(x + this.getX() - 2, lineY - 11
											+ this.getY(), 255);
									x += 10;
								}

								if (rankIcon == 5) {
									x += 4;
								}
								if (rankIcon == 4) {
									x += 2;
								}

								font.drawText(s + ":", x + this.getX(), lineY
										+ this.getY(), currentMode == ChatModes.MODE_ONE ? 0
										: 0xffffff, currentMode == ChatModes.MODE_ONE ? -1 : 0, true);

								// The advance uses the width of the name without the colon, plus 8
								// px.
								x += font.getTextWidth(s) + 8;
								font.drawText(client.chatMessages[i], x + this.getX(), lineY
										+ this.getY(), currentMode == ChatModes.MODE_ONE ? 0x800000
										: 0xff5256, currentMode == ChatModes.MODE_ONE ? -1 : 0, true);
							}

							linesDisplayed++;
							lineYPos++;
						}

						// Trade lines depend on the trade setting and friend status, and show in
						// views 3 and 0.
						if (type == 4
								&& (client.tradeChatSetting == 0 || client.tradeChatSetting == 1
										&& client.isFriend(s))
								&& (client.chatTypeView == 3 || client.chatTypeView == 0)) {
							if (lineY > 0 && lineY < 210) {
								font.drawText(s + " " + client.chatMessages[i], 11
										+ this.getX(), lineY + this.getY(), currentMode == ChatModes.MODE_ONE ? 0x800080 : 0xff00d4, currentMode == ChatModes.MODE_ONE ? -1 : 0, false);
							}

							linesDisplayed++;
							lineYPos++;
						}

						// Type 5 shows only while private chat is not split and the private
						// setting is below 2.
						if (type == 5
								&& client.splitPrivateChat == 0 && client.privateChatSetting < 2
								&& (client.chatTypeView == 2 || client.chatTypeView == 0)) {
							if (lineY > 0 && lineY < 210) {

								font.drawText(client.chatMessages[i], 11
										+ this.getX(), lineY + this.getY(), currentMode == ChatModes.MODE_ONE ? 0x800000 : 0xff5256, currentMode == ChatModes.MODE_ONE ? -1 : 0, true);
							}

							linesDisplayed++;
							lineYPos++;
						}

						if (type == 6
								&& client.privateChatSetting < 2
								&& (client.chatTypeView == 2 || client.chatTypeView == 0)) {
							if (lineY > 0 && lineY < 210) {

								font.drawText("To " + s + ":", 11
										+ this.getX(), lineY + this.getY(), currentMode == ChatModes.MODE_ONE ? 0
										: 0xffffff,
										currentMode == ChatModes.MODE_ONE ? -1 : 0, true);
								// The message starts 4 px past the width of "To :" plus the name.
								font.drawText(
										client.chatMessages[i],
										11
												+ 4
												+ font.getTextWidth("To :"
														+ s)
												+ this.getX(),
										lineY
												+ this.getY(),
										currentMode == ChatModes.MODE_ONE ? 0x800000
												: 0xff5256,
										currentMode == ChatModes.MODE_ONE ? -1 : 0, true);
							}

							linesDisplayed++;
							lineYPos++;
						}

						if (type == 8
								&& (client.duelChatSetting == 0 || client.duelChatSetting == 1
										&& client.isFriend(s))
								&& (client.chatTypeView == 4 || client.chatTypeView == 0)) {
							if (lineY > 0 && lineY < 210) {
								// Duel lines use one fixed colour in both modes.
								font.drawText(s + " " + client.chatMessages[i], 11
										+ this.getX(), lineY + this.getY(), 0x7e3200, -1, true);
							}

							linesDisplayed++;
							lineYPos++;
						}

						if (type == 16
								&& (client.chatTypeView == 11 || client.chatTypeView == 0)) {
							if (lineY > 0 && lineY < 210) {
								// Type 16 wraps the message in a col tag whose colour depends on
								// the mode.
								String color = currentMode == ChatModes.MODE_ONE ? "<col=800000>" : "<col=FF5256>";
								String values =
										color + client.chatMessages[i]
												+ "</col>";
								font.drawText(
										values,
										11,
										lineY
										+ this.getY(),
										currentMode == ChatModes.MODE_ONE ? 0
										: 0xffffff,
										currentMode == ChatModes.MODE_ONE ? -1 : 0, true);
							}

							linesDisplayed++;
							lineYPos++;
						}
					}
				}
			}

			// Drops the text clip set before the loop so the scrollbar and input line can draw
			// outside it.
			Rasterizer.defaultClip();

			// Content height is 12 px of padding plus 14 px per counted line, with a floor of 111
			// (0x6f). For example, 5 lines give 82, which is raised to 111, and 10 lines give 152.
			Client.chatScrollMax = 7 + linesDisplayed * 14 + 5;
			if (Client.chatScrollMax < 0x6f) {
				Client.chatScrollMax = 0x6f;
			}

			// The track is 114 px long; the second argument is the remaining scroll distance, max
			// - pos - 113.
			client.drawScrollbar(114, Client.chatScrollMax - Client.chatScrollPos - 113,
					this.getY() + 7, this.getX() + 495, Client.chatScrollMax, false,
					(currentMode != ChatModes.MODE_ONE));

			// The input line is drawn only when the local player has a name.
			if (Client.localPlayer != null && Client.localPlayer.name != null) {

				int chatX = (this.getX() + this.getX() + 8);
				int chatY = this.getY() + 133;

				if (client.myRankIcon > 0) {
					int i = client.myRankIcon;
					int xo = 0;
					int yo = 0;
					switch (i) {
					case 3:
					case 6:
					case 14:
					case 16:
					case 17:
						chatX += 2;
						xo -= 2;
						break;

					case 5:
						chatX += 3;
						yo += 2;
						xo -= 3;
						break;
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
						xo = 1;
						break;
					}
					Client.rankIcons[i].drawTransparentSprite(chatX + 1 + xo, this.getY() + 133
							- 11 + yo, 255);
					chatX += 11;
				} else if (client.myRankIcon == 0 && client.myCrownIcon > 0) {
					// Crown icons sit at index 11 + myCrownIcon, the same mapping used for message
					// senders.
					Client.rankIcons[11 + client.myCrownIcon].drawTransparentSprite(chatX + 1,
							this.getY() + 133 - 11, 255);
					chatX += 10;
				}

				Rasterizer.setDrawingArea(
						this.getY() + 140,
						8,
						509,
						this.getY() + 140 - 20);

				chatX += 2;

				font.drawText(Client.localPlayer.name + ":", chatX,
						chatY, currentMode == ChatModes.MODE_ONE ? 0
								: 0xffffff, currentMode == ChatModes.MODE_ONE ? -1 : 0, true);

				chatX += font.getTextWidth(Client.localPlayer.name) + 2;
				// The typed text goes through ColorCodes.escape and has * appended before drawing.
				font.drawText(" " + ColorCodes.escape(client.chatInput) + "*", chatX, chatY,
						getCurrentMode() == ChatModes.MODE_ONE ? 0xff : 0x7fa9ff,
						currentMode == ChatModes.MODE_ONE ? -1 : 0, false);

				Rasterizer.defaultClip();
			}

			// The lower divider sits 121 px down, separating the history from the input line.
			Rasterizer.drawAlphaBox(this.getX() + 7, this.getY() + 121,
					this.getWidth() - 13, 1, currentMode == ChatModes.MODE_ONE ? 8418912 : 11446169, 150);
		}

		// The menu is drawn after the chat contents so it lies on top when it belongs to screen
		// area 2.
		if (client.menuOpen && client.menuScreenArea == 2) {
			client.drawMenu();
		}

		if (currentMode == ChatModes.MODE_ONE) {
			// Copies the finished chat buffer onto the game graphics at the widget's raw position.
			client.chatImageProducer.drawGraphics(getRawY(),
					client.gameGraphics, getRawX());
		}

		// Later drawing must target the game buffer with its own row offsets; without this it
		// would land in the chat buffer.
		client.gameImageProducer.initDrawingArea();

		RenderState.lineOffsets = client.gameLineOffsets;
	}

	/**
	 * Processes input for this interface.
	 */
	public final void processInput(final Client client, int currentMode) {
		// Input never changes the dirty flag in MODE_ONE.
		if (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE) {
			return;
		}

		// A click on the button whose id equals currentMode toggles dirty, which hides or restores
		// the gradient and message list; any other value clears it.
		if (client.chatButtonClicked == currentMode) {
			this.setDirty(!this.isDirty());
			return;
		}

		setDirty(false);
	}
}
