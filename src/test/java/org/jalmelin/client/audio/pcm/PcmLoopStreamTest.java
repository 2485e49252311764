package org.jalmelin.client.audio.pcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.jalmelin.client.cache.node.NodeList;
import org.junit.Test;

public class PcmLoopStreamTest {

    /** Mixes 1..8 looped over samples 0..3 twice at volume 1; gives each frame over 256. */
    private static int[] mix(int sampleRate) {
        PcmLoopStream stream = PcmLoopStream.create(
                new PcmSample(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, sampleRate, 0, 4), 0, 1);
        stream.setLoops(2);
        NodeList list = new NodeList();
        list.insertBack(stream);
        int[] buffer = new int[20];
        stream.mixSamples(buffer, 0, 20);
        assertTrue(list.isEmpty());
        return Arrays.stream(buffer).map(v -> v / 256).toArray();
    }

    @Test
    public void aLoopedStreamPlaysTheLoopTwiceMoreThenEndsAndUnlinks() {
        assertArrayEquals(new int[] { 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0 },
                mix(22050));
        // A negative rate steps backward from sample 0, the loop's bottom, and wraps to its top.
        assertArrayEquals(new int[] { 1, 4, 3, 2, 1, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                mix(-22050));
    }
}
