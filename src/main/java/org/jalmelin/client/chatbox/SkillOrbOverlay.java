/*
 * Draws the minimap panel each frame: the rotated map with icons for hint tiles, ground items,
 * players, NPCs, markers and the walk destination, then the frame, four stat orbs and the buttons
 * around them, plus a total-experience box with floating experience drops. drawContents is the
 * entry point: it picks the draw target, paints everything in layer order and then switches back
 * to the game image buffer. drawOrbIcons refreshes each orb's values just before rendering it.
 * isWithinHitArea tests the same orbs, the frame and the circular backdrop for mouse hits. Most
 * coordinates choose between fixed values for ChatModes.MODE_ONE and offsets from
 * Client.canvasWidth in other modes.
 */
package org.jalmelin.client.chatbox;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Iterator;

import org.jalmelin.TabLabels;
import org.jalmelin.client.Client;
import org.jalmelin.client.cache.definition.EntityDefinition;
import org.jalmelin.client.cache.node.NodeList;
import org.jalmelin.client.graphics.Rasterizer;
import org.jalmelin.client.graphics.Sprite;
import org.jalmelin.client.graphics.SpriteCache;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.client.ui.chat.ChatModes;
import org.jalmelin.client.graphics.text.TextUtils;
import org.jalmelin.client.mob.Player;
import org.jalmelin.client.world.entity.ExperienceCounter;
import org.jalmelin.client.world.entity.Npc;

/**
 * Minimap area with the stat orbs, the map buttons and the experience counter.
 */
public final class SkillOrbOverlay extends ChatComponent {

	/** Stat orb renderers */
	private StatOrbRenderer hitpointsOrb = new StatOrbRenderer(this, Skill.HITPOINTS);
	public StatOrbRenderer prayerOrb = new StatOrbRenderer(this, Skill.PRAYER);
	public StatOrbRenderer runOrb = new StatOrbRenderer(this, Skill.RUN);
	private StatOrbRenderer summoningOrb = new StatOrbRenderer(this, Skill.SUMMONING);
	/**
	 * Holds the same instances as the fields above, in the order isWithinHitArea tests them;
	 * assigning a new renderer to a field later would not change this array.
	 */
	private final StatOrbRenderer[] orbs = { prayerOrb, hitpointsOrb, runOrb, summoningOrb };

	/** Decimal Formatting */
	private final NumberFormat numberFormat = NumberFormat.getInstance();
	private static final DecimalFormat decimalFormat;
	static {
		DecimalFormatSymbols symbols;
		(symbols = new DecimalFormatSymbols()).setGroupingSeparator(',');
		// Built once for the class with ',' as the grouping separator; it formats only the running
		// total.
		decimalFormat = new DecimalFormat("", symbols);

	}

	public SkillOrbOverlay(int x, int y, int width, int height) {
		super(516, 0, 0, 0);

	}

