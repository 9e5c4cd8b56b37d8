/*
 * Stand-in for the app's native audio engine (libboomservice), the FFmpeg decoding and DSP
 * library behind dorroLor.beatbox.media.flash.BoomService. It is not rebuilt here: this small
 * library implements only the natives that the project's code calls, keeps the values it is given
 * and writes one line per call to the Android log (tag "BoomEngine"), so a run shows what reached
 * the engine. It processes no audio.
 */
#include <jni.h>
#include <stdio.h>

static int eq_params[11];
static int bass[3], treble[3], filter_params[3];
static int filters_on, effect_type, sample_size, pitch, media_time[6];
static double effect_value;

static void log_line(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "BoomEngine");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

#define FN(name) Java_dorroLor_beatbox_media_flash_BoomService_##name

JNIEXPORT void JNICALL FN(setEQParams2)(JNIEnv *env, jclass c, jint pre, jint b1, jint b2, jint b3,
        jint b4, jint b5, jint b6, jint b7, jint b8, jint b9, jint b10)
{
    int v[11] = {pre, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10};
    char line[160];
    for (int k = 0; k < 11; k++)
        eq_params[k] = v[k];
    snprintf(line, sizeof line, "setEQParams2 %d %d %d %d %d %d %d %d %d %d %d",
            pre, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10);
    log_line(env, line);
}

JNIEXPORT void JNICALL FN(toggleEffects)(JNIEnv *env, jclass c, jint type, jdouble value)
{
    char line[80];
    effect_type = type;
    effect_value = value;
    snprintf(line, sizeof line, "toggleEffects %d %.4f", type, value);
    log_line(env, line);
}

static void keep3(JNIEnv *env, int *store, const char *name, jint a, jint b, jint d)
{
    char line[80];
    store[0] = a;
    store[1] = b;
    store[2] = d;
    snprintf(line, sizeof line, "%s %d %d %d", name, a, b, d);
    log_line(env, line);
}

JNIEXPORT void JNICALL FN(setBassValues)(JNIEnv *env, jclass c, jint a, jint b, jint d)
{
    keep3(env, bass, "setBassValues", a, b, d);
}

JNIEXPORT void JNICALL FN(setTrebleValues)(JNIEnv *env, jclass c, jint a, jint b, jint d)
{
    keep3(env, treble, "setTrebleValues", a, b, d);
}

JNIEXPORT void JNICALL FN(setFilterParams)(JNIEnv *env, jclass c, jint a, jint b, jint d)
{
    keep3(env, filter_params, "setFilterParams", a, b, d);
}

JNIEXPORT void JNICALL FN(toggleFilters)(JNIEnv *env, jclass c, jint type)
{
    char line[48];
    filters_on |= type;
    snprintf(line, sizeof line, "toggleFilters %d", type);
    log_line(env, line);
}

JNIEXPORT void JNICALL FN(disableFilters)(JNIEnv *env, jclass c, jint type)
{
    char line[48];
    filters_on &= ~type;
    snprintf(line, sizeof line, "disableFilters %d", type);
    log_line(env, line);
}

JNIEXPORT void JNICALL FN(mediaTime)(JNIEnv *env, jclass c, jint h, jint m, jint s, jint ms,
        jint doer, jint total)
{
    int v[6] = {h, m, s, ms, doer, total};
    char line[96];
    for (int k = 0; k < 6; k++)
        media_time[k] = v[k];
    snprintf(line, sizeof line, "mediaTime %d %d %d %d %d %d", h, m, s, ms, doer, total);
    log_line(env, line);
}

JNIEXPORT void JNICALL FN(increaseSampleSize)(JNIEnv *env, jclass c, jint size)
{
    char line[48];
    sample_size = size;
    snprintf(line, sizeof line, "increaseSampleSize %d", size);
    log_line(env, line);
}

JNIEXPORT void JNICALL FN(setPitchValue)(JNIEnv *env, jclass c, jint value)
{
    char line[48];
    pitch = value;
    snprintf(line, sizeof line, "setPitchValue %d", value);
    log_line(env, line);
}

/* Nothing is ever queued for resending here. */
JNIEXPORT jint JNICALL FN(checkToResend)(JNIEnv *env, jclass c)
{
    log_line(env, "checkToResend 0");
    return 0;
}
