package org.jalmelin.client;

import org.jalmelin.client.io.ByteStream;

/**
 * The head of a model archive: a face count (unsigned short) followed by one type byte per face.
 */
public final class ModelHeader {

    public final int[] types;

    public ModelHeader(ByteStream stream) {
        types = new int[stream.readUnsignedShort()];
        for (int face = 0; face < types.length; face++) {
            types[face] = stream.readUnsignedByte();
        }
    }
}
