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
    printf("engine: %s\n", line);
    fflush(stdout);
    jclass calls = (*env)->FindClass(env, "stubs/engine/EngineCalls");
    if (calls == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID add = (*env)->GetStaticMethodID(env, calls, "record", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, calls, add, (*env)->NewStringUTF(env, line));
}
