package org.jalmelin.client.render;

/**
 * The row tables of the current drawing target, swapped by the components around their draw.
 */
public final class RenderState {

    public static int[] lineOffsets;

    public static int[] tabLineOffsets;
}
