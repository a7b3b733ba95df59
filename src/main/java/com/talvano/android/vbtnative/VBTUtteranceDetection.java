/*
 * Loads the native utterance detection library and initializes it with the sample rate and a fixed
 * buffer size, returning true only when the native init returns 0. ProcessFrame and Reset go
 * straight to native code. Like any JNI method, they can only be called after initDetector has
 * loaded the library.
 */
package com.talvano.android.vbtnative;

import android.util.Log;

/**
 * Interface to TalvaNo JNI Utterance Detection Library
 */
public class VBTUtteranceDetection
{
    private static native  int VBTUttDetectorInit(int sampleRate, int bufferSize);

    public static native int VBTUttDetectorProcessFrame(
            byte[] pBuffer,
            int frameNum,
            int [] silence,
            int [] utterance);

    public static native int VBTUttDetectorReset();

    /**
     * Initialize the utterance detection library
     *
     * @param sampleRate    Sample rate of input audio
     * @return    true if library sucessfully initialized
     */
    public static boolean initDetector(int sampleRate)
    {
        return initDetector("vbtutterance", sampleRate);
    }

    private static boolean initDetector(String libName, int sampleRate)
    {
        boolean success = false;

        try
        {
            System.loadLibrary(libName);

            // Fixed at 550 and passed as the bufferSize argument of the native init; callers
            // cannot change it.
            final int DETECTOR_BUFFER_SIZE_MS = 550;
            
            // There is no else branch: any nonzero result leaves success at its initial false.
            if ( VBTUtteranceDetection.VBTUttDetectorInit( sampleRate, DETECTOR_BUFFER_SIZE_MS ) == 0 )
            {
                success = true;
            }

            Log.i("VB::UtteranceDetection", "Initialized: " + success );
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e("VB::UtteranceDetection", "Unable to initialize utterance detection.  Library not found: " + libName );
        }
        catch(Exception e)
        {
            Log.e("VB::UtteranceDetection", "Unknown Exception", e);
        }

        return success;
    }
}
