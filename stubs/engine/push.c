/* Stand-in for the native game engine libgl2jni: the push natives of C2DMAndroidUtils.
   No game logic: each records its call. */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_solsatra_android_GAND_GloftG4HP_PushNotification_C2DMAndroidUtils_nativeInit(JNIEnv *env, jclass cls)
{
    record(env, "C2DMAndroidUtils.nativeInit");
}
