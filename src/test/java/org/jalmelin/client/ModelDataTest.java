package org.jalmelin.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void getModelRequestsAnUnloadedArchiveThenGivesItsFaces() throws Exception {
        File file = new File(folder.getRoot(), "archives/1/7");
        file.getParentFile().mkdirs();
        // Face types 0 1 0 3; entry 2: face 0 dropped, face 1 with all three values, face 2
        // dropped, face 3 with its second value only.
        Files.write(file.toPath(), new byte[] { 0, 4, 0, 1, 0, 3, 1, 2, 0, 4, 0, 0, 0, 7, 5, -6, 7,
                0, 0, 0, 2, 9 });
        // The window cannot open headless: an instance made without its constructor holds the
        // requester.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object o = unsafe.get(null);
        GameWindow window = (GameWindow) o.getClass().getMethod("allocateInstance", Class.class)
                .invoke(o, GameWindow.class);
        Field requester = GameWindow.class.getDeclaredField("requester");
        requester.setAccessible(true);
        requester.set(window, new ArchiveRequester(folder.getRoot()));
        Client.gameWindow = window;
        try {
            ModelData.initModels();
            assertNull(ModelData.getModel(7 << 16 | 2));
            ModelData model = ModelData.getModel(7 << 16 | 2);
            // Faces 0 and 2 come back as the type-0 faces before faces 1 and 3; face 3 (type 3)
            // has 128 for its absent values.
            assertArrayEquals(new int[] { 0, 1, 2, 3 }, model.faceIndices);
            assertArrayEquals(new int[] { 0, 5, 0, 128 }, model.faceColorA);
            assertArrayEquals(new int[] { 0, -6, 0, 9 }, model.faceColorB);
            assertArrayEquals(new int[] { 0, 7, 0, 128 }, model.faceColorC);
        } finally {
            Client.gameWindow = null;
        }
    }
}
