/* Stand-in for the native blur library libexpblur: a box blur of the given radius, run over the
 * bitmap's pixels through Bitmap.getPixels/setPixels (iterations and blending mode are not used). */
#include <jni.h>
#include <stdlib.h>

static void blur_line(jint *src, jint *dst, int n, int step, int r) {
    for (int i = 0; i < n; i++) {
        int a = 0, rr = 0, g = 0, b = 0, c = 0;
        for (int k = i - r; k <= i + r; k++) {
            if (k < 0 || k >= n) continue;
            unsigned int p = (unsigned int) src[k * step];
            a += p >> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; c++;
        }
        dst[i * step] = (jint) (((unsigned) (a / c) << 24) | ((rr / c) << 16) | ((g / c) << 8) | (b / c));
    }
}

JNIEXPORT void JNICALL Java_com_duowan_makefriends_blur_ExpBlur_blurBitmap(JNIEnv *env, jclass cls,
        jint width, jint height, jint radius, jint iterations, jint mode, jobject bitmap) {
    if (width <= 0 || height <= 0 || radius <= 0) return;
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jmethodID get = (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V");
    jmethodID set = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
    jint n = width * height;
    jintArray arr = (*env)->NewIntArray(env, n);
    (*env)->CallVoidMethod(env, bitmap, get, arr, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) return;
    jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
    jint *tmp = malloc(sizeof(jint) * n);
    for (int y = 0; y < height; y++) blur_line(px + y * width, tmp + y * width, width, 1, radius);
    for (int x = 0; x < width; x++) blur_line(tmp + x, px + x, height, width, radius);
    free(tmp);
    (*env)->ReleaseIntArrayElements(env, arr, px, 0);
    (*env)->CallVoidMethod(env, bitmap, set, arr, 0, width, 0, 0, width, height);
}
