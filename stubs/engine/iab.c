/* Stand-in for the native engine's in-app billing side (InAppBilling's natives in libgl2jni).
   sendRequest(op, index) is answered from the plain table stubs/iab_table.txt; the purchase and
   shop-list results the Java side hands back (op 2 and 4) are recorded. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "engine.h"

#define MAX_ROWS 128
static int rows, row_op[MAX_ROWS], row_index[MAX_ROWS];
static char row_value[MAX_ROWS][160];

static void load_table(void)
{
    char line[256];
    FILE *f = fopen("stubs/iab_table.txt", "r");
    if (f == NULL) return;
    while (rows < MAX_ROWS && fgets(line, sizeof line, f) != NULL) {
        int n = 0;
        if (line[0] == '#' || sscanf(line, "%d %d %n", &row_op[rows], &row_index[rows], &n) < 2) continue;
        line[strcspn(line, "\r\n")] = 0;
        snprintf(row_value[rows++], sizeof row_value[0], "%s", line + n);
    }
    fclose(f);
}

/* The table's value, ${name} replaced by System.getProperty(name); NULL when the table has none. */
static jstring lookup(JNIEnv *env, int op, int index)
{
    char out[320], name[64];
    for (int r = 0; r < rows; r++) {
        if (row_op[r] != op || row_index[r] != index) continue;
        const char *v = row_value[r], *start = strstr(v, "${"), *end = start ? strchr(start, '}') : NULL;
        if (end == NULL) return (*env)->NewStringUTF(env, v);
        snprintf(name, sizeof name, "%.*s", (int) (end - start - 2), start + 2);
        jclass sys = (*env)->FindClass(env, "java/lang/System");
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        jstring prop = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
        const char *p = prop ? (*env)->GetStringUTFChars(env, prop, NULL) : "";
        snprintf(out, sizeof out, "%.*s%s%s", (int) (start - v), v, p, end + 1);
        if (prop) (*env)->ReleaseStringUTFChars(env, prop, p);
        return (*env)->NewStringUTF(env, out);
    }
    return NULL;
}

static int bundle_int(JNIEnv *env, jobject b, const char *key)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, b), "getInt", "(Ljava/lang/String;)I");
    return (*env)->CallIntMethod(env, b, m, (*env)->NewStringUTF(env, key));
}

/* The byte array under the key the table gives for index, as text ("" when absent). */
static void bundle_text(JNIEnv *env, jobject b, int index, char *out, int size)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, b), "getByteArray", "(Ljava/lang/String;)[B");
    jbyteArray a = (*env)->CallObjectMethod(env, b, m, lookup(env, 0, index));
    int n = a ? (*env)->GetArrayLength(env, a) : 0;
    if (n >= size) n = size - 1;
    if (n > 0) (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) out);
    out[n] = 0;
}

JNIEXPORT void JNICALL Java_com_solsatra_android_GAND_GloftG4HP_iab_InAppBilling_nativeInit(JNIEnv *env, jclass cls, jobject context)
{
    if (rows == 0) load_table();
    record(env, "iab nativeInit");
}

JNIEXPORT jobject JNICALL Java_com_solsatra_android_GAND_GloftG4HP_iab_InAppBilling_nativeSendData(JNIEnv *env, jclass cls, jobject data)
{
    int op = bundle_int(env, data, "O");
    if (op == 2 || op == 4) {
        char item[128], list[128];
        bundle_text(env, data, 37, item, sizeof item);
        bundle_text(env, data, 38, list, sizeof list);
        record(env, "iab result op=%d item=%s list=%s result=%d", op, item, list, bundle_int(env, data, "R"));
        return NULL;
    }
    jstring value = lookup(env, op, bundle_int(env, data, "I"));
    jclass bundle = (*env)->GetObjectClass(env, data);
    jobject answer = (*env)->NewObject(env, bundle, (*env)->GetMethodID(env, bundle, "<init>", "()V"));
    jmethodID put = (*env)->GetMethodID(env, bundle, "putString", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (value != NULL) (*env)->CallVoidMethod(env, answer, put, (*env)->NewStringUTF(env, "R"), value);
    return answer;
}
