/*
 * Stand-in for the device's libnative-lib.so (JNI for com.hc.A133HardWare).
 *
 * The real library drives the A133 board's UARTs, GPIO, I2C and FPGA power; it is not part of the
 * tree. This one lets the app's own Java code run on a plain Linux host:
 *  - openPath/getFdId/close: a real serial device opened raw (termios cfmakeraw) at the asked speed,
 *    handed back as a java.io.FileDescriptor (null on failure), closed as UartX does.
 *  - Device paths are looked up under a folder named by the Java system property "dt56.dev.root"
 *    or, when that is unset, the environment variable DT56_DEV_ROOT:
 *    "/dev/ttyUSB0" -> "$DT56_DEV_ROOT/dev/ttyUSB0". stubs/board/board.py makes pseudo-terminals there.
 *  - FPGA power, GPIO, vibration/shutdown line (openHardDevJni), I2C and the USB count answer as a
 *    board that has them: state is kept in memory and every call succeeds.
 * Built by the pom (antrun, process-classes) into ${project.build.directory}/native/libnative-lib.so.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#define MAX_PORTS 32
#define MAX_PINS 32
#define IIC_BASE 1000

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* serial ports opened by openPath: fd and the FileDescriptor handed to Java */
static struct { int fd; jobject fdObj; } ports[MAX_PORTS];
static int lastFd = -1;

/* GPIO pins by name ("b1", "d11", "b8", "d12") */
static struct { char name[16]; int value; } pins[MAX_PINS];
static int pinCount = 0;

static jboolean fpgaOn = JNI_FALSE;
static int hardDevCmd = 0;

/* I2C: one register file per slave address, shared by all handles */
static unsigned char iicMem[128][256];
static int iicNext = IIC_BASE;

/* Maps "/dev/..." into the stand-in device folder. */
static void mapPath(JNIEnv *env, const char *path, char *out, size_t outLen) {
    const char *root = NULL;
    char prop[PATH_MAX];
    prop[0] = 0;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys != NULL) {
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, "dt56.dev.root");
        jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
        if (val != NULL) {
            const char *v = (*env)->GetStringUTFChars(env, val, NULL);
            snprintf(prop, sizeof prop, "%s", v);
            (*env)->ReleaseStringUTFChars(env, val, v);
            (*env)->DeleteLocalRef(env, val);
        }
        (*env)->DeleteLocalRef(env, key);
        (*env)->DeleteLocalRef(env, sys);
    }
    if (prop[0]) root = prop;
    else root = getenv("DT56_DEV_ROOT");
    if (root != NULL && root[0] && path[0] == '/')
        snprintf(out, outLen, "%s%s", root, path);
    else
        snprintf(out, outLen, "%s", path);
}

static speed_t toSpeed(int baud) {
    switch (baud) {
        case 1200: return B1200;
        case 2400: return B2400;
        case 4800: return B4800;
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 115200: return B115200;
        case 230400: return B230400;
        case 460800: return B460800;
        case 921600: return B921600;
        default: return B0;
    }
}

JNIEXPORT jobject JNICALL Java_com_hc_A133HardWare_openPath(JNIEnv *env, jclass cls, jstring jpath, jint baud) {
    char path[PATH_MAX];
    speed_t speed = toSpeed(baud);
    if (jpath == NULL || speed == B0) return NULL;
    const char *p = (*env)->GetStringUTFChars(env, jpath, NULL);
    mapPath(env, p, path, sizeof path);
    (*env)->ReleaseStringUTFChars(env, jpath, p);

    int fd = open(path, O_RDWR | O_NOCTTY);
    if (fd < 0) return NULL;
    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) { close(fd); return NULL; }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) { close(fd); return NULL; }

    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID ctor = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    jfieldID fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    jobject fdObj = (*env)->NewObject(env, fdClass, ctor);
    if (fdObj == NULL) { close(fd); return NULL; }
    (*env)->SetIntField(env, fdObj, fdField, fd);

    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PORTS; i++) {
        if (ports[i].fdObj == NULL) {
            ports[i].fd = fd;
            ports[i].fdObj = (*env)->NewGlobalRef(env, fdObj);
            break;
        }
    }
    lastFd = fd;
    pthread_mutex_unlock(&lock);
    return fdObj;
}

JNIEXPORT jint JNICALL Java_com_hc_A133HardWare_getFdId(JNIEnv *env, jclass cls) {
    return lastFd;
}

/* Closes a port from openPath unless Java has already closed its FileDescriptor (UartX closes the
 * streams first), so a number reused by another file is never closed. */
