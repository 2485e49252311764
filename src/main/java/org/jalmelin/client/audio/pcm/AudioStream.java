package org.jalmelin.client.audio.pcm;

import org.jalmelin.client.cache.node.Node;

/**
 * A stream of samples mixed into an output buffer, kept in a NodeList while it plays.
 */
public abstract class AudioStream extends Node {

    PcmSample source;

    /** Adds count frames into buffer from offset; returns 0 when nothing was mixed. */
    public abstract int mixSamples(int[] buffer, int offset, int count);

    /** Advances count frames without mixing. */
    public abstract void skip(int count);

    abstract int getLevel();
}
