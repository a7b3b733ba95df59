/*
 * dictengine: stand-in for the prediction engine behind the native methods of KikaDictionary,
 * KikaDictionaryUtils, KikaUserDictionary and KikaContactsDictionary (loaded by
 * NativeLibraryLoader). One engine per process. It reads the plain word lists that the app ships
 * as raw main_<lang> ("word freq" for a word, "word next freq" for a word pair, '#' starts a
 * comment), holds the user's and the contacts' words that the Java side inserts, and answers
 * completion by prefix and frequency (with one-edit corrections while auto-correction is on),
 * the next words after a word and validity. Results are UTF-16 (big-endian) words joined by '\n'.
 * Gesture input answers nothing; the keyboard layout calls are accepted and unused.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

#define MAX_WORD 64
#define USER_FREQ 200
#define CONTACT_FREQ 150
#define BIGRAM_BOOST 1000000
#define OPTION_COUNT 8

typedef struct {
    jchar *text;
    int len;
    int freq;
    jchar *next;    /* set for a word pair: text is the first word */
    int nextLen;
} Entry;

typedef struct {
    Entry *items;
    int count;
    int cap;
} List;

static List mainWords, mainPairs, userWords, contactWords;
static char userPath[1024], contactsPath[1024];
static jboolean options[OPTION_COUNT] = {JNI_TRUE, JNI_TRUE, JNI_TRUE, JNI_TRUE,
                                         JNI_TRUE, JNI_TRUE, JNI_TRUE, JNI_TRUE};

/* The Java side loads from background threads while the keyboard asks on its own. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jchar lower(jchar c) {
    if ((c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7)
            || (c >= 0x391 && c <= 0x3A9) || (c >= 0x410 && c <= 0x42F)) {
        return c + 32;
    }
    if (c >= 0x400 && c <= 0x40F) {
        return c + 80;
    }
    return c;
}

static int equalsIgnoreCase(const jchar *a, int alen, const jchar *b, int blen) {
    if (alen != blen) {
        return 0;
    }
    for (int i = 0; i < alen; i++) {
        if (lower(a[i]) != lower(b[i])) {
            return 0;
        }
    }
    return 1;
}

static int startsWithIgnoreCase(const jchar *word, int wlen, const jchar *prefix, int plen) {
    return wlen >= plen && equalsIgnoreCase(word, plen, prefix, plen);
}

/* At most one edit (insertion, deletion, substitution or swap of neighbours) apart. */
static int oneEditApart(const jchar *a, int alen, const jchar *b, int blen) {
    int i = 0;
    if (abs(alen - blen) > 1) {
        return 0;
    }
    while (i < alen && i < blen && lower(a[i]) == lower(b[i])) {
        i++;
    }
    if (i == alen && i == blen) {
        return 1;
    }
    if (alen == blen) {
        if (equalsIgnoreCase(a + i + 1, alen - i - 1, b + i + 1, blen - i - 1)) {
            return 1;
        }
        return i + 1 < alen && lower(a[i]) == lower(b[i + 1]) && lower(a[i + 1]) == lower(b[i])
                && equalsIgnoreCase(a + i + 2, alen - i - 2, b + i + 2, blen - i - 2);
    }
    if (alen > blen) {
        return equalsIgnoreCase(a + i + 1, alen - i - 1, b + i, blen - i);
    }
    return equalsIgnoreCase(a + i, alen - i, b + i + 1, blen - i - 1);
}

static jchar *copyChars(const jchar *s, int len) {
    jchar *copy = malloc((len + 1) * sizeof(jchar));
    memcpy(copy, s, len * sizeof(jchar));
    copy[len] = 0;
    return copy;
}

static void add(List *list, const jchar *text, int len, int freq, const jchar *next, int nextLen) {
    if (list->count == list->cap) {
        list->cap = list->cap ? list->cap * 2 : 256;
        list->items = realloc(list->items, list->cap * sizeof(Entry));
    }
    Entry *e = &list->items[list->count++];
    e->text = copyChars(text, len);
    e->len = len;
    e->freq = freq;
    e->next = next ? copyChars(next, nextLen) : NULL;
    e->nextLen = nextLen;
}

static void clear(List *list) {
    for (int i = 0; i < list->count; i++) {
        free(list->items[i].text);
        free(list->items[i].next);
    }
    list->count = 0;
}

static Entry *find(List *list, const jchar *text, int len) {
    for (int i = 0; i < list->count; i++) {
        if (equalsIgnoreCase(list->items[i].text, list->items[i].len, text, len)) {
            return &list->items[i];
        }
    }
    return NULL;
}

