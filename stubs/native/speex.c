/*
 * Stand-in for the app's native library "speex" (com.obrorio.speex.encode.Speex), which can't be
 * had here: it hands on to the machine's libspeex for real narrowband (8 kHz, 160-sample frames)
 * encoding and decoding at the quality that open() is given.
 */
#include <jni.h>
#include <speex/speex.h>

static SpeexBits encodeBits, decodeBits;
static void *encoder, *decoder;
static int frameSize;

JNIEXPORT jint JNICALL
Java_com_obrorio_speex_encode_Speex_open(JNIEnv *env, jobject self, jint compression)
{
    int quality = compression;
    if (encoder == NULL) {
        speex_bits_init(&encodeBits);
        speex_bits_init(&decodeBits);
        encoder = speex_encoder_init(&speex_nb_mode);
        decoder = speex_decoder_init(&speex_nb_mode);
        speex_encoder_ctl(encoder, SPEEX_GET_FRAME_SIZE, &frameSize);
    }
    speex_encoder_ctl(encoder, SPEEX_SET_QUALITY, &quality);
    return 0;
}

/* Encodes one frame of lin from `offset` into at most `leftSize` bytes; returns the encoded bytes. */
JNIEXPORT jint JNICALL
Java_com_obrorio_speex_encode_Speex_encode(JNIEnv *env, jobject self, jshortArray lin, jint offset,
                                           jbyteArray encoded, jint leftSize)
{
    jshort buffer[frameSize];
    jbyte out[leftSize];
    int written;
    (*env)->GetShortArrayRegion(env, lin, offset, frameSize, buffer);
    speex_bits_reset(&encodeBits);
    speex_encode_int(encoder, buffer, &encodeBits);
    written = speex_bits_write(&encodeBits, (char *) out, leftSize);
    (*env)->SetByteArrayRegion(env, encoded, 0, written, out);
    return written;
}

/* Decodes one frame from the first `size` bytes of encoded into lin; returns the samples. */
JNIEXPORT jint JNICALL
Java_com_obrorio_speex_encode_Speex_decode(JNIEnv *env, jobject self, jbyteArray encoded, jshortArray lin, jint size)
{
    jint length = (*env)->GetArrayLength(env, encoded);
    jint count = size < length ? size : length;
    jbyte in[count];
    jshort out[frameSize];
    jint room = (*env)->GetArrayLength(env, lin);
    (*env)->GetByteArrayRegion(env, encoded, 0, count, in);
    speex_bits_read_from(&decodeBits, (char *) in, count);
    if (speex_decode_int(decoder, &decodeBits, out) != 0) {
        return 0;
    }
    count = frameSize < room ? frameSize : room;
    (*env)->SetShortArrayRegion(env, lin, 0, count, out);
    return count;
}
