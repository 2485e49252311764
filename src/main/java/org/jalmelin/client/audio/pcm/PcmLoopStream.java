/*
 * Plays one 8-bit PCM sample into an int mix buffer at a resampled rate, with optional looping
 * between loop bounds. The factory turns the sample rate into a fixed-point step. mixSamples and
 * skip then advance a shared position, counted in 1/256ths of a source sample, and wrap it back
 * into the loop while loops is negative or still counting down. Once loops is zero, playback runs
 * on to the sample's end. mixForward and mixBackward do the accumulating for positive and negative
 * steps and return the buffer index where they stopped, so the caller can wrap and continue. When
 * the position passes either end of the sample, unlink is called.
 */
package org.jalmelin.client.audio.pcm;

import org.jalmelin.client.Client;

public final class PcmLoopStream extends AudioStream {
    /**
     * Returns null for a sample with no data. The step is sampleRate << 8 divided by the output
     * rate: a 22050 Hz sample at 22050 Hz output gives 256, one source sample per output sample,
     * and at 44100 Hz output gives 128. The second argument is never read.
     */
    public static final PcmLoopStream create(PcmSample sample, int unused, int volume) {
        // step is the sample rate ratio in 8-bit fixed point
        return (sample.samples == null || sample.samples.length == 0)
                ? null
                : new PcmLoopStream(sample, (int) ((((long) sample.sampleRate << 8) * 100L) / (long) (Client.outputSampleRate * 100)), volume);
    }

    /**
     * Negative loops forever, positive counts the loop-back jumps still allowed, and zero plays
     * through to the end. mixSamples and skip force it to 0 when the loop range is empty.
     */
    private int loops;
    /**
     * Output samples left before volume is cut to 0; acted on only while positive.
     */
    private int delay;
    /**
     * Read position as source index << 8, so the low byte is the fraction used for interpolation.
     */
    private int position;
    private int volume;
    /**
     * Loop bounds in whole source samples, with end exclusive.
     */
    private final int start;
    private final int end;
    /**
     * Position increment per output sample in 1/256ths; negative plays backward.
     */
    private int step;

    private PcmLoopStream(PcmSample source, int step, int volume) {
        this.source = source;
        start = source.loopStart;
        end = source.loopEnd;
        this.step = step;
        this.volume = volume;
        position = 0;
    }

    @Override
    public synchronized final int mixSamples(int[] buffer, final int offset, final int count) {
        // A silent stream still advances through skip so loop state keeps moving; 0 is returned
        // instead of 1.
        if (volume == 0) {
            skip(count);
            return 0;
        }
        final int samplesStart = start << 8;
        final int samplesEnd = end << 8;
        final int samplesLength = ((PcmSample) source).samples.length << 8;
        int samplesCount = samplesEnd - samplesStart;
        // An empty or inverted loop would make the modulo below divide by zero, so looping is
        // switched off.
        if (samplesCount <= 0) {
            loops = 0;
        }
        int next = offset;
        int last = offset + count;
        if (loops < 0) {
            // negative loop count: loop forever
            if (step < 0) {
                while (true) {
                    // samples[end - 1] is the sample playback jumps to, so the last interpolation
                    // before start blends toward it.
                    next = mixBackward(buffer, next, samplesStart, last, ((PcmSample) source).samples[end - 1]);
                    // Still inside the loop means mixBackward stopped because the buffer is full.
                    if (position >= samplesStart)
                        return 1;
                    // Folds the overshoot back below the end: for a loop from 100 to 200 (25600 to
                    // 51200 fixed), position 25500 becomes 51199 - 25699 % 25600 = 51100.
                    position = samplesEnd - 1 - (samplesEnd - 1 - position) % samplesCount;
                }
            } else {
                while (true) {
                    next = mixForward(buffer, next, samplesEnd, last, ((PcmSample) source).samples[start]);
                    if (position < samplesEnd)
                        return 1;
                    // For the same loop, position 51300 wraps to 25600 + 25700 % 25600 = 25700.
                    position = samplesStart + (position - samplesStart) % samplesCount;
                }
            }
        } else {
            if (loops > 0) {
                if (step < 0) {
                    while (true) {
                        next = mixBackward(buffer, next, samplesStart, last, ((PcmSample) source).samples[end - 1]);
                        if (position >= samplesStart)
                            return 1;

                        // How many whole loop lengths the overshoot covers; each one uses up a
                        // remaining loop.
                        int pass = (samplesEnd - 1 - position) / samplesCount;
                        // Out of loops: jump back only as often as allowed, then fall through to
                        // play the tail.
                        if (pass >= loops) {
                            position += samplesCount * loops;
                            loops = 0;
                            break;
                        }
                        position += samplesCount * pass;
                        loops -= pass;
                    }
                } else {
                    while (true) {
                        next = mixForward(buffer, next, samplesEnd, last, ((PcmSample) source).samples[start]);
                        if (position < samplesEnd)
                            return 1;

                        // With start 25600, loop length 25600 and position 51300, pass is 1. If
                        // loops is 1, position returns to 25700, loops becomes 0 and the tail
                        // plays from there.
                        int pass = (position - samplesStart) / samplesCount;
                        if (pass >= loops) {
                            position -= samplesCount * loops;
                            loops = 0;
                            break;
                        }

                        position -= samplesCount * pass;
                        loops -= pass;
                    }
                }
            }

            // play out the rest of the sample past the loop
            if (step < 0) {
                // The source bound is the sample's start, and the edge value 0 fades the final
                // interpolation toward silence.
                mixBackward(buffer, next, 0, last, 0);
                if (position < 0) {
                    position = 0;
                    // Clamping keeps position a valid index after the stream ends.
                    unlink();
                }
            } else {
                mixForward(buffer, next, samplesLength, last, 0);
                if (position >= samplesLength) {
                    position = samplesLength - 1;
                    unlink();
                }
            }
            // Reports mixed output even when the tail finished and the stream was unlinked.
            return 1;
        }
    }

