/*
 * native-lib: the project's own small native library behind com.obtetix.lib.memory.AllocateMem
 * (its first commit holds only the Java side). Takes memory in chunks, fills it so that the pages
 * are really used, and frees it again.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

#define CHUNK_BYTES (1024 * 1024)

JNIEXPORT jlong JNICALL
Java_com_obtetix_lib_memory_AllocateMem_allocateAndFillChunk(JNIEnv *env, jobject thiz) {
    void *chunk = malloc(CHUNK_BYTES);
    if (chunk == NULL) {
        return 0;
    }
    memset(chunk, 0x5a, CHUNK_BYTES);
    return (jlong) (intptr_t) chunk;
}

JNIEXPORT jlong JNICALL
Java_com_obtetix_lib_memory_AllocateMem_getChunkByteSize(JNIEnv *env, jobject thiz) {
    return CHUNK_BYTES;
}

JNIEXPORT void JNICALL
Java_com_obtetix_lib_memory_AllocateMem_freeChunk(JNIEnv *env, jobject thiz, jlong addr) {
    free((void *) (intptr_t) addr);
}