	/**
	 * Draws the total box, then steps and draws every queued drop, so each call also advances
	 * every live drop by one tick and the call rate sets the animation speed. singleXpBar is 1 in
	 * MODE_ONE and selects fixed coordinates; otherwise positions follow the canvas width.
	 */
	public final void drawXpCounter(Client rs) {
		int singleXpBar = ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 1 : 0;
		final int x = singleXpBar != 0 ? 404 : Client.canvasWidth - 318;
		final int y = singleXpBar != 0 ? 512 : Client.canvasWidth - 209;
		final int skillY = singleXpBar != 0 ? 0 : -36;
		int ccc = 0;
		int yOffset = 0;
		String string = "Total: " + decimalFormat.format(ExperienceCounter.totalExperience);
		// Once the total reaches Integer.MAX_VALUE, a red "Lots!" replaces the number.
		if (ExperienceCounter.totalExperience >= Integer.MAX_VALUE) {
			string = "Total: <col=ff0000>Lots!</col>";
		}
		int strLen = rs.font.getTextWidth(string);
		// The background is a left cap, one one-pixel slice per pixel of text width, and a right
		// cap. For a 40-pixel string the cap sits 55 pixels left of the anchor and the slices fill
		// the next 40 pixels.
		SpriteCache.getSprite(1195).drawSprite(y - (strLen + 15), singleXpBar != 0 ? 52 : 12);
		for (int i = 0; i < strLen; i++) {
			SpriteCache.getSprite(1196).drawSprite(y - (strLen + 11) + i, singleXpBar != 0 ? 52 : 12);
		}
		SpriteCache.getSprite(1197).drawSprite(singleXpBar != 0 ? 504 : Client.canvasWidth - 217, singleXpBar != 0 ? 52 : 12);
		// The text is right-aligned by subtracting its measured width from the anchor.
		rs.font.drawString(string, x + (singleXpBar != 0 ? 99 : 100) - strLen, (singleXpBar != 0 ? 65 : 61) + skillY, 16777215, 0);

		if (!ExperienceCounter.drops.isEmpty()) {
			Iterator<ClampedCounter> iterator = ExperienceCounter.drops.iterator();

			while (iterator.hasNext()) {
				final ClampedCounter counter;
				// Each drop's lifecycle: ticks 0 to 10 boost and advance, 11 to 59 only advance,
				// 60 to 69 decay and advance, and at exactly 70 it is removed from the list. The
				// rest of this iteration still runs on the removed counter, but the draw below is
				// skipped because its ticks are not below 70.
				if ((counter = iterator.next()).getTicks() < 70) {
					if (counter.getTicks() <= 10) {
						counter.boost();
					}
					if (counter.getTicks() >= 60) {
						counter.decay();
					}
					counter.tick();
				} else if (counter.getTicks() == 70) {
					iterator.remove();
				}
				// The icon sprite id is 498 plus the counter's capacity, except capacities 23 and
				// 24, which map to their own ids.
				int tab = 498 + counter.getCapacity();
				if (counter.getCapacity() == 23) {
					tab = 0x189;
				} else if (counter.getCapacity() == 24) {
					tab = 0x209;
				}
				Sprite sprite = SpriteCache.getSprite(tab);
				// Drops are stacked 28 pixels apart only when more than one is queued. For
				// example, the third drop outside MODE_ONE gets -20 + 2 * 28 = 36; a lone drop
				// keeps offset 0.
				if (ExperienceCounter.drops.size() > 1) {
					yOffset = ((singleXpBar != 0 ? 0 : -20) + (ccc * 28));
				}
				if (counter.getTicks() < 70) {
					// The same level value drives the sprite call and the text's trans tag, so
					// icon and label fade together. Adding ticks to y moves both down one pixel
					// per tick.
					sprite.drawTransparentSprite(x + 15 - sprite.width / 2, counter.getTicks()
							+ yOffset + 66 - sprite.height / 2, counter.getLevel());
					rs.chatText.drawBasicString("<trans=" + counter.getLevel() + ">+" + numberFormat.format(counter.getLimit()) + "xp", x + 30, counter.getTicks() + yOffset + 70, 13395456, 0, false);
				}
				ccc++;

			}
		}
	}

