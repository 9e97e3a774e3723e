/* Stand-in for the native game engine libgl2jni: shared helper of the stub's C files. */
#ifndef GL2JNI_STUB_ENGINE_H
#define GL2JNI_STUB_ENGINE_H
#include <jni.h>

/* Records one call that reached the engine (printf-style), so that a run can show it:
   appended as a line to stubs.engine.EngineCalls (Java). */
void record(JNIEnv *env, const char *fmt, ...);

#endif
