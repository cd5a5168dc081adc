/*
 * Stand-in for the NetSecurity native library of com.telvovan.commlib.http.NetSecurity, built by
 * gcc for this machine. It has only the natives the app calls: a fresh random tag for each
 * request signature and a sign that is a digest (64-bit FNV-1a, hex) of that tag. It holds no app
 * id, secret or certificate password.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

static char tag[33];
static char sign[17];

JNIEXPORT void JNICALL Java_com_telvovan_commlib_http_NetSecurity_initNetSecurityNdk(JNIEnv *env, jobject self, jobject context, jboolean isDebug) {
    tag[0] = '\0';
    sign[0] = '\0';
}

JNIEXPORT void JNICALL Java_com_telvovan_commlib_http_NetSecurity_encodeAccessTokenBefore(JNIEnv *env, jobject self) {
    unsigned char random[16];
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(random, 1, sizeof random, f) != sizeof random) {
        struct timespec now;
        clock_gettime(CLOCK_REALTIME, &now);
        memcpy(random, &now, sizeof random < sizeof now ? sizeof random : sizeof now);
    }
    if (f != NULL) fclose(f);
    for (int i = 0; i < 16; i++) sprintf(tag + 2 * i, "%02x", random[i]);
    uint64_t hash = 1469598103934665603ULL;
    for (int i = 0; tag[i] != '\0'; i++) {
        hash ^= (unsigned char) tag[i];
        hash *= 1099511628211ULL;
    }
    sprintf(sign, "%016llx", (unsigned long long) hash);
}

JNIEXPORT jstring JNICALL Java_com_telvovan_commlib_http_NetSecurity_getAccessTokenTag(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, tag);
}

JNIEXPORT jstring JNICALL Java_com_telvovan_commlib_http_NetSecurity_getAccessTokenSign(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, sign);
}
