/*
 * Stand-in for the app's native library "vvmcrypt" (com.obrorio.utils.vvmcrypt.VvmCrypt), which
 * can't be had here. It is a plain stand-in, not a cipher: encrypt copies the input and pads it
 * with zero bytes to whole 16-byte blocks, decrypt copies it back (StringCipher trims the zeros).
 * It decodes nothing that the app hides.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define BLOCK 16

JNIEXPORT jbyteArray JNICALL
Java_com_obrorio_utils_vvmcrypt_VvmCrypt_encrypt(JNIEnv *env, jobject self, jbyteArray in, jint inLen, jint paddingMode)
{
    jint outLen = (inLen / BLOCK + (inLen % BLOCK != 0 || inLen == 0)) * BLOCK;
    jbyte *buffer = calloc(outLen, 1);
    jbyteArray out;
    (*env)->GetByteArrayRegion(env, in, 0, inLen, buffer);
    out = (*env)->NewByteArray(env, outLen);
    (*env)->SetByteArrayRegion(env, out, 0, outLen, buffer);
    free(buffer);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_obrorio_utils_vvmcrypt_VvmCrypt_decrypt(JNIEnv *env, jobject self, jbyteArray in, jint inLen)
{
    jbyteArray out = (*env)->NewByteArray(env, inLen);
    jbyte *buffer = (*env)->GetByteArrayElements(env, in, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, inLen, buffer);
    (*env)->ReleaseByteArrayElements(env, in, buffer, JNI_ABORT);
    return out;
}
