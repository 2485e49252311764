package org.jalmelin.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stands where the update server would be: reads an archive's file from the data folder
 * (archives/type/id) and hands its bytes to ModelData.
 */
public final class ArchiveRequester {

    private final File folder;

    public ArchiveRequester(File dataFolder) {
        folder = new File(dataFolder, "archives");
    }

    public void requestArchive(int type, int archiveId) {
        File file = new File(folder, type + "/" + archiveId);
        try {
            ModelData.loadModel(archiveId, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            System.err.println("Archive " + type + "/" + archiveId + " not found: " + file);
        }
    }
}
