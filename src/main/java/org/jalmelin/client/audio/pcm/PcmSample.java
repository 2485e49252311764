package org.jalmelin.client.audio.pcm;

/**
 * 8-bit signed PCM samples at a sample rate, with loop bounds in whole samples.
 */
public final class PcmSample {

    public byte[] samples;
    public int sampleRate;
    public int loopStart;
    public int loopEnd;

    public PcmSample(byte[] samples, int sampleRate, int loopStart, int loopEnd) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
    }
}