    @Override
    final int getLevel() {
        // Starts at three times the volume magnitude: with volume 50, loops 0 and position at the
        // sample's midpoint, it is 150 - 75 = 75. A positive loop count scales it down by how far
        // in the loop starts, and infinite loops keep the full value. It is capped at 255.
        int level = Math.abs(volume * 3);
        if (loops == 0) {
            // The long product keeps the already shifted position from overflowing.
            level -= (int) ((long) level * position / (((PcmSample) source).samples.length << 8));
        } else if (loops >= 0) {
            // Reached only for positive loops, since zero took the branch above.
            level -= level * start / ((PcmSample) source).samples.length;
        }

        if (level > 255) {
            level = 255;
        }

        return level;
    }

    @Override
    public synchronized final void skip(final int count) {
        // A pending delay that this skip covers ends with the stream silenced.
        if (delay > 0) {
            if (count >= delay) {
                volume = 0;
                delay = 0;
            } else {
                volume += 0 * count;
                delay -= count;
            }
        }
        // Moves without mixing; the code below repeats the wrap and loop counting of mixSamples.
        position += step * count;

        int loopStart = start << 8;
        int loopEnd = end << 8;
        int sampleLength = ((PcmSample) source).samples.length << 8;
        int loopLength = loopEnd - loopStart;
        if (loopLength <= 0) {
            loops = 0;
        }
        if (loops < 0) {
            if (step < 0) {
                if (position < loopStart) {
                    position = -1 + loopEnd - (-1 + loopEnd - position) % loopLength;
                }
            } else if (position >= loopEnd) {
                position = loopStart + (position - loopStart) % loopLength;
            }
        } else {
            if (loops > 0) {
                int passes;
                if (step < 0) {
                    // Not yet below the loop start, so no loop is used up.
                    if (position >= loopStart) {
                        return;
                    }

                    passes = (-1 + loopEnd - position) / loopLength;
                    if (passes < loops) {
                        position += loopLength * passes;
                        loops -= passes;
                        return;
                    }

                    // Loops exhausted: move back by the remaining count and fall through to the
                    // end-of-sample check.
                    position += loopLength * loops;
                    loops = 0;
                } else {
                    if (position < loopEnd) {
                        return;
                    }

                    passes = (position - loopStart) / loopLength;
                    if (passes < loops) {
                        position -= loopLength * passes;
                        loops -= passes;
                        return;
                    }

                    position -= loopLength * loops;
                    loops = 0;
                }
            }

            if (step < 0) {
                // Running off either end of the sample ends the stream.
                if (position < 0) {
                    position = 0;
                    unlink();
                }
            } else if (position >= sampleLength) {
                position = sampleLength - 1;
                unlink();
            }

        }
    }

    /**
     * Takes effect at the next mix or skip; a negative value loops forever.
     */
    public final synchronized void setLoops(final int loops) {
        this.loops = loops;
    }

