/*
 * Stand-in for the game's native engine library gl2jni. It does no game work: each GL2JNILib
 * native that the Java code calls only reports the call and its arguments through
 * android.util.Log under tag gl2jni.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "gl2jni");
	jstring text = (*env)->NewStringUTF(env, msg);
	(*env)->CallStaticIntMethod(env, log, i, tag, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_Init(JNIEnv *env, jclass cls)
{
	report(env, "Init");
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_Pause(JNIEnv *env, jclass cls)
{
	report(env, "Pause");
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_Resume(JNIEnv *env, jclass cls)
{
	report(env, "Resume");
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_Resize(JNIEnv *env, jclass cls, jint width, jint height)
{
	char msg[64];
	snprintf(msg, sizeof msg, "Resize %d %d", (int) width, (int) height);
	report(env, msg);
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_Step(JNIEnv *env, jclass cls)
{
	report(env, "Step");
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_ResetGL(JNIEnv *env, jclass cls)
{
	report(env, "ResetGL");
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_Destroy(JNIEnv *env, jclass cls)
{
	report(env, "Destroy");
}

JNIEXPORT void JNICALL Java_com_telneza_Jnilib_GL2JNILib_onEvent(JNIEnv *env, jclass cls, jobject event)
{
	jclass ev = (*env)->GetObjectClass(env, event);
	jint action = (*env)->GetIntField(env, event, (*env)->GetFieldID(env, ev, "m_action", "I"));
	jfloat x = (*env)->GetFloatField(env, event, (*env)->GetFieldID(env, ev, "m_x", "F"));
	jfloat y = (*env)->GetFloatField(env, event, (*env)->GetFieldID(env, ev, "m_y", "F"));
	char msg[96];
	snprintf(msg, sizeof msg, "onEvent action=%d x=%.1f y=%.1f", (int) action, x, y);
	(*env)->DeleteLocalRef(env, ev);
	report(env, msg);
}
