/*
 * Wraps a native Speex encoder: it loads the "speex" library, allocates an encoder from the
 * config's sample rate at construction, and forwards frame-size and encode calls through the
 * stored handle until finalize frees it.
 */
package org.evvotor.speex;

public class SpeexEncoder {
	static {
		System.loadLibrary("speex");
	}
	private final int handle;
	
	public SpeexEncoder(EncoderConfig cfg){
			// Quality is fixed at 9 whatever the config holds.
			handle = allocate(cfg.sampleRate,9);
	}
		
	protected static native int allocate(final int rate, final int quality);
	protected static native void deallocate(final int handle);
	private static native byte[] encode(final int handle, final short[] data);
	// Gets the total size of a frame/packet
	private static native int getFrameSize(final int handle);

	public final synchronized int frameSize(){
		return getFrameSize(handle);
	}
	
	/**
	 * Synchronized, so calls on one instance never use the native handle at the same time.
	 */
	public final synchronized byte[] encodeSamples(short[] shorts) {
		return encode(handle, shorts);
	}
	
	@Override
	protected void finalize() {
		deallocate(handle);
	}
}