    /**
     * Mixes a negative step from offset up to buffer index end and stops early once the position
     * drops below the fixed-point bound start, which shadows the field. It returns the buffer
     * index reached, and lastSample stands in for the neighbour below start.
     */
    private int mixBackward(int[] buffer, int offset, int start, final int end, int lastSample) {
        // At most delay outputs are mixed here. delay gains offset before mixing and loses the new
        // offset after, so it drops by the count written. With delay 10 at offset 4, rampEnd is
        // 14, delay becomes 14, and after writing up to 14 it is 0, which zeroes volume.
        if (delay > 0) {
            int rampEnd = offset + delay;
            if (rampEnd > end) {
                rampEnd = end;
            }
            delay += offset;
            if (step == -256 && (position & 255) == 0) {
                // whole-sample steps: no interpolation needed
                byte[] samples = ((PcmSample) source).samples;
                int index = position >> 8;
                int amplitude = volume << 8;
                // Outputs available from index down to start >> 8 inclusive: index 150 and start
                // sample 100 give 51.
                int limit = offset + index - ((start >> 8) - 1);
                if (limit > rampEnd) {
                    limit = rampEnd;
                }
                // Lowering limit by 3 keeps the four-per-pass loop from overrunning it; the loop
                // below writes the last up to three.
                limit -= 3;
                while (offset < limit) {
                    buffer[offset++] += samples[index--] * amplitude >> 0;
                    amplitude += 0;
                    buffer[offset++] += samples[index--] * amplitude >> 0;
                    amplitude += 0;
                    buffer[offset++] += samples[index--] * amplitude >> 0;
                    amplitude += 0;
                    buffer[offset++] += samples[index--] * amplitude >> 0;
                    amplitude += 0;
                }
                limit += 3;
                while (offset < limit) {
                    buffer[offset++] += samples[index--] * amplitude >> 0;
                    amplitude += 0;
                }

                volume = amplitude >> 8;
                position = index << 8;
            } else {
                byte[] samples = ((PcmSample) source).samples;
                int pos = position;
                int amplitude = volume;
                int limit;
                // Counts outputs while index - 1 stays at or above start >> 8, so samples[index -
                // 1] is readable. Both operands are negative, so truncation rounds the count down.
                // A step of 0 would divide by zero, so the ramp end is used.
                if (step == 0 || (limit = offset + (start + 256 - pos + step) / step) > rampEnd) {
                    limit = rampEnd;
                }
                while (offset < limit) {
                    int index = pos >> 8;
                    byte previous = samples[index - 1];
                    // Blends samples[index - 1] and samples[index] by the fraction: 10 and 20 at
                    // fraction 128 give 2560 + 1280 = 3840, which is 15 << 8, before the amplitude
                    // is applied.
                    buffer[offset++] += ((previous << 8) + (samples[index] - previous) * (pos & 255)) * amplitude >> 0;
                    amplitude += 0;
                    pos += step;
                }

                // The remaining outputs down to start, where the lower neighbour is outside the
                // range and lastSample replaces it.
                if (step == 0 || (limit = offset + (start - pos + step) / step) > rampEnd) {
                    limit = rampEnd;
                }
                while (offset < limit) {
                    buffer[offset++] += ((lastSample << 8) + (samples[pos >> 8] - lastSample) * (pos & 255)) * amplitude >> 0;
                    amplitude += 0;
                    pos += step;
                }

                volume = amplitude;
                position = pos;
            }

            delay -= offset;
            if (delay != 0)
                return offset;

            volume = 0;
        }

        // An exact step of -256 on a whole sample needs no interpolation. volume << 8 matches the
        // scale of the interpolated path, which shifts each sample left by 8.
        if (step == -256 && (position & 255) == 0) {
            byte[] samples = ((PcmSample) source).samples;
            int index = position >> 8;
            int amplitude = volume << 8;
            int limit = offset + index - ((start >> 8) - 1);
            if (limit > end) {
                limit = end;
            }
            limit -= 3;
            while (offset < limit) {
                buffer[offset++] += samples[index--] * amplitude;
                buffer[offset++] += samples[index--] * amplitude;
                buffer[offset++] += samples[index--] * amplitude;
                buffer[offset++] += samples[index--] * amplitude;
            }
            limit += 3;
            while (offset < limit)
                buffer[offset++] += samples[index--] * amplitude;

            position = index << 8;
            return offset;
        }

        byte[] samples = ((PcmSample) source).samples;
        int pos = position;
        int amplitude = volume;
        int limit;
        // Same count as the delayed path, capped by the buffer end instead of the ramp end.
        if (step == 0 || (limit = offset + (start + 256 - pos + step) / step) > end) {
            limit = end;
        }
        while (offset < limit) {
            int index = pos >> 8;
            byte previous = samples[index - 1];
            buffer[offset++] += ((previous << 8) + (samples[index] - previous) * (pos & 255)) * amplitude;
            pos += step;
        }

        // Last outputs before start, blended with lastSample.
        if (step == 0 || (limit = offset + (start - pos + step) / step) > end) {
            limit = end;
        }
        while (offset < limit) {
            buffer[offset++] += ((lastSample << 8) + (samples[pos >> 8] - lastSample) * (pos & 255)) * amplitude;
            pos += step;
        }

        position = pos;
        return offset;
    }

