/*
 * Stand-in for the native library "xy" that JniUtil loads. It answers, at each call, from the
 * running application (ActivityThread.currentApplication()): its package name, its label and the
 * path of its files folder. It holds no hidden string and decodes none.
 */
#include <jni.h>

static jobject current_application(JNIEnv *env) {
  jclass thread = (*env)->FindClass(env, "android/app/ActivityThread");
  if (thread == NULL) return NULL;
  jmethodID current = (*env)->GetStaticMethodID(env, thread, "currentApplication",
                                                "()Landroid/app/Application;");
  return current == NULL ? NULL : (*env)->CallStaticObjectMethod(env, thread, current);
}

static jobject call(JNIEnv *env, jobject target, const char *name, const char *signature) {
  if (target == NULL || (*env)->ExceptionCheck(env)) return NULL;
  jclass type = (*env)->GetObjectClass(env, target);
  jmethodID method = (*env)->GetMethodID(env, type, name, signature);
  return method == NULL ? NULL : (*env)->CallObjectMethod(env, target, method);
}

static jobject call_with(JNIEnv *env, jobject target, const char *name, const char *signature,
                         jobject argument) {
  if (target == NULL || (*env)->ExceptionCheck(env)) return NULL;
  jclass type = (*env)->GetObjectClass(env, target);
  jmethodID method = (*env)->GetMethodID(env, type, name, signature);
  return method == NULL ? NULL : (*env)->CallObjectMethod(env, target, method, argument);
}

JNIEXPORT jstring JNICALL
Java_com_galrerel_screenrecorder_jni_JniUtil_getPackageName(JNIEnv *env, jobject self) {
  return call(env, current_application(env), "getPackageName", "()Ljava/lang/String;");
}

JNIEXPORT jstring JNICALL
Java_com_galrerel_screenrecorder_jni_JniUtil_getName(JNIEnv *env, jobject self) {
  jobject application = current_application(env);
  jobject info = call(env, application, "getApplicationInfo", "()Landroid/content/pm/ApplicationInfo;");
  jobject manager = call(env, application, "getPackageManager", "()Landroid/content/pm/PackageManager;");
  jobject label = call_with(env, info, "loadLabel",
                            "(Landroid/content/pm/PackageManager;)Ljava/lang/CharSequence;", manager);
  return call(env, label, "toString", "()Ljava/lang/String;");
}

JNIEXPORT jstring JNICALL
Java_com_galrerel_screenrecorder_jni_JniUtil_getFilePath(JNIEnv *env, jobject self) {
  jobject files = call(env, current_application(env), "getFilesDir", "()Ljava/io/File;");
  return call(env, files, "getAbsolutePath", "()Ljava/lang/String;");
}
