/*
 * Stand-in for the native engine and game (libnative-lib.so): it draws and runs nothing.
 * Each native method that the Java declares writes one line with its arguments
 * through android.util.Log.d under the tag OwnEngine, so a run shows what the game received.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "OwnEngine"), (*env)->NewStringUTF(env, line));
}

static void logTouch(JNIEnv *env, const char *name, jint id, jint x, jint y)
{
	char line[96];
	snprintf(line, sizeof line, "%s %d %d %d", name, id, x, y);
	logCall(env, line);
}

static void logFlag(JNIEnv *env, const char *name, jboolean flag)
{
	char line[64];
	snprintf(line, sizeof line, "%s %s", name, flag ? "true" : "false");
	logCall(env, line);
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainActivity_backPressed(JNIEnv *env, jobject self)
{
	logCall(env, "backPressed");
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainGame_main(JNIEnv *env, jobject self)
{
	logCall(env, "main");
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainGame_onTouchBegin(JNIEnv *env, jobject self, jint id, jint x, jint y)
{
	logTouch(env, "onTouchBegin", id, x, y);
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainGame_onTouchDragged(JNIEnv *env, jobject self, jint id, jint x, jint y)
{
	logTouch(env, "onTouchDragged", id, x, y);
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainGame_onTouchEnded(JNIEnv *env, jobject self, jint id, jint x, jint y)
{
	logTouch(env, "onTouchEnded", id, x, y);
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainGame_setDefaultLanguage(JNIEnv *env, jobject self, jboolean bahasa)
{
	logFlag(env, "setDefaultLanguage", bahasa);
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainGame_setHaveInternet(JNIEnv *env, jobject self, jboolean haveInternet)
{
	logFlag(env, "setHaveInternet", haveInternet);
}

JNIEXPORT void JNICALL Java_com_solrato_abacusshark_MainGame_setCallDibukaDariluar(JNIEnv *env, jobject self)
{
	logCall(env, "setCallDibukaDariluar");
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_iap_IAPManager_IAPDataBought(JNIEnv *env, jobject self)
{
	logCall(env, "IAPDataBought");
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_iap_IAPManager_IAPDataFinish(JNIEnv *env, jobject self, jstring iapID, jstring price)
{
	char line[256];
	const char *id = (*env)->GetStringUTFChars(env, iapID, NULL);
	const char *value = (*env)->GetStringUTFChars(env, price, NULL);
	snprintf(line, sizeof line, "IAPDataFinish %s %s", id, value);
	(*env)->ReleaseStringUTFChars(env, iapID, id);
	(*env)->ReleaseStringUTFChars(env, price, value);
	logCall(env, line);
}
