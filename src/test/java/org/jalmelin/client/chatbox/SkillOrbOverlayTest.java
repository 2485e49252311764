/*
 * Draws a stat orb into a 100 by 40 target and reads back the colour of its number and the height
 * of the fill's empty part, then checks the XP drop's fade and the overlay's hit area. The chat
 * mode, the raw-value flag and the drop list are static, so tearDown resets them after each test.
 */
package org.jalmelin.client.chatbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jalmelin.TabLabels;
import org.jalmelin.client.Client;
import org.jalmelin.client.graphics.ImageProducer;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.client.ui.chat.ChatModes;
import org.jalmelin.client.world.entity.ExperienceCounter;
import org.junit.After;
import org.junit.Test;

public class SkillOrbOverlayTest {

    private ImageProducer target;

    @After
    public void tearDown() {
        ChatComponent.setCurrentMode(ChatModes.MODE_ONE);
        TabLabels.showRawValues = false;
        ExperienceCounter.drops.clear();
    }

    /** Draws an orb at 0, 0 in mode one into a fresh target. */
    private void render(Client client, Skill skill, int current, int max) {
        // A new target for each render keeps pixels from an earlier case out; initDrawingArea
        // makes it the one drawn to.
        target = new ImageProducer(100, 40, 0, 0);
        target.initDrawingArea();
        StatOrbRenderer orb = new StatOrbRenderer(client.overlay, skill);
        orb.setStatSource(new CoordPair(client.overlay, current, max));
        orb.render(client, 0, 0, ChatModes.MODE_ONE);
    }

    /** The rightmost column of the number in this colour, -1 when none is. */
    private int numberEnd(int colour) {
        int end = -1;
        // The number is sought in rows 10 to 29 from x 40 on, and a larger end means a wider
        // number.
        for (int y = 10; y < 30; y++) {
            for (int x = 40; x < 100; x++) {
                if ((target.pixels[x + y * 100] & 0xffffff) == colour) {
                    end = Math.max(end, x);
                }
            }
        }
        return end;
    }

    /** The rows of the fill covered by the empty part (placeholder 0x111111, edge 0x090909). */
    private int emptyRows() {
        int rows = 0;
        // Counts down column 4 from row 3 while pixels have an empty-part colour, stopping at 27
        // rows.
        for (int pixel; rows < 27 && ((pixel = target.pixels[4 + (3 + rows) * 100]) == 0x111111
                || pixel == 0x090909); rows++) {
        }
        return rows;
    }

    @Test
    public void numberColourAndFillFollowTheLevel() {
        Client client = new Client();
        // Each case is a level out of 99, the number's colour and the empty rows: 99 is green with
        // none, and lower levels go yellow, orange and red with more rows empty.
        int[][] cases = { { 99, 0x00ff00, 0 }, { 60, 0xffff00, 11 }, { 30, 0xfca607, 19 }, { 10, 0xf50d0d, 25 } };
        for (int[] c : cases) {
            render(client, Skill.PRAYER, c[0], 99);
            // An end past x 42 means a number in that colour was drawn.
            assertTrue("colour at " + c[0], numberEnd(c[1]) > 42);
            assertEquals("empty rows at " + c[0], c[2], emptyRows());
        }
    }

    @Test
    public void hitpointsAreShownInTenthsUnlessRaw() {
        Client client = new Client();
        // 375 of 990 draws in orange with 18 rows empty; shown in tenths it is narrower than the
        // raw three-digit 375, whose right edge lies more than 3 pixels further.
        render(client, Skill.HITPOINTS, 375, 990);
        int tenths = numberEnd(0xfca607);
        assertEquals(18, emptyRows());
        TabLabels.showRawValues = true;
        render(client, Skill.HITPOINTS, 375, 990);
        int raw = numberEnd(0xfca607);
        assertTrue(tenths > 42);
        assertTrue("a third digit", raw > tenths + 3);
    }

    @Test
    public void dropFadesInAndOutAndIsRemovedAt70Ticks() {
        Client client = new Client();
        ExperienceCounter.drops.clear();
        // Skill 5 and 100 XP; the drop's level reaches 256 by frame 11, falls back, and never goes
        // below 0.
        ExperienceCounter.addDrop(5, 100);
        ClampedCounter drop = ExperienceCounter.drops.get(0);
        int lowest = 0;
        for (int frame = 1; frame <= 70; frame++) {
            client.overlay.drawXpCounter(client);
            lowest = Math.min(lowest, drop.getLevel());
            if (frame == 11) {
                assertEquals(256, drop.getLevel());
            }
        }
        assertEquals("never below transparent", 0, lowest);
        assertEquals(0, drop.getLevel());
        // After 70 frames the level is 0 but the drop is still listed; the next draw removes it.
        assertEquals(1, ExperienceCounter.drops.size());
        client.overlay.drawXpCounter(client);
        assertTrue(ExperienceCounter.drops.isEmpty());
    }

    @Test
    public void ringIsPartOfTheHitAreaButNotTheFrameCorner() {
        ChatComponent.setCurrentMode(ChatModes.MODE_TWO);
        Client client = new Client();
        // Positions are taken relative to the overlay's own x in MODE_TWO.
        int left = client.overlay.getX();
        client.mouseX = left + 108;
        client.mouseY = 160;
        // 108 right of the overlay at y 160 lies on the ring and hits; 5 right at y 165 is the
        // frame corner and misses.
        assertTrue(client.overlay.isWithinHitArea(client, ChatModes.MODE_TWO));
        client.mouseX = left + 5;
        client.mouseY = 165;
        assertFalse(client.overlay.isWithinHitArea(client, ChatModes.MODE_TWO));
    }
}