	/**
	 * Returns on the first hit, checking the orbs in array order, then the map frame, then the
	 * circle around sprite 13. A hidden component never counts as hit.
	 */
	public final boolean isWithinHitArea(Client rs, int cMode) {

		if (!isVisible())
			return false;

		// Orb hit events
		StatOrbRenderer[] orbList = orbs;
		int orbCount = orbList.length;
		for (int index = 0; index < orbCount; index++) {
			StatOrbRenderer orb = orbList[index];
			if (orb.isVisibleAt(rs, orb.getPosX(), orb.getPosY())) {
				return true;
			}
		}

		// Minimap hit area
		{
			final int xTrans = getX() + (cMode == ChatModes.MODE_ONE ? 6 : 5);
			final int yTrans = getY() + (cMode == ChatModes.MODE_ONE ? 8 : 5);
			if (rs.isHit(false, rs.minimapFrame, xTrans, yTrans)) {
				return true;
			}
		}

		// Surrounding hit area
		{
			final int xTrans = getX() + SpriteCache.getSprite(13).width / 2;
			final int yTrans = getY() + SpriteCache.getSprite(13).height / 2;
			final int r = SpriteCache.getSprite(13).width / 2;
			// Compares squared distances, which avoids a square root. With a 150-pixel-wide
			// sprite, r is 75, so a point 74 pixels from the centre hits and one at 75 does not.
			if ((rs.mouseX - xTrans) * (rs.mouseX - xTrans) + (rs.mouseY - yTrans) * (rs.mouseY - yTrans) < r * r) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Each orb gets a fresh CoordPair of current and maximum value before rendering, so it always
	 * shows this frame's levels.
	 */
	private void drawOrbIcons(Client rs, int cMode) {
		try {
			// Level arrays at indices 5, 3 and 23 feed the prayer, hitpoints and summoning orbs;
			// run energy is measured against a fixed maximum of 100.
			prayerOrb.setStatSource(new CoordPair(this, rs.currentLevels[5], rs.maximumLevels[5]));
			prayerOrb.render(rs, (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? Client.canvasWidth - 215
					: 186), (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 73 : 54), cMode);
			hitpointsOrb.setStatSource(new CoordPair(this, rs.currentLevels[3], rs.maximumLevels[3]));
			hitpointsOrb.render(rs, (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? Client.canvasWidth - 212
					: 172), (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 39 : 15), cMode);
			runOrb.setStatSource(new CoordPair(this, rs.runEnergy, 100));
			runOrb.render(rs, (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? Client.canvasWidth - 203 : 184),
					(ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 107 : 93), cMode);
			summoningOrb.setStatSource(new CoordPair(this, rs.currentLevels[23],
					rs.maximumLevels[23]));
			summoningOrb.render(rs, (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? Client.canvasWidth - 179
					: 167), (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 136 : 129), cMode);
			// Hover swap: sprite 345 is the hit shape, and 344 is drawn in its place while the
			// mouse is over it.
			if (rs.isHit(false, SpriteCache.getSprite(345), getRawX()
					- (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 2 : 40),
					getRawY() + (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 46 : 2))) {
				SpriteCache.getSprite(344).drawSprite(
						getX() - (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 0 : 40),
						getY() + (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 46 : 2));
			} else {
				SpriteCache.getSprite(345).drawSprite(
						getX() - (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 0 : 40),
						getY() + (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 46 : 2));
			}
		} catch (NumberFormatException er) {
			// Only a NumberFormatException is caught; it is printed and the remaining orb drawing
			// for this frame is skipped.
			er.printStackTrace();
		}
	}

	/**
	 * Width and height are compared as absolute right and bottom edges, not as sizes, and all four
	 * edges are inclusive.
	 */
	public static boolean isWithin(Client rs, int x, int y, int width, int height) {
		if (rs.mouseX >= x && rs.mouseX <= width && rs.mouseY >= y && rs.mouseY <= height) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Painting order matters: the map, then icons and markers, then the redrawn frame, backdrop,
	 * orbs and buttons, so later layers cover earlier ones. Every path ends by selecting the game
	 * image buffer again.
	 */
	@Override
	protected final void drawContents(Client rs, int cMode) {

		if (!isVisible()) {
			// Even when hidden, the game image buffer is reselected so callers keep drawing to the
			// expected target.
			rs.gameImageProducer.initDrawingArea();
			return;
		}

		if (cMode == ChatModes.MODE_ONE) {
			// In MODE_ONE the panel draws into the sidebar buffer instead.
			rs.sidebar.initDrawingArea();
		}

		// In game state 2 only the orbs and frame are drawn, which is the else branch at the end.
		if (rs.gameState != 2) {
			// Masking with 2047 wraps the summed yaw into the range 0 to 2047.
			final int camAngle = (rs.cameraYaw + rs.yawOffset) & 2047;
			// Map sample centre from the player position at 32 units per map pixel. For x = 3200,
			// mapX = 48 + 100 = 148; for y = 3200, mapY = 464 - 100 = 364.
			final int mapX = 48 + Client.localPlayer.x / 32;
			final int mapY = 464 - (Client.localPlayer.y / 32);
			// Actual map
			rs.minimapSprite.drawRotated(152, camAngle, rs.minimapRowWidths, 256, rs.minimapRowStarts, mapY,
					getY() + (cMode == ChatModes.MODE_ONE ? 10 : 5), getX()
							+ (cMode == ChatModes.MODE_ONE ? 35 : 11), 152, mapX);

			// In front of map
			rs.minimapFrame.drawRotated(33, rs.cameraYaw, rs.frameRowWidths, 256, rs.frameRowStarts, 25,
					getY() + (cMode == ChatModes.MODE_ONE ? 8 : 5), getX()
							+ (cMode == ChatModes.MODE_ONE ? 10 : 5), 33, 25);

			for (int hint = 0; hint < rs.hintCount; hint++) {
				try {
					// Tile coordinates become minimap pixels at 4 per tile plus 2 to reach the
					// tile centre, relative to the player. For tile 10 with player x 1280, this
					// gives 42 - 40 = 2. Failures for one hint are swallowed so the remaining
					// hints still draw.
					int iSceneX = (rs.hintTileX[hint] << 2) + 2 - Client.localPlayer.x / 32;
					int iSceneY = (rs.hintTileY[hint] << 2) + 2 - Client.localPlayer.y / 32;
					rs.drawMapIcon(rs.hintIcons[hint], iSceneX, iSceneY);
				} catch (Exception e) {
				}
			}

			// Scans the whole 104 by 104 tile grid of the current plane and marks every tile that
			// has any item list.
			for (int tileX = 0; tileX < 104; tileX++) {
				for (int tileY = 0; tileY < 104; tileY++) {
					NodeList items = rs.groundItems[rs.plane][tileX][tileY];
					if (items != null) {
						int iconX = (tileX << 2) + 2 - Client.localPlayer.x / 32;
						int iconY = (tileY << 2) + 2 - Client.localPlayer.y / 32;
						rs.drawMapIcon(rs.groundMarkerIcon, iconX, iconY);
					}
				}
			}

			for (int index = 0; index < rs.playerCount; index++) {
				Player player;
				if ((player = rs.players[rs.playerIndices[index]]) != null && player.isVisible()) {
					EntityDefinition entity = player.definition;
					if (entity.childIds != null) {
						// Definitions with child ids are replaced by their resolved child, which
						// may be null and is then skipped.
						entity = entity.resolveChild();
					}
					if (entity != null && entity.showOnMinimap && entity.visible) {
						int iconX = (player.x / 32) - Client.localPlayer.x / 32;
						int iconY = (player.y / 32) - Client.localPlayer.y / 32;
						rs.drawMapIcon(rs.playerHintIcon, iconX, iconY);
					}
				}
			}

			for (int index = 0; index < rs.npcCount; index++) {
				Npc npc;
				if ((npc = rs.npcs[rs.npcIndices[index]]) != null) {
					if (npc.visible) {
						int iconX = (npc.x / 32) - Client.localPlayer.x / 32;
						int iconY = (npc.y / 32) - Client.localPlayer.y / 32;

						int sprite = 0;
						int friend = 0;
						// The two flags decide the icon. An online friend (a name hash match with
						// a nonzero world) wins over a name found in the friends collection, and
						// anything else gets the default icon.
						if (rs.friends.contains(npc.name)) {
							friend = 1;
						}
						long nameHash = TextUtils.nameToLong(npc.name);
						for (int f = 0; f < rs.friendCount; f++) {
							if (nameHash == rs.friendNameHashes[f] && rs.friendWorlds[f] != 0) {
								sprite = 1;
								break;
							}
						}
						if (sprite != 0) {
							rs.drawMapIcon(rs.friendIcon, iconX, iconY);
						} else {
							if (friend != 0) {
								rs.drawMapIcon(rs.contactIcon, iconX, iconY);
							} else {
								rs.drawMapIcon(rs.defaultPlayerIcon, iconX, iconY);
							}
						}
					}
				}
			}

			// Markers blink: they are drawn during the first 10 of every 20 cycles. Type 1 targets
			// a player, types 2 and 5 a flagged tile, and type 10 an NPC, each bounds-checked
			// before indexing.
			if (rs.hintArrowType != 0 && Client.cycle % 20 < 10) {
				if (rs.hintArrowType == 1 && rs.hintPlayerIndex >= 0 && rs.hintPlayerIndex < rs.players.length) {
					Player player;
					if ((player = rs.players[rs.hintPlayerIndex]) != null) {
						int offsetX = player.x / 32 - Client.localPlayer.x / 32;
						int offsetY = player.y / 32 - Client.localPlayer.y / 32;
						rs.drawMarker(rs.markerIcon, offsetY, offsetX);
					}
				}
				if (rs.hintArrowType == 2 || rs.hintArrowType == 5) {
					int offsetX = (rs.flagX - rs.flagBaseX << 2) + 2 - Client.localPlayer.x / 32;
					int offsetY = (rs.flagY - rs.flagBaseY << 2) + 2 - Client.localPlayer.y / 32;
					rs.drawMarker(rs.markerIcon, offsetY, offsetX);
				}
				Npc npc;
				if (rs.hintArrowType == 10 && rs.hintNpcIndex >= 0 && rs.hintNpcIndex < rs.npcs.length
						&& (npc = rs.npcs[rs.hintNpcIndex]) != null) {
					int offsetX = (npc.x / 32) - Client.localPlayer.x / 32;
					int offsetY = (npc.y / 32) - Client.localPlayer.y / 32;
					rs.drawMarker(rs.markerIcon, offsetY, offsetX);
				}
			}
			// A destination x of 0 means no destination marker is drawn.
			if (rs.destTileX != 0) {
				int offsetX = (rs.destTileX << 2) + 2 - Client.localPlayer.x / 32;
				int offsetY = (rs.destTileY << 2) + 2 - Client.localPlayer.y / 32;
				rs.drawMapIcon(rs.destMarkerIcon, offsetX, offsetY);

			}

			// Redraw front of map.
			rs.minimapFrame.drawRotated(33, rs.cameraYaw, rs.frameRowWidths, 256, rs.frameRowStarts, 25,
					getY() + (cMode == ChatModes.MODE_ONE ? 8 : 4), getX()
							+ (cMode == ChatModes.MODE_ONE ? 10 : 5), 33, 25);
			if (cMode == ChatModes.MODE_ONE) {

				// Base
				SpriteCache.getSprite(1200).drawSprite(0, 0);
			} else {
				SpriteCache.getSprite(13).drawSprite(getX(), getY() - 1);
			}
			drawOrbIcons(rs, cMode);
			// The compass button is chosen twice. The canvas-edge mouse test draws first, and the
			// isHit test below draws over it, so the second result is the one that shows.
			if (rs.mouseX >= Client.canvasWidth - SpriteCache.getSprite(342).width
					&& rs.mouseX < Client.canvasWidth && rs.mouseY >= 0
					&& rs.mouseY <= SpriteCache.getSprite(342).height) {
				SpriteCache.getSprite(342).drawSprite(
						getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 149 : 225), 0);
			} else {
				SpriteCache.getSprite(341).drawSprite(
						getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 149 : 225), 0);
			}
			if (rs.isHit(false, SpriteCache.getSprite(342), getRawX()
					+ (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 149 : 225), 0)) {
				SpriteCache.getSprite(342).drawSprite(
						getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 149 : 225), 0);
			} else {
				SpriteCache.getSprite(341).drawSprite(
						getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 149 : 225), 0);
			}
			// With TabLabels.resizable the button shows 564 if either of two hit shapes is under
			// the mouse; without it, only sprite 566's shape is tested.
			if (TabLabels.resizable) {
				final int leftX = ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 1 : 0;
				final int leftWorldX = leftX != 0 ? 446 : Client.canvasWidth - 146;
				final int top = leftX != 0 ? 0 : 118;
				if (!rs
						.isHit(
								false,
								SpriteCache.getSprite(559),
								leftWorldX,
								leftX != 0 ? 82 : top + 48)
						&& !rs.isHit(
								false,
								SpriteCache.getSprite(565),
								getRawX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 100 : 0),
								(ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 155 : 82))) {
					SpriteCache.getSprite(566).drawSprite(
							getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 100 : 0),
							(ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 155 : 82));
				} else {
					SpriteCache.getSprite(564).drawSprite(
							getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 100 : 0),
							(ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 155 : 82));
				}
			} else {
				if (rs.isHit(false, SpriteCache.getSprite(566),
						getRawX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 100 : 0),
						(ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 155 : 82))) {
					SpriteCache.getSprite(564).drawSprite(
							getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 100 : 0),
							(ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 155 : 82));
				} else {
					SpriteCache.getSprite(566).drawSprite(
							getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 100 : 0),
							(ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 155 : 82));
				}
			}
			// Button background outside the fixed mode
			if (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE) {
				SpriteCache.getSprite(461).drawSprite(Client.canvasWidth - 45, 129);
			}
			// Inclusive hover rectangle used only in MODE_ONE; other modes use a rectangle
			// measured from the canvas right edge.
			final int min_x_bounds = 522;
			final int max_x_bounds = 559;
			final int min_y_bounds = 121;
			final int max_y_bounds = 157;

			if (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE) {

				if (rs.mouseX >= min_x_bounds && rs.mouseX <= max_x_bounds && rs.mouseY >= min_y_bounds
						&& rs.mouseY <= max_y_bounds) {
					SpriteCache.getSprite(457).drawSprite(
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 10 : Client.canvasWidth - 40,
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 124 : 133);
				} else {
					SpriteCache.getSprite(456).drawSprite(
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 10 : Client.canvasWidth - 40,
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 124 : 133);
				}
			} else {
				if (rs.mouseX >= Client.canvasWidth - 44 && rs.mouseX <= Client.canvasWidth - 3 && rs.mouseY >= 131
						&& rs.mouseY <= 170) {

					SpriteCache.getSprite(457).drawSprite(
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 10 : Client.canvasWidth - 40,
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 124 : 133);
				} else {
					SpriteCache.getSprite(456).drawSprite(
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 10 : Client.canvasWidth - 40,
							ChatComponent.getCurrentMode() == ChatModes.MODE_ONE ? 124 : 133);
				}
			}
			// Selected slot 13 adds a highlight sprite over the compass button.
			if (Client.selectedSlot == 13) {
				SpriteCache.getSprite(343).drawSprite(
						getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 149 : 225), 0);
			}
			if (rs.isHit(false, SpriteCache.getSprite(458),
					getRawX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 128 : 204), 0)) {
				SpriteCache.getSprite(459).drawSprite(
						getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 128 : 204), 0);
			} else {
				SpriteCache.getSprite(458).drawSprite(
						getX() + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 128 : 204), 0);
			}

			// Draws a small white box near the map centre, marking the local player.
			Rasterizer
					.drawBox(3, 76 + (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 4 : 8) + getY(), 76
							+ (ChatComponent.getCurrentMode() != ChatModes.MODE_ONE ? 9 : 33) + getX(), 16777215, 3);
			// The flash is drawn only in phase 3.
			if (rs.flashing && rs.flashPhase == 3) {
				rs.drawFlash();
			}
		} else {
			// Reduced path for game state 2: only the orbs and the frame are drawn.
			drawOrbIcons(rs, cMode);
			rs.minimapFrame.drawRotated(33, rs.cameraYaw, rs.frameRowWidths, 256, rs.frameRowStarts, 25,
					getY() + (cMode == ChatModes.MODE_ONE ? 8 : 4), getX()
							+ (cMode == ChatModes.MODE_ONE ? 7 : 5), 33, 25);
		}
		rs.gameImageProducer.initDrawingArea();
	}

}
