package org.evvotor.speex;

/**
 * What SpeexEncoder is built with: the sample rate of the audio to encode.
 */
public class EncoderConfig {

    public final int sampleRate;

    public EncoderConfig(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
