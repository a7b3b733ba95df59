/*
 * Wraps a native Speex encoder library. initLibrary loads the shared library by name and calls the
 * native Init with the sample rate, reporting success only when Init returns 0. The other native
 * methods build the stream header, comment and terminator bytes, encode audio buffers and release
 * the encoder. Under JNI these calls need the library loaded first, so initLibrary has to run
 * before any of them.
 */
package com.talvano.android.vbtnative;

import android.util.Log;

public class VBTSpeex
{
    private static native int Init(int sampleRate);

    public static native byte[] CreateHeader( int rate);

    public static native byte[] CreateTerminator();

    public static native byte[] CreateComment();

    public static native byte[] Encode(byte[] buf, int num_encode,
                                       int[] num_decoded, int[] num_encoded);

    public static native int Destroy();

    /**
     * Initialize the speex library
     *
     * @param sampleRate sample rate of the input audio
     *
     * @return true if library successfully loaded and initialized
     */
    public static boolean initLibrary(int sampleRate)
    {
        return initLibrary("vbtspeex", sampleRate);
    }

    private static boolean initLibrary(String libName, int sampleRate)
    {
        boolean success = false;

        try
        {
            System.loadLibrary(libName);

            // Init returning 0 is the only success value; any other result leaves success false,
            // though the library stays loaded.
            if ( VBTSpeex.Init( sampleRate ) == 0 )
            {
                success = true;
            }
            else
            {
                success = false;
            }

            Log.i("VB::Speex", "Initialized: " + success );
        }
        // thrown by System.loadLibrary
        catch (UnsatisfiedLinkError e)
        {
            Log.e("VB::Speex", "Unable to initialize Speex Encoding library", e);
        }
        // safety catch all
        catch(Exception e)
        {
            Log.e("VB::Speex", "Unknown Exception", e);
        }

        return success;
    }
}