static void addUnique(List *list, const jchar *text, int len, int freq) {
    if (len > 0 && len < MAX_WORD && find(list, text, len) == NULL) {
        add(list, text, len, freq, NULL, 0);
    }
}

/* UTF-8 to UTF-16; returns the number of jchars written. */
static int decodeUtf8(const char *s, int n, jchar *out, int max) {
    int count = 0;
    for (int i = 0; i < n && count < max - 1;) {
        unsigned char c = (unsigned char) s[i];
        unsigned int cp;
        int extra;
        if (c < 0x80) { cp = c; extra = 0; }
        else if ((c & 0xE0) == 0xC0) { cp = c & 0x1F; extra = 1; }
        else if ((c & 0xF0) == 0xE0) { cp = c & 0x0F; extra = 2; }
        else { cp = c & 0x07; extra = 3; }
        i++;
        for (int k = 0; k < extra && i < n; k++, i++) {
            cp = (cp << 6) | ((unsigned char) s[i] & 0x3F);
        }
        if (cp >= 0x10000) {
            cp -= 0x10000;
            out[count++] = (jchar) (0xD800 + (cp >> 10));
            out[count++] = (jchar) (0xDC00 + (cp & 0x3FF));
        } else {
            out[count++] = (jchar) cp;
        }
    }
    return count;
}

static void encodeUtf8(FILE *f, const jchar *s, int len) {
    for (int i = 0; i < len; i++) {
        unsigned int cp = s[i];
        if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < len) {
            cp = 0x10000 + ((cp - 0xD800) << 10) + (s[++i] - 0xDC00);
        }
        if (cp < 0x80) {
            fputc(cp, f);
        } else if (cp < 0x800) {
            fputc(0xC0 | (cp >> 6), f);
            fputc(0x80 | (cp & 0x3F), f);
        } else if (cp < 0x10000) {
            fputc(0xE0 | (cp >> 12), f);
            fputc(0x80 | ((cp >> 6) & 0x3F), f);
            fputc(0x80 | (cp & 0x3F), f);
        } else {
            fputc(0xF0 | (cp >> 18), f);
            fputc(0x80 | ((cp >> 12) & 0x3F), f);
            fputc(0x80 | ((cp >> 6) & 0x3F), f);
            fputc(0x80 | (cp & 0x3F), f);
        }
    }
}

/* Reads "word freq" and "word next freq" lines; pairs go to pairs when it is given. Words are
 * added without a lookup, so that a list of some 100,000 words loads at once. */
static void loadFile(const char *path, List *words, List *pairs, int defaultFreq) {
    FILE *f = fopen(path, "r");
    char line[512];
    if (f == NULL) {
        return;
    }
    while (fgets(line, sizeof(line), f) != NULL) {
        char *fields[3];
        int n = 0;
        if (line[0] == '#') {
            continue;
        }
        for (char *tok = strtok(line, " \t\r\n"); tok != NULL && n < 3; tok = strtok(NULL, " \t\r\n")) {
            fields[n++] = tok;
        }
        if (n == 0) {
            continue;
        }
        jchar w[MAX_WORD], next[MAX_WORD];
        int wlen = decodeUtf8(fields[0], strlen(fields[0]), w, MAX_WORD);
        if (n == 3 && pairs != NULL) {
            int nlen = decodeUtf8(fields[1], strlen(fields[1]), next, MAX_WORD);
            add(pairs, w, wlen, atoi(fields[2]), next, nlen);
        } else if (n <= 2) {
            add(words, w, wlen, n == 2 ? atoi(fields[1]) : defaultFreq, NULL, 0);
        }
    }
    fclose(f);
}

static void saveFile(const char *path, List *words) {
    FILE *f;
    if (path[0] == 0 || (f = fopen(path, "w")) == NULL) {
        return;
    }
    for (int i = 0; i < words->count; i++) {
        encodeUtf8(f, words->items[i].text, words->items[i].len);
        fprintf(f, " %d\n", words->items[i].freq);
    }
    fclose(f);
}

