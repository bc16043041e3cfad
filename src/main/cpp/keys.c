/* The native keys library: getKey() of SplashActivity and MainActivity returns the app's API key as
   Base64 text; the app decodes it and sends it as the token header. */
#include <jni.h>

static const char KEY[] = "Y2dkLWFwcC1rZXk=";

JNIEXPORT jstring JNICALL Java_com_elnodex_cgd_ui_splash_SplashActivity_getKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, KEY);
}

JNIEXPORT jstring JNICALL Java_com_elnodex_cgd_ui_main_MainActivity_getKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, KEY);
}
