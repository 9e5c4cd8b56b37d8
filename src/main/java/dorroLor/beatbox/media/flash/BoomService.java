/*
 * Binds Java to a native audio engine through JNI. Its native methods decode, seek and tag files,
 * manage memory-mapped buffers, and set equalizer, bass, treble, pitch and effect parameters. A
 * few plain Java methods forward values into BoomServiceX.playerService and print failures only
 * when BoomServiceX.isLoggingEnabled is set. Each native method needs its library loaded and a
 * matching native symbol before its first call, or the JVM throws UnsatisfiedLinkError.
 */
package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.BoomServiceX;

public class BoomService {
    int sampleCounter=0;

    public static native int openFFMpegAudio(String path, int bandCount);
    public static native int decodeFLAC(String path);
    public static native int safeBuffer();
    public static native void increaseSampleSize(int newSize);
    public static native int seekFLAC(String path, int seekPos);
    public static native int stopFLAC();
    public static native int stopDecoding();
    /**
     * Both parameters are typed as Object, so the compiler checks nothing about what callers pass
     * here.
     */
    public static native void InitFilters(Object classObject, Object methodName);
    public void audioInit(String sourceUrl, int initParams[]) {}
    public void notifyStoppage(int currCount){}
    public static native void audioChunkNotify();
    public native byte[] getTags(String trackUri);
    public native byte[] fileload();
    public static native void createMMAPFiles();
    public static native void extendedMMAP();
    public static native void appendMMAPFiles();
    public static native int trackSeek(String pathName,int seekPos);
    public static native void closeMMAP();
    public static native long getCurrentFilePos();
    public static native void FillMapping(int playerType);
    public native void initDSPVars();
    public native void sendBuffer(int bufferType, int offset, int size, String path);
    public static native void setFilterParams(int filterIndex, int param1, int param2);
    public static native void setScreenVar(int screenType);
    public static native String getIMEI(Object jclService);
    public static native int getCPUInfo();
    public  static native void nativeAudioBuffer(String PATH, Object intData,
                                                 Object floatData);
    public static native void Buffer(int secs);
    public static native void mediaTime(int hours, int minutes, int seconds,
                                        int milliseconds, int doer, int totalSecs);

    public static native void disableFilters(int filterType);

    /**
     * Takes the preamp followed by ten band values, in band order.
     */
    public static native void setEQParams2(int preAmp, int band1, int band2,
                                          int band3, int band4, int band5, int band6, int band7, int band8, int band9, int band10);



    public static native void setBassValues(int type, int value, int cutoff);

    public static native void setTrebleValues(int type, int value, int cutoff);

    public static native void MP3IDINT(int i);


    public static native int checkToResend();

    public static native void toggleFilters(int filterType);

    public static native Object[] getFLACTags(String trackUri, Object intResults);

    public static native int setFLACTags(
            String trackUri, Object intResults, String title, String album,
            String artist, int length, String year, int genre, String channels);

    public static native void setPitchValue(int i);

    public static native void toggleEffects(int effectType, double effectValue);

    /**
     * Forwards the count to the player service. Any exception, including one from a null
     * playerService, is swallowed and printed only when logging is enabled.
     */
    public void getSamplesTotal(int totalSamples) {
        try {
            BoomServiceX.playerService.getSamplesTotal(totalSamples);
        } catch (Exception e) {
            if(BoomServiceX.isLoggingEnabled)
                    e.printStackTrace();
        }
    }

    /**
     * Passes the preamp and the ten band values to the native setEQParams2 unchanged and in the
     * same order.
     */
    public static void setEQParams(int preAmp, int band1, int band2,
                                   int band3, int band4, int band5, int band6, int band7,
                                   int band8, int band9, int band10) {

        setEQParams2(preAmp, band1, band2, band3, band4, band5, band6, band7, band8,band9,band10);
    }

    /**
     * Uses the same forwarding and error handling as getSamplesTotal, for the average value.
     */
    public void getSampleAverage(int sampleAverage) {
        try {
            BoomServiceX.playerService.getSampleAverage(sampleAverage);
        } catch (Exception e) {
            if(BoomServiceX.isLoggingEnabled)
                    e.printStackTrace();
        }
    }


    public void getBufferOutput() {}

}
