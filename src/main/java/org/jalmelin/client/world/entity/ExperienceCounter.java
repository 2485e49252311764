package org.jalmelin.client.world.entity;

import java.util.ArrayList;
import java.util.List;

import org.jalmelin.client.chatbox.ClampedCounter;

/**
 * The XP counter: the total and the drops on their way up the counter.
 */
public final class ExperienceCounter {

    public static long totalExperience;

    public static final List<ClampedCounter> drops = new ArrayList<>();

    /** A drop of the skill's amount: it joins the drops and the total. */
    public static void addDrop(int skill, int amount) {
        drops.add(new ClampedCounter(skill, amount));
        totalExperience += amount;
    }
}
