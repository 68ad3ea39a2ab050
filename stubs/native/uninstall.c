/*
 * Stand-in for the app's native library "uninstall" (com.iflytek.uninstall.Uninstall), which can't
 * be had here: the real one forks a process that watches for the app's removal. This plain
 * stand-in starts no watcher and returns 0, the pid of no process, so destroy() kills nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_iflytek_uninstall_Uninstall_init(JNIEnv *env, jobject self, jstring sandbox, jstring packageName,
                                          jstring url, jstring barrowActivity)
{
    return 0;
}