static void copyPath(JNIEnv *env, jstring s, char *out, int max) {
    out[0] = 0;
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        strncpy(out, chars, max - 1);
        out[max - 1] = 0;
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

static int pairFrequency(const jchar *prev, int plen, const jchar *word, int wlen) {
    for (int i = 0; plen > 0 && i < mainPairs.count; i++) {
        Entry *e = &mainPairs.items[i];
        if (equalsIgnoreCase(e->text, e->len, prev, plen) && equalsIgnoreCase(e->next, e->nextLen, word, wlen)) {
            return e->freq;
        }
    }
    return 0;
}

typedef struct {
    const jchar *text;
    int len;
    long score;
} Candidate;

/* Keeps the best `max` candidates, one per word whatever its case, in descending score. */
static int offer(Candidate *best, int count, int max, const jchar *text, int len, long score) {
    int at;
    for (int i = 0; i < count; i++) {
        if (equalsIgnoreCase(best[i].text, best[i].len, text, len)) {
            if (best[i].score >= score) {
                return count;
            }
            memmove(&best[i], &best[i + 1], (count - i - 1) * sizeof(Candidate));
            count--;
            break;
        }
    }
    for (at = count; at > 0 && best[at - 1].score < score; at--) {
    }
    if (at >= max) {
        return count;
    }
    if (count == max) {
        count--;
    }
    memmove(&best[at + 1], &best[at], (count - at) * sizeof(Candidate));
    best[at].text = text;
    best[at].len = len;
    best[at].score = score;
    return count + 1;
}

static jbyteArray toResult(JNIEnv *env, Candidate *best, int count) {
    int size = 0, pos = 0;
    for (int i = 0; i < count; i++) {
        size += (best[i].len + (i > 0 ? 1 : 0)) * 2;
    }
    jbyte *bytes = malloc(size > 0 ? size : 1);
    for (int i = 0; i < count; i++) {
        if (i > 0) {
            bytes[pos++] = 0;
            bytes[pos++] = '\n';
        }
        for (int k = 0; k < best[i].len; k++) {
            bytes[pos++] = (jbyte) (best[i].text[k] >> 8);
            bytes[pos++] = (jbyte) (best[i].text[k] & 0xFF);
        }
    }
    jbyteArray result = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, result, 0, size, bytes);
    free(bytes);
    return result;
}

static void scan(List *list, const jchar *seg, int slen, const jchar *prev, int plen,
                 Candidate *best, int *count, int max) {
    for (int i = 0; i < list->count; i++) {
        Entry *e = &list->items[i];
        long score;
        if (startsWithIgnoreCase(e->text, e->len, seg, slen)) {
            score = e->freq;
        } else if (options[0] && slen > 1 && oneEditApart(e->text, e->len, seg, slen)) {
            score = e->freq / 4;
        } else {
            continue;
        }
        if (pairFrequency(prev, plen, e->text, e->len) > 0) {
            score += BIGRAM_BOOST;
        }
        *count = offer(best, *count, max, e->text, e->len, score);
    }
}

static int isKnown(const jchar *w, int len) {
    return find(&mainWords, w, len) != NULL || find(&userWords, w, len) != NULL
            || find(&contactWords, w, len) != NULL;
}

