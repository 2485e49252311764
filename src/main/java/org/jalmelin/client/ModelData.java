/*
 * Keeps static tables of decoded entries, one slot per archive. initModels makes 5000 empty slots,
 * loadModel fills one slot from raw bytes, getModel finds an entry by a packed id and requests the
 * archive while its slot is still empty, and clearModels drops everything. Every entry decoded
 * from one archive shares that archive's header.
 */
package org.jalmelin.client;

import org.jalmelin.client.io.ByteStream;

public final class ModelData {

    public static ModelData[][] models;
    public ModelHeader header;
    public int faceCount;
    public int[] faceIndices;
    public int[] faceColorA;
    public int[] faceColorB;
    public int[] faceColorC;

    private ModelData() {
    }

    public static void initModels() {
        models = new ModelData[5000][0];
    }


    /**
     * Any exception ends decoding silently, for example an entry id of count * 3 or more, or more
     * than 500 recorded items. Entries already stored in the slot are kept.
     */
    public static void loadModel(int j, byte[] data) {
        try {
            ByteStream stream = new ByteStream(data);
            ModelHeader header = new ModelHeader(stream);
            int count = stream.readUnsignedByte();
            models[j] = new ModelData[count * 3];

            int[] indices = new int[500];
            int[] colorsA = new int[500];
            int[] colorsB = new int[500];
            int[] colorsC = new int[500];

            // The 500-element buffers are reused for each entry: size restarts at 0, and only the
            // first size values are copied out.
            for (int i = 0; i < count; i++) {
                final int id = stream.readUnsignedByte();
                ModelData model = models[j][id] = new ModelData();
                model.header = header;
                int num = stream.readUnsignedShort();

                int size = 0;
                int previous = -1;
                for (int f = 0; f < num; f++) {
                    int flags = stream.readUnsignedShort();
                    // Only items with nonzero flags are recorded. Before an item of nonzero type,
                    // the nearest type-0 item after the previously recorded one is inserted with
                    // zero values. For example, with previous 2, f 6 and types[5] 1 and types[4]
                    // 0, index 4 is stored and then index 6.
                    if (flags > 0) {
                        if (header.types[f] != 0) {
                            for (int l = f - 1; l > previous; l--) {
                                if (header.types[l] != 0)
                                    continue;
                                indices[size] = l;
                                colorsA[size] = 0;
                                colorsB[size] = 0;
                                colorsC[size] = 0;
                                size++;
                                break;
                            }
                        }
                        indices[size] = f;
                        int d = 0;
                        // Flag bits 1, 2 and 4 each read one signed byte for A, B and C. Any value
                        // not read gets the default, which is 128 for type 3 and 0 otherwise. For
                        // example, flags 5 read A and C, and B takes the default.
                        if (header.types[f] == 3) {
                            d = 128;
                        }
                        if ((flags & 1) != 0) {
                            colorsA[size] = (short) stream.readSignedByte();
                        } else {
                            colorsA[size] = d;
                        }
                        if ((flags & 2) != 0) {
                            colorsB[size] = stream.readSignedByte();
                        } else {
                            colorsB[size] = d;
                        }
                        if ((flags & 4) != 0) {
                            colorsC[size] = stream.readSignedByte();
                        } else {
                            colorsC[size] = d;
                        }
                        size++;
                        previous = f;
                    }
                }

                model.faceCount = size;
                model.faceIndices = new int[size];
                model.faceColorA = new int[size];
                model.faceColorB = new int[size];
                model.faceColorC = new int[size];

                for (int k = 0; k < size; k++) {
                    model.faceIndices[k] = indices[k];
                    model.faceColorA[k] = colorsA[k];
                    model.faceColorB[k] = colorsB[k];
                    model.faceColorC[k] = colorsC[k];
                }
            }


        } catch (Exception ex) {
        }
    }

    public static void clearModels() {
        models = null;
    }

    public static ModelData getModel(int i) {
        try {
            // The id holds the archive in its high bits and the entry in its low 16 bits
            String hex = Integer.toHexString(i);
            // Worked example: id 0x20005 has the hex text "20005", which gives archive 2 and entry
            // 5.
            int idx = Integer.parseInt(hex.substring(0, hex.length() - 4), 16);
            int jdx = Integer.parseInt(hex.substring(hex.length() - 4), 16);
            // An empty slot means the archive has not been loaded yet. Archive type 1 is requested
            // and null is returned, so callers must retry later. After clearModels, the lookup
            // throws and is caught, and the method also returns null.
            if (models[idx].length == 0) {
                Client.gameWindow.requester.requestArchive(1, idx);
                return null;
            }
            return models[idx][jdx];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only -1 counts as missing.
     */
    public static boolean isMissing(int i) {
        if (i == -1) {
            return true;
        } else {
            return false;
        }
    }

}
