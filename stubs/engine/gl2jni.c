/* Stand-in for the native game engine libgl2jni (the game itself is not in the sources). */
#include <jni.h>