JNIEXPORT void JNICALL Java_com_hc_A133HardWare_close(JNIEnv *env, jclass cls, jint fd) {
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jfieldID fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PORTS; i++) {
        if (ports[i].fdObj != NULL && ports[i].fd == fd) {
            if ((*env)->GetIntField(env, ports[i].fdObj, fdField) == fd) {
                (*env)->SetIntField(env, ports[i].fdObj, fdField, -1);
                close(fd);
            }
            (*env)->DeleteGlobalRef(env, ports[i].fdObj);
            ports[i].fdObj = NULL;
            ports[i].fd = -1;
        }
    }
    if (lastFd == fd) lastFd = -1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_hc_A133HardWare_openFPGAJni(JNIEnv *env, jclass cls) {
    fpgaOn = JNI_TRUE;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_hc_A133HardWare_closeFPGAJni(JNIEnv *env, jclass cls) {
    fpgaOn = JNI_FALSE;
    return JNI_TRUE;
}

/* Shutdown / peak / vibration line of the non-Android-10 board: the last command is kept. */
JNIEXPORT jboolean JNICALL Java_com_hc_A133HardWare_openHardDevJni(JNIEnv *env, jclass cls, jint dev, jint model, jint cmd) {
    hardDevCmd = cmd;
    return JNI_TRUE;
}

static int pinIndex(const char *name, int create) {
    for (int i = 0; i < pinCount; i++)
        if (strcmp(pins[i].name, name) == 0) return i;
    if (!create || pinCount >= MAX_PINS) return -1;
    snprintf(pins[pinCount].name, sizeof pins[pinCount].name, "%s", name);
    pins[pinCount].value = 0;
    return pinCount++;
}

JNIEXPORT jint JNICALL Java_com_hc_A133HardWare_writeGpio(JNIEnv *env, jclass cls, jstring jpin, jstring jvalue) {
    if (jpin == NULL || jvalue == NULL) return -1;
    const char *pin = (*env)->GetStringUTFChars(env, jpin, NULL);
    const char *value = (*env)->GetStringUTFChars(env, jvalue, NULL);
    pthread_mutex_lock(&lock);
    int i = pinIndex(pin, 1);
    if (i >= 0) pins[i].value = atoi(value);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jvalue, value);
    (*env)->ReleaseStringUTFChars(env, jpin, pin);
    return i >= 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_hc_A133HardWare_readGpio(JNIEnv *env, jclass cls, jstring jpin) {
    if (jpin == NULL) return -1;
    const char *pin = (*env)->GetStringUTFChars(env, jpin, NULL);
    pthread_mutex_lock(&lock);
    int i = pinIndex(pin, 0);
    int v = i >= 0 ? pins[i].value : 0;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jpin, pin);
    return v;
}

JNIEXPORT jint JNICALL Java_com_hc_A133HardWare_iicOpen(JNIEnv *env, jclass cls, jstring jpath) {
    if (jpath == NULL) return -1;
    pthread_mutex_lock(&lock);
    int h = iicNext++;
    pthread_mutex_unlock(&lock);
    return h;
}

JNIEXPORT jint JNICALL Java_com_hc_A133HardWare_iicWrite(JNIEnv *env, jclass cls, jint fd, jint slave, jint sub, jintArray msg, jint length) {
    if (fd < IIC_BASE || msg == NULL) return -1;
    jint n = (*env)->GetArrayLength(env, msg);
    if (length < n) n = length;
    jint *m = (*env)->GetIntArrayElements(env, msg, NULL);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < n; i++) iicMem[slave & 0x7f][(sub + i) & 0xff] = (unsigned char) m[i];
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseIntArrayElements(env, msg, m, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_hc_A133HardWare_iicRead(JNIEnv *env, jclass cls, jint fd, jint slave, jint sub, jintArray data, jint length) {
    if (fd < IIC_BASE || data == NULL) return -1;
    jint n = (*env)->GetArrayLength(env, data);
    if (length < n) n = length;
    jint *d = (*env)->GetIntArrayElements(env, data, NULL);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < n; i++) d[i] = iicMem[slave & 0x7f][(sub + i) & 0xff];
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseIntArrayElements(env, data, d, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_hc_A133HardWare_iicClose(JNIEnv *env, jclass cls, jint fd) {
}

/* Number of /dev/ttyUSB0..2 present (under the stand-in device folder). */
JNIEXPORT jint JNICALL Java_com_hc_A133HardWare_getUsbNum(JNIEnv *env, jclass cls) {
    char path[PATH_MAX], dev[32];
    int n = 0;
    for (int i = 0; i < 3; i++) {
        snprintf(dev, sizeof dev, "/dev/ttyUSB%d", i);
        mapPath(env, dev, path, sizeof path);
        if (access(path, F_OK) == 0) n++;
    }
    return n;
}
