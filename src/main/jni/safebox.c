/*
 * Native half of com.tc.safebox.util.EncodeUtil (libsafebox).
 * getHexDigits gives the digits md5Hex indexes; encodeAES/decodeAES wrap and unwrap the stored
 * RSA key bytes by calling back EncodeUtil.encrypt/decrypt with this library's own IV and key.
 */
#include <jni.h>

static const char *hexDigits = "0123456789abcdef";
static const char *aesIv = "sb.iv.2f6a91c04e";
static const char *aesKey = "sb.key.d83b5e17a";

static jbyteArray callCipher(JNIEnv *env, jclass clazz, const char *name, jbyteArray src)
{
	jmethodID method = (*env)->GetStaticMethodID(env, clazz, name,
			"([BLjava/lang/String;Ljava/lang/String;)[B");
	if (method == NULL) {
		return NULL;
	}
	jstring iv = (*env)->NewStringUTF(env, aesIv);
	jstring key = (*env)->NewStringUTF(env, aesKey);
	return (jbyteArray) (*env)->CallStaticObjectMethod(env, clazz, method, src, iv, key);
}

JNIEXPORT jstring JNICALL Java_com_tc_safebox_util_EncodeUtil_getHexDigits(JNIEnv *env, jclass clazz)
{
	return (*env)->NewStringUTF(env, hexDigits);
}

JNIEXPORT jbyteArray JNICALL Java_com_tc_safebox_util_EncodeUtil_encodeAES(JNIEnv *env, jclass clazz, jbyteArray src)
{
	return callCipher(env, clazz, "encrypt", src);
}

JNIEXPORT jbyteArray JNICALL Java_com_tc_safebox_util_EncodeUtil_decodeAES(JNIEnv *env, jclass clazz, jbyteArray src)
{
	return callCipher(env, clazz, "decrypt", src);
}
