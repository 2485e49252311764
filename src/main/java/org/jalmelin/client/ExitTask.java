package org.jalmelin.client;

import org.jalmelin.task.Task;

final class ExitTask extends Task {
    @Override
    public final void exitClient() {
        // Exiting is delegated entirely to ClientLoader.exit.
        ClientLoader.exit();
    }
}