    /**
     * Forward counterpart: mixes until the position reaches the fixed-point source bound length or
     * buffer index end, and returns the index reached. lastSample is the neighbour after the final
     * sample below length.
     */
    private int mixForward(int[] buffer, int offset, int length, final int end, int lastSample) {
        if (delay > 0) {
            int rampEnd = offset + delay;
            if (rampEnd > end) {
                rampEnd = end;
            }
            delay += offset;
            if (step == 256 && (position & 255) == 0) {
                // whole-sample steps: no interpolation needed
                byte[] samples = ((PcmSample) source).samples;
                int index = position >> 8;
                int amplitude = volume << 8;
                // Whole samples left before length.
                int limit = offset + (length >> 8) - index;
                if (limit > rampEnd) {
                    limit = rampEnd;
                }
                limit -= 3;
                while (offset < limit) {
                    buffer[offset++] += samples[index++] * amplitude >> 0;
                    amplitude += 0;
                    buffer[offset++] += samples[index++] * amplitude >> 0;
                    amplitude += 0;
                    buffer[offset++] += samples[index++] * amplitude >> 0;
                    amplitude += 0;
                    buffer[offset++] += samples[index++] * amplitude >> 0;
                    amplitude += 0;
                }
                limit += 3;
                while (offset < limit) {
                    buffer[offset++] += samples[index++] * amplitude >> 0;
                    amplitude += 0;
                }

                volume = amplitude >> 8;
                position = index << 8;
            } else {
                byte[] samples = ((PcmSample) source).samples;
                int pos = position;
                int amplitude = volume;
                int limit;
                // Counts outputs while pos <= length - 257, so index + 1 stays below length >> 8.
                // With length 51200, pos 50688 and step 128, this gives 383 / 128 = 2.
                if (step == 0 || (limit = offset + (length - pos + step - 257) / step) > rampEnd) {
                    limit = rampEnd;
                }
                while (offset < limit) {
                    int index = pos >> 8;
                    byte current = samples[index];
                    buffer[offset++] += ((current << 8) + (samples[index + 1] - current) * (pos & 255)) * amplitude >> 0;
                    amplitude += 0;
                    pos += step;
                }

                // Outputs still below length inside the final sample, blended toward lastSample
                // instead of the next byte.
                if (step == 0 || (limit = offset + (length - pos + step - 1) / step) > rampEnd) {
                    limit = rampEnd;
                }
                while (offset < limit) {
                    byte current = samples[pos >> 8];
                    buffer[offset++] += ((current << 8) + (lastSample - current) * (pos & 255)) * amplitude >> 0;
                    amplitude += 0;
                    pos += step;
                }

                volume = amplitude;
                position = pos;
            }

            // Same delay bookkeeping as in mixBackward.
            delay -= offset;
            if (delay != 0)
                return offset;

            volume = 0;
        }

        // Exact step of 256 on a whole sample: one source byte per output, scaled like the
        // interpolated path.
        if (step == 256 && (position & 255) == 0) {
            byte[] samples = ((PcmSample) source).samples;
            int index = position >> 8;
            int amplitude = volume << 8;
            int limit = offset + (length >> 8) - index;
            if (limit > end) {
                limit = end;
            }
            limit -= 3;
            while (offset < limit) {
                buffer[offset++] += samples[index++] * amplitude;
                buffer[offset++] += samples[index++] * amplitude;
                buffer[offset++] += samples[index++] * amplitude;
                buffer[offset++] += samples[index++] * amplitude;
            }
            limit += 3;
            while (offset < limit)
                buffer[offset++] += samples[index++] * amplitude;

            position = index << 8;
            return offset;
        }

        byte[] samples = ((PcmSample) source).samples;
        int pos = position;
        int amplitude = volume;
        int limit;
        // Same count as the delayed path, capped by the buffer end.
        if (step == 0 || (limit = offset + (length - pos + step - 257) / step) > end) {
            limit = end;
        }
        while (offset < limit) {
            int index = pos >> 8;
            byte current = samples[index];
            buffer[offset++] += ((current << 8) + (samples[index + 1] - current) * (pos & 255)) * amplitude;
            pos += step;
        }

        // Final-sample outputs blended toward lastSample, ending once the position reaches length.
        if (step == 0 || (limit = offset + (length - pos + step - 1) / step) > end) {
            limit = end;
        }
        while (offset < limit) {
            byte current = samples[pos >> 8];
            buffer[offset++] += ((current << 8) + (lastSample - current) * (pos & 255)) * amplitude;
            pos += step;
        }

        position = pos;
        return offset;
    }
}
