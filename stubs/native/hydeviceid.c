/*
 * Stand-in for the hydeviceid native library, which no registry serves: only NativeBridge's
 * native methods. It asks NativeBridge's callbacks for the device info by code; CDID is a hash of
 * the app and device ids, HDID a hash of the hardware codes, and SDID what the upload endpoint
 * (system property hydeviceid.url) answers for all the info, uploaded through netRequest.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define CDID_CODES 1
#define HDID_CODES 2
static const struct { short code; char isLong, ids; } CODES[] = {
    {1, 0, CDID_CODES}, {102, 0, CDID_CODES}, {108, 0, CDID_CODES},
    {300, 0, HDID_CODES}, {304, 0, HDID_CODES}, {1002, 0, HDID_CODES}, {200, 1, HDID_CODES}, {201, 1, HDID_CODES},
    {2, 0, 0}, {3, 0, 0}, {5, 0, 0}, {107, 0, 0}, {303, 0, 0}, {1001, 0, 0}, {403, 0, 0}, {404, 0, 0},
    {405, 0, 0}, {406, 0, 0}, {10000, 0, 0}, {4, 1, 0}, {202, 1, 0}, {203, 1, 0}, {204, 1, 0},
    {301, 1, 0}, {302, 1, 0}, {401, 1, 0}, {402, 1, 0}};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char cdid[17], hdid[17], sdid[65];

/* Appends "code=value\n" for each code of the group (all codes for 0); a null answer or a Java
 * exception leaves the code out. */
static void collect(JNIEnv *env, jclass c, int ids, char *buf, size_t cap) {
    jmethodID str = (*env)->GetStaticMethodID(env, c, "getDeviceInfoStr", "(I)Ljava/lang/String;");
    jmethodID lng = (*env)->GetStaticMethodID(env, c, "getDeviceInfoLong", "(I)J");
    buf[0] = 0;
    for (size_t i = 0; i < sizeof CODES / sizeof *CODES; i++) {
        if (ids && !(CODES[i].ids & ids)) continue;
        size_t n = strlen(buf);
        if (CODES[i].isLong) {
            jlong v = (*env)->CallStaticLongMethod(env, c, lng, (jint) CODES[i].code);
            if (!(*env)->ExceptionCheck(env)) snprintf(buf + n, cap - n, "%d=%lld\n", CODES[i].code, (long long) v);
        } else {
            jstring s = (*env)->CallStaticObjectMethod(env, c, str, (jint) CODES[i].code);
            if (!(*env)->ExceptionCheck(env) && s) {
                const char *u = (*env)->GetStringUTFChars(env, s, NULL);
                snprintf(buf + n, cap - n, "%d=%s\n", CODES[i].code, u);
                (*env)->ReleaseStringUTFChars(env, s, u);
            }
            if (s) (*env)->DeleteLocalRef(env, s);
        }
        (*env)->ExceptionClear(env);
    }
}

static void hash(const char *s, char out[17]) { /* FNV-1a, 64 bits, as hex */
    unsigned long long h = 1469598103934665603ULL;
    for (; *s; s++) h = (h ^ (unsigned char) *s) * 1099511628211ULL;
    snprintf(out, 17, "%016llx", h);
}

static void local_ids(JNIEnv *env, jclass c) {
    char buf[4096], c1[17], h1[17];
    if (cdid[0]) return;
    collect(env, c, CDID_CODES, buf, sizeof buf);
    hash(buf, c1);
    collect(env, c, HDID_CODES, buf, sizeof buf);
    hash(buf, h1);
    pthread_mutex_lock(&lock);
    memcpy(cdid, c1, 17);
    memcpy(hdid, h1, 17);
    pthread_mutex_unlock(&lock);
}

static jstring id(JNIEnv *env, const char *v) {
    char copy[65];
    pthread_mutex_lock(&lock);
    snprintf(copy, sizeof copy, "%s", v);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, copy);
}

static void klog(JNIEnv *env, jclass c, const char *msg, const char *level) {
    jmethodID m = (*env)->GetStaticMethodID(env, c, "klog", "(Ljava/lang/String;Ljava/lang/String;Z)V");
    (*env)->CallStaticVoidMethod(env, c, m, (*env)->NewStringUTF(env, msg), (*env)->NewStringUTF(env, level), JNI_FALSE);
    (*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL Java_com_dallevex_security_hydeviceid_NativeBridge_init(JNIEnv *env, jclass c) {
    char info[32768], body[1024] = "";
    local_ids(env, c);
    jboolean is_main = (*env)->CallStaticBooleanMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "isMainProcess", "(I)Z"), (jint) getpid());
    if ((*env)->ExceptionCheck(env) || !is_main) { (*env)->ExceptionClear(env); return; }
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jstring url = (*env)->CallStaticObjectMethod(env, sys, (*env)->GetStaticMethodID(env, sys,
        "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "hydeviceid.url"));
    if (!url) { klog(env, c, "no upload url (hydeviceid.url)", "error"); return; }
    collect(env, c, 0, info, sizeof info);
    jbyteArray data = (*env)->NewByteArray(env, (jsize) strlen(info));
    (*env)->SetByteArrayRegion(env, data, 0, (jsize) strlen(info), (const jbyte *) info);
    jstring logid = id(env, cdid);
    jbyteArray rsp = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "netRequest",
        "(ILjava/lang/String;ZZ[BLjava/lang/String;)[B"), 0, url, JNI_FALSE, JNI_FALSE, data, logid);
    if ((*env)->ExceptionCheck(env) || !rsp) { (*env)->ExceptionClear(env); klog(env, c, "upload failed", "error"); return; }
    /* the answer is the endpoint's tRsp as JSON: {"sdid":"..."} */
    jsize n = (*env)->GetArrayLength(env, rsp);
    (*env)->GetByteArrayRegion(env, rsp, 0, n < (jsize) sizeof body ? n : (jsize) sizeof body - 1, (jbyte *) body);
    char *v = strstr(body, "\"sdid\":\""), *end = v ? strchr(v + 8, '"') : NULL;
    if (!end || end - v - 8 >= (long) sizeof sdid) { klog(env, c, "no sdid in answer", "error"); return; }
    pthread_mutex_lock(&lock);
    memcpy(sdid, v + 8, end - v - 8);
    sdid[end - v - 8] = 0;
    pthread_mutex_unlock(&lock);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "notifySdidHandler2",
        "(Ljava/lang/String;Ljava/lang/String;)V"), id(env, sdid), logid);
    (*env)->ExceptionClear(env);
}

JNIEXPORT jstring JNICALL Java_com_dallevex_security_hydeviceid_NativeBridge_getCDIDNative(JNIEnv *env, jclass c) {
    local_ids(env, c);
    return id(env, cdid);
}

JNIEXPORT jstring JNICALL Java_com_dallevex_security_hydeviceid_NativeBridge_getSDIDNative(JNIEnv *env, jclass c) {
    return id(env, sdid);
}

JNIEXPORT jstring JNICALL Java_com_dallevex_security_hydeviceid_NativeBridge_getHDIDNative(JNIEnv *env, jclass c) {
    local_ids(env, c);
    return id(env, hdid);
}
