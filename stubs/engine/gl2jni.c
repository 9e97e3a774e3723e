/* Stand-in for the native game engine libgl2jni (the game itself is not in the sources).
   No game logic: each native method records its call; init() makes the calls into Java
   that an engine makes at its start. */
#include <stdarg.h>
#include <stdio.h>
#include "engine.h"

void record(JNIEnv *env, const char *fmt, ...)
{
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass calls = (*env)->FindClass(env, "stubs/engine/EngineCalls");
    if (calls == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID add = (*env)->GetStaticMethodID(env, calls, "record", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, calls, add, (*env)->NewStringUTF(env, line));
}

#define GL(name) Java_com_solsatra_glf_GL2JNILib_##name

static void call_static(JNIEnv *env, jclass lib, const char *name, const char *sig, ...)
{
    va_list ap;
    jmethodID m = (*env)->GetStaticMethodID(env, lib, name, sig);
    va_start(ap, sig);
    (*env)->CallStaticVoidMethodV(env, lib, m, ap);
    va_end(ap);
}

/* The engine's start: it asks Java for its folders, then for its view. */
JNIEXPORT void JNICALL GL(init)(JNIEnv *env, jclass lib)
{
    record(env, "init");
    call_static(env, lib, "setupPaths", "()V");
    call_static(env, lib, "createView", "()V");
}

/* The view asks for the surface it needs; the engine answers through setViewSettings. */
JNIEXPORT void JNICALL GL(getViewSettings)(JNIEnv *env, jclass lib)
{
    record(env, "getViewSettings");
    call_static(env, lib, "setViewSettings", "(IIII)V", 16, 16, 8, 0);
}

JNIEXPORT void JNICALL GL(setPaths)(JNIEnv *env, jclass lib, jstring res, jstring data, jstring cache)
{
    const char *r = (*env)->GetStringUTFChars(env, res, NULL);
    const char *d = (*env)->GetStringUTFChars(env, data, NULL);
    const char *c = (*env)->GetStringUTFChars(env, cache, NULL);
    record(env, "setPaths %s %s %s", r, d, c);
    (*env)->ReleaseStringUTFChars(env, res, r);
    (*env)->ReleaseStringUTFChars(env, data, d);
    (*env)->ReleaseStringUTFChars(env, cache, c);
}

JNIEXPORT void JNICALL GL(nativeSetXperiaPlay)(JNIEnv *env, jclass lib, jboolean v) { record(env, "nativeSetXperiaPlay %d", v); }
JNIEXPORT jboolean JNICALL GL(nativeOnKeyDown)(JNIEnv *env, jclass lib, jint key, jobject ev) { record(env, "nativeOnKeyDown %d", key); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL GL(nativeOnKeyUp)(JNIEnv *env, jclass lib, jint key, jobject ev) { record(env, "nativeOnKeyUp %d", key); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL GL(processTouchpadAsPointer)(JNIEnv *env, jclass lib, jint key, jobject parent, jboolean rear) { record(env, "processTouchpadAsPointer %d %d", key, rear); return JNI_FALSE; }
JNIEXPORT void JNICALL GL(initGL)(JNIEnv *env, jclass lib) { record(env, "initGL"); }
JNIEXPORT void JNICALL GL(resize)(JNIEnv *env, jclass lib, jint w, jint h) { record(env, "resize %d %d", w, h); }
JNIEXPORT void JNICALL GL(step)(JNIEnv *env, jclass lib) { record(env, "step"); }
JNIEXPORT void JNICALL GL(destroy)(JNIEnv *env, jclass lib) { record(env, "destroy"); }
JNIEXPORT void JNICALL GL(touchEvent)(JNIEnv *env, jclass lib, jint state, jint x, jint y, jint id) { record(env, "touchEvent %d %d %d %d", state, x, y, id); }
JNIEXPORT jint JNICALL GL(getNumExtraContext)(JNIEnv *env, jclass lib) { record(env, "getNumExtraContext"); return 0; }
JNIEXPORT void JNICALL GL(setNumExtraContext)(JNIEnv *env, jclass lib, jint n) { record(env, "setNumExtraContext %d", n); }
JNIEXPORT void JNICALL GL(resumeVox)(JNIEnv *env, jclass lib) { record(env, "resumeVox"); }
JNIEXPORT void JNICALL GL(suspendVox)(JNIEnv *env, jclass lib) { record(env, "suspendVox"); }
JNIEXPORT void JNICALL GL(ResumeSound)(JNIEnv *env, jclass lib) { record(env, "ResumeSound"); }
JNIEXPORT void JNICALL GL(accelerometerEvent)(JNIEnv *env, jclass lib, jfloat x, jfloat y, jfloat z) { record(env, "accelerometerEvent %.2f %.2f %.2f", x, y, z); }
JNIEXPORT void JNICALL GL(keyEvent)(JNIEnv *env, jclass lib, jint key, jboolean down) { record(env, "keyEvent %d %d", key, down); }
JNIEXPORT void JNICALL GL(orientationChanged)(JNIEnv *env, jclass lib, jint o) { record(env, "orientationChanged %d", o); }
JNIEXPORT void JNICALL GL(suspendGame)(JNIEnv *env, jclass lib) { record(env, "suspendGame"); }
JNIEXPORT void JNICALL GL(resumeGame)(JNIEnv *env, jclass lib, jboolean q) { record(env, "resumeGame %d", q); }
JNIEXPORT void JNICALL GL(stateChanged)(JNIEnv *env, jclass lib, jboolean finished) { record(env, "stateChanged %d", finished); }
JNIEXPORT void JNICALL GL(setFirsTime)(JNIEnv *env, jclass lib, jboolean first) { record(env, "setFirsTime %d", first); }
JNIEXPORT jboolean JNICALL GL(nativeDestroyResource)(JNIEnv *env, jclass lib) { record(env, "nativeDestroyResource"); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL GL(nativeRestoreResource)(JNIEnv *env, jclass lib) { record(env, "nativeRestoreResource"); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL GL(nativeIsSlideChanged)(JNIEnv *env, jclass lib, jboolean on) { record(env, "nativeIsSlideChanged %d", on); return JNI_TRUE; }
