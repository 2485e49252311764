/*
 * Draws one skill orb, meaning its frame, its number coloured by percentage, its status icon, the
 * drained part of the fill and its skill icon, from a current and maximum value pair.
 * setStatSource must be called before render, because render reads the pair without a null check.
 * render also records the last draw position. The caller toggles the alternate flag to switch icon
 * slots between frames.
 */
package org.jalmelin.client.chatbox;

import org.jalmelin.TabLabels;
import org.jalmelin.client.Client;
import org.jalmelin.client.graphics.Rasterizer;
import org.jalmelin.client.graphics.Sprite;
import org.jalmelin.client.graphics.SpriteCache;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.client.ui.chat.ChatModes;

public final class StatOrbRenderer {
	private final Skill type;
	private SkillOrbOverlay viewport;
	/**
	 * X holds the current value and Y holds the maximum.
	 */
	private CoordPair statSource;
	private int posX;
	private int posY;
	private double fillHeight;
	private boolean alternate;

	public StatOrbRenderer(SkillOrbOverlay viewport, Skill type) {
		this.viewport = viewport;
		this.type = type;
	}

	public final void render(Client client, int x, int y, int mode) {
		posX = x;
		posY = y;
		int current = statSource.getX();
		int max = statSource.getY();
		// Only poison without venom, or venom without poison, gets its own icon; both or neither
		// use the default. Unless raw values are shown, hitpoints are integer-divided by 10, so
		// 990/990 becomes 99/99.
		if (type == Skill.HITPOINTS) {
			if ((client.poisoned) && (!client.venomed))
				type.setIcon(0, 51);
			else if ((!client.poisoned) && (client.venomed))
				type.setIcon(0, 52);
			else {
				type.setIcon(0, 329);
			}
			if (!TabLabels.showRawValues) {
				current /= 10;
				max /= 10;
			}
		}
		// The percentage is truncated, so 37 of 99 gives 37.
		int percent = (int) ((double) current / max * 100.0);
		// The frame sprite depends on the chat mode and on whether the cursor is over the orb.
		// Hitpoints always use the frame without the hover highlight.
		SpriteCache.getSprite(mode == ChatModes.MODE_ONE ? (isVisibleAt(client, x, y)) && (type != Skill.HITPOINTS) ? 334 : 16
				: (isVisibleAt(client, x, y)) && (type != Skill.HITPOINTS) ? 366 : 15).drawSprite(x, y);
		// The text colour has four bands: 75 and above (including overflow past 100), 50–74, 25–49
		// and 0–24.
		if (percent >= 101) {
			client.fontSmall.drawString(Integer.toString(current), x + (mode == ChatModes.MODE_ONE ? 42 : 15), y + 26, 65280, 0);
		} else if ((percent <= 100) && (percent >= 75)) {
			client.fontSmall.drawString(Integer.toString(current), x + (mode == ChatModes.MODE_ONE ? 42 : 15), y + 26, 65280, 0);
		} else if ((percent <= 74) && (percent >= 50)) {
			client.fontSmall.drawString(Integer.toString(current), x + (mode == ChatModes.MODE_ONE ? 42 : 15), y + 26, 16776960, 0);
		} else if ((percent <= 49) && (percent >= 25)) {
			client.fontSmall.drawString(Integer.toString(current), x + (mode == ChatModes.MODE_ONE ? 42 : 15), y + 26, 16557575, 0);
		} else if ((percent <= 24) && (percent >= 0)) {
			client.fontSmall.drawString(Integer.toString(current), x + (mode == ChatModes.MODE_ONE ? 42 : 15), y + 26, 16059661, 0);
		}
		// All three branches make the same call, with slot 1 used when alternate is set.
		if (type.getIcons()[0] == 51) {
			SpriteCache.getSprite(alternate ? type.getIcons()[1] : type.getIcons()[0]).drawSprite(
					x + (mode == ChatModes.MODE_ONE ? 3 : 27), y + 3);
		} else if (type.getIcons()[0] == 52) {
			SpriteCache.getSprite(alternate ? type.getIcons()[1] : type.getIcons()[0]).drawSprite(
					x + (mode == ChatModes.MODE_ONE ? 3 : 27), y + 3);
		} else {
			SpriteCache.getSprite(alternate ? type.getIcons()[1] : type.getIcons()[0]).drawSprite(
					x + (mode == ChatModes.MODE_ONE ? 3 : 27), y + 3);
		}
		// At 37 percent the fill is 9.99, so the empty overlay is cropped to 27 - 9 = 18 rows.
		double fillRatio = percent / 100.0D;
		fillHeight = (fillRatio * 27.0D);
		int emptyHeight = 27 - (int) fillHeight;
		SpriteCache.getSprite(327).height = emptyHeight;
		SpriteCache.getSprite(327).drawSprite(x + (mode == ChatModes.MODE_ONE ? 3 : 27), y + 3);
		// At or below a quarter, the skill icon is drawn by hand so that its alpha can pulse. RUN
		// switches to slot 3 while alternate is set.
		if (fillRatio <= 0.25D) {
			// Low value: draw the icon with a pulsing alpha, clipped to the raster bounds
			Sprite sprite = SpriteCache.getSprite(type.getIcons()[type == Skill.RUN ? alternate ? 3 : 2 : 2]);
			int drawX = x + (mode == ChatModes.MODE_ONE ? 9 : 33) + type.getIconOffsets()[0];
			int drawY = y + 9 + type.getIconOffsets()[1];
			// Alpha swings between 150 and 250 as the client cycle advances.
			int alpha = 200 + (int) (50.0D * Math.sin(Client.cycle / 7.0D));
			drawX += sprite.offsetX;
			drawY += sprite.offsetY;
			int destOffset = drawX + drawY * Rasterizer.width;
			int srcOffset = 0;
			int height = sprite.height;
			int width = sprite.width;
			int destStep = Rasterizer.width - width;
			int srcStep = 0;
			// Clipping at the top skips whole rows in both the source and the destination offsets.
			if (drawY < Rasterizer.clipTop) {
				int clipped = Rasterizer.clipTop - drawY;
				height -= clipped;
				drawY = Rasterizer.clipTop;
				srcOffset += clipped * width;
				destOffset += clipped * Rasterizer.width;
			}
			if (drawY + height > Rasterizer.clipBottom) {
				height -= drawY + height - Rasterizer.clipBottom;
			}
			// Clipping at the left moves both start offsets and widens both row steps, so each row
			// skips the hidden columns.
			if (drawX < Rasterizer.clipLeft) {
				int clipped = Rasterizer.clipLeft - drawX;
				width -= clipped;
				drawX = Rasterizer.clipLeft;
				srcOffset += clipped;
				destOffset += clipped;
				srcStep += clipped;
				destStep += clipped;
			}
			// Clipping at the right only widens the steps, because rows still start at the same
			// place.
			if (drawX + width > Rasterizer.clipRight) {
				int clipped = drawX + width - Rasterizer.clipRight;
				width -= clipped;
				srcStep += clipped;
				destStep += clipped;
			}
			// A sprite clipped entirely off the raster draws nothing.
			if (width > 0 && height > 0) {
				Sprite.copyPixelsAlpha(srcOffset, width, Rasterizer.pixels, sprite.pixels, srcStep, height, destStep,
						alpha, destOffset);
			}
		} else
			SpriteCache.getSprite(type.getIcons()[type == Skill.RUN ? alternate ? 3 : 2 : 2]).drawSprite(
					x + (mode == ChatModes.MODE_ONE ? 9 : 33) + type.getIconOffsets()[0],
					y + 9 + type.getIconOffsets()[1]);
	}

	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	public final boolean isAlternate() {
		return alternate;
	}

	/**
	 * Hit-tests against the bounds of sprite 15. In MODE_ONE the overlay's raw origin is added to
	 * translate the orb's local position.
	 */
	public final boolean isVisibleAt(Client client, int x, int y) {
		if (ChatComponent.getCurrentMode() == ChatModes.MODE_ONE) {
			return client.isHit(false, SpriteCache.getSprite(15), viewport.getRawX() + x,
					viewport.getRawY() + y);
		} else
			return client.isHit(false, SpriteCache.getSprite(15), x, y);
	}

	public final void setAlternate(boolean alternate) {
		this.alternate = alternate;
	}

	public final void setStatSource(CoordPair statSource) {
		this.statSource = statSource;
	}
}
