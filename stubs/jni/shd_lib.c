/*
 * Stand-in for shd_lib, ColoQ's native game engine (C++, rendering and game logic),
 * which is not in this repository. It holds every native that ColoQ, shdGLRenderer and
 * SndNvIf declare, and plays no game: each call returns, the sound command list it
 * hands back is empty ({1}: its own length only), and its error text is empty.
 */
#include <jni.h>

/* ColoQ */
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_ColoQ_shdAdFinish(JNIEnv *env, jclass cls) {}
JNIEXPORT jstring JNICALL Java_jp_elritec_ColoQ_ColoQ_shdAdGetErrString(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "");
}
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_ColoQ_shdAdHotstart(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_ColoQ_shdAdInit(JNIEnv *env, jclass cls,
	jstring sdpath, jstring androidID, jstring appname) {}
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_ColoQ_shdAppInit(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_ColoQ_shdAdGlobalInit(JNIEnv *env, jclass cls,
	jstring langflag, jstring deviseName, jint devTab, jint appCode, jstring appVerName) {}

/* shdGLRenderer */
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_shdGLRenderer_onNdkSurfaceCreated(JNIEnv *env, jobject obj,
	jstring strDirPath, jint hot_start) {}
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_shdGLRenderer_onNdkSurfaceChanged(JNIEnv *env, jobject obj,
	jint width, jint height) {}
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_shdGLRenderer_onNdkDrawFrame(JNIEnv *env, jobject obj,
	jint focus_f, jint keyD, jint tap_typ0, jint tappos_x0, jint tappos_y0,
	jint tap_typ1, jint tappos_x1, jint tappos_y1) {}
JNIEXPORT void JNICALL Java_jp_elritec_ColoQ_shdGLRenderer_onNdkReturnOpenFeint(JNIEnv *env, jobject obj,
	jint ErrorCode, jintArray score_data, jintArray achieve_data) {}

/* SndNvIf */
JNIEXPORT jint JNICALL Java_jp_elritec_ColoQ_SndNvIf_NvInitCmdLst(JNIEnv *env, jclass cls)
{
	return 0;
}
JNIEXPORT jintArray JNICALL Java_jp_elritec_ColoQ_SndNvIf_NvGetCmdListNum(JNIEnv *env, jclass cls)
{
	jint num = 1;
	jintArray list = (*env)->NewIntArray(env, 1);
	(*env)->SetIntArrayRegion(env, list, 0, 1, &num);
	return list;
}
JNIEXPORT jint JNICALL Java_jp_elritec_ColoQ_SndNvIf_NvGetCmdNum(JNIEnv *env, jclass cls)
{
	return 0;
}
JNIEXPORT jint JNICALL Java_jp_elritec_ColoQ_SndNvIf_NvSendMsg(JNIEnv *env, jclass cls, jint msg, jint prm)
{
	return 0;
}
JNIEXPORT jint JNICALL Java_jp_elritec_ColoQ_SndNvIf_NvTest(JNIEnv *env, jclass cls, jint arg0, jint arg1)
{
	return 0;
}
