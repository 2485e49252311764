/*
 * Runs the exit task under a security manager that turns System.exit into an exception carrying
 * its status. The JVM thus keeps running, and the test checks the status, the sampler and the
 * models afterwards.
 */
package org.jalmelin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.security.Permission;

import org.junit.Test;

public class StartAndExitTest {

    @Test
    @SuppressWarnings("removal")
    public void exitTaskStopsTheSamplerAndExitsWithZero() {
        StatSampler sampler = new StatSampler(null);
        ClientLoader.sampler = sampler;
        ModelData.initModels();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            new ExitTask().exitClient();
            // Reached only if exitClient returns without calling exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertFalse(sampler.running);
        assertNull(ModelData.models);
    }
}