JNIEXPORT jint JNICALL
Java_com_android_inputmethod_latin_KikaDictionaryUtils_nativeInitEngine(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&lock);
    pthread_mutex_unlock(&lock);
    return 1;
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionaryUtils_nativeSetImeOption(JNIEnv *env, jclass clazz,
        jint engine, jint type, jboolean value) {
    pthread_mutex_lock(&lock);
    if (type >= 0 && type < OPTION_COUNT) {
        options[type] = value;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionaryUtils_nativeSetLayoutKeys(JNIEnv *env, jclass clazz,
        jint engine, jstring chars) {
    pthread_mutex_lock(&lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL
Java_com_android_inputmethod_latin_KikaDictionaryUtils_nativeIsValidWord(JNIEnv *env, jclass clazz,
        jint engine, jstring word) {
    pthread_mutex_lock(&lock);
    const jchar *w = (*env)->GetStringChars(env, word, NULL);
    int known = isKnown(w, (*env)->GetStringLength(env, word));
    (*env)->ReleaseStringChars(env, word, w);
    pthread_mutex_unlock(&lock);
    return known ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativeOpen(JNIEnv *env, jobject thiz, jint engine,
        jstring sysPath, jstring usrPath, jstring cellPath) {
    pthread_mutex_lock(&lock);
    char path[1024];
    clear(&mainWords);
    clear(&mainPairs);
    copyPath(env, sysPath, path, sizeof(path));
    loadFile(path, &mainWords, &mainPairs, 1);
    copyPath(env, cellPath, path, sizeof(path));
    loadFile(path, &mainWords, &mainPairs, 1);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativeClose(JNIEnv *env, jobject thiz, jint engine) {
    pthread_mutex_lock(&lock);
    clear(&mainWords);
    clear(&mainPairs);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jbyteArray JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativePredict(JNIEnv *env, jobject thiz,
        jstring prevWord, jint engine, jstring seg, jint number) {
    pthread_mutex_lock(&lock);
    Candidate best[64];
    int count = 0, max = number < 64 ? number : 64;
    const jchar *prev = (*env)->GetStringChars(env, prevWord, NULL);
    const jchar *s = (*env)->GetStringChars(env, seg, NULL);
    int plen = (*env)->GetStringLength(env, prevWord), slen = (*env)->GetStringLength(env, seg);
    scan(&mainWords, s, slen, prev, plen, best, &count, max);
    scan(&userWords, s, slen, prev, plen, best, &count, max);
    scan(&contactWords, s, slen, prev, plen, best, &count, max);
    jbyteArray result = toResult(env, best, count);
    (*env)->ReleaseStringChars(env, prevWord, prev);
    (*env)->ReleaseStringChars(env, seg, s);
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativeSelect(JNIEnv *env, jobject thiz, jint engine,
        jstring currentWord, jstring prevWord) {
    pthread_mutex_lock(&lock);
    Candidate best[10];
    int count = 0;
    const jchar *cur = (*env)->GetStringChars(env, currentWord, NULL);
    int clen = (*env)->GetStringLength(env, currentWord);
    for (int i = 0; i < mainPairs.count; i++) {
        Entry *e = &mainPairs.items[i];
        if (equalsIgnoreCase(e->text, e->len, cur, clen)) {
            count = offer(best, count, 10, e->next, e->nextLen, e->freq);
        }
    }
    jbyteArray result = toResult(env, best, count);
    (*env)->ReleaseStringChars(env, currentWord, cur);
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativeAddTrack(JNIEnv *env, jobject thiz, jint engine,
        jint x, jint y, jint t) {
    pthread_mutex_lock(&lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jbyteArray JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativePredictTrack(JNIEnv *env, jobject thiz, jint engine) {
    pthread_mutex_lock(&lock);
    pthread_mutex_unlock(&lock);
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativeResetTrack(JNIEnv *env, jobject thiz, jint engine) {
    pthread_mutex_lock(&lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativeResetInput(JNIEnv *env, jobject thiz, jint engine) {
    pthread_mutex_lock(&lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaDictionary_nativeResetKeyboard(JNIEnv *env, jobject thiz, jint engine,
        jintArray coords, jintArray labels, jintArray codes, jintArray offsets, jfloatArray touchWidth) {
    pthread_mutex_lock(&lock);
    pthread_mutex_unlock(&lock);
}

static void insert(JNIEnv *env, jstring word, List *list, int freq) {
    const jchar *w = (*env)->GetStringChars(env, word, NULL);
    addUnique(list, w, (*env)->GetStringLength(env, word), freq);
    (*env)->ReleaseStringChars(env, word, w);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaUserDictionary_nativeResetUserDict(JNIEnv *env, jobject thiz, jint engine) {
    pthread_mutex_lock(&lock);
    clear(&userWords);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaUserDictionary_nativeOpenUserDict(JNIEnv *env, jobject thiz, jint engine,
        jstring path) {
    pthread_mutex_lock(&lock);
    copyPath(env, path, userPath, sizeof(userPath));
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaUserDictionary_nativeInsertUserWord(JNIEnv *env, jobject thiz, jint engine,
        jstring word) {
    pthread_mutex_lock(&lock);
    insert(env, word, &userWords, USER_FREQ);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaUserDictionary_nativeSaveUserDict(JNIEnv *env, jobject thiz, jint engine) {
    pthread_mutex_lock(&lock);
    saveFile(userPath, &userWords);
    pthread_mutex_unlock(&lock);
}

/* A contact's name gives one word per part: "Ann Lee" adds "Ann" and "Lee". */
JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaContactsDictionary_nativeAddContact(JNIEnv *env, jobject thiz, jint engine,
        jstring name) {
    pthread_mutex_lock(&lock);
    const jchar *w = (*env)->GetStringChars(env, name, NULL);
    int len = (*env)->GetStringLength(env, name), start = 0;
    for (int i = 0; i <= len; i++) {
        if (i == len || w[i] == ' ') {
            addUnique(&contactWords, w + start, i - start, CONTACT_FREQ);
            start = i + 1;
        }
    }
    (*env)->ReleaseStringChars(env, name, w);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaContactsDictionary_nativeOpenContactsDict(JNIEnv *env, jobject thiz,
        jint engine, jstring path) {
    pthread_mutex_lock(&lock);
    clear(&contactWords);
    copyPath(env, path, contactsPath, sizeof(contactsPath));
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_android_inputmethod_latin_KikaContactsDictionary_nativeSaveContacts(JNIEnv *env, jobject thiz, jint engine) {
    pthread_mutex_lock(&lock);
    saveFile(contactsPath, &contactWords);
    pthread_mutex_unlock(&lock);
}

