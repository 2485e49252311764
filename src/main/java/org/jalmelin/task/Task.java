/*
 * Declares one action that subclasses implement to shut down the client.
 */
package org.jalmelin.task;

public abstract class Task {

    public abstract void exitClient();
}
