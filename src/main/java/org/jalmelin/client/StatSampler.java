/*
 * While running is true, copies the client's primaryStat and secondaryStat into two 500-slot
 * arrays roughly every 50 ms. Each write and each sampleCount increment happens under lock.
 */
package org.jalmelin.client;

public final class StatSampler implements Runnable {

    private final Client client;

    public StatSampler(Client client) {
        this.client = client;
    }


    private final int[] primarySamples = new int[500];
    private final int[] secondarySamples = new int[500];

    public int sampleCount;
    public final Object lock = new Object();
    public boolean running = true;

    @Override
    public final void run() {
        while (running) {
            synchronized (lock) {
                // Once 500 samples are held, each tick records nothing but the loop keeps sleeping
                // until sampleCount is lowered or running becomes false.
                if (sampleCount < 500) {
                    // Record current stat values
                    primarySamples[sampleCount] = client.primaryStat;  // Record primary sample
                    secondarySamples[sampleCount] = client.secondaryStat;  // Record secondary sample
                    sampleCount++;
                }
            }
            try {
                Thread.sleep(50L);  // Sample every 50ms
            } catch (Exception ignored) {
            }
        }
    }

}
