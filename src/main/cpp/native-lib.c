// Endpoint and Paytm field strings for SplashActivity and RedeemActivity.
// BASE_URL is set by the build, e.g. -DBASE_URL="\"http://127.0.0.1:8089/\"".
#include <jni.h>

#ifndef BASE_URL
#error "BASE_URL must be defined by the build"
#endif

#define JNI_STRING(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_bravofen_aur_jeeto_Activity_##cls##_##name(JNIEnv *env, jobject thiz) { \
        return (*env)->NewStringUTF(env, value); \
    }

JNI_STRING(SplashActivity, BaseUrlFromJNI, BASE_URL)
JNI_STRING(SplashActivity, PointAPIFromJNI, "api/point")
JNI_STRING(SplashActivity, FullScreenVideoAPIFromJNI, "api/videos/full_screen")
JNI_STRING(SplashActivity, CategoryVideoAPIFromJNI, "api/videos/category")
JNI_STRING(SplashActivity, LanguageVideoAPIFromJNI, "api/videos/language")
JNI_STRING(SplashActivity, LoginAPIFromJNI, "api/login")
JNI_STRING(SplashActivity, VerifyOtpApiFromJNI, "api/verify_otp")

JNI_STRING(RedeemActivity, CUSTIDFromJNI, "CUST001")
JNI_STRING(RedeemActivity, CHANNELIDFromJNI, "WAP")
JNI_STRING(RedeemActivity, CALLBACKURLFromJNI, BASE_URL "api/paytm/callback?ORDER_ID=")
JNI_STRING(RedeemActivity, WEBSITEFromJNI, "DEFAULT")
JNI_STRING(RedeemActivity, INDUSTRYTYPEIDFromJNI, "Retail")
JNI_STRING(RedeemActivity, generateChecksumFromJNI, "api/paytm/checksum")
JNI_STRING(RedeemActivity, paytmReplyFromJNI, "api/paytm/reply")
