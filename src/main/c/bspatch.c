/*
 * Applies a BSDIFF40 patch (IncrementUpdateUtil.bspatch).
 *
 * Patch layout: 32-byte header = "BSDIFF40", length of the control block, length of the
 * diff block, size of the new file (each an 8-byte sign-magnitude little-endian integer),
 * then three bzip2 streams: control, diff, extra. The control block is a list of triples
 * (x, y, z): add x diff bytes to x bytes of the old file, copy y extra bytes, then move
 * the old-file position by z.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    bz_stream bz;
    int open;
} block_t;

/* the top bit of the last byte is the sign; the other 63 bits are the magnitude */
static long long read_int64(const unsigned char *p) {
    long long v = p[7] & 0x7f;
    int i;
    for (i = 6; i >= 0; i--) {
        v = (v << 8) | p[i];
    }
    return (p[7] & 0x80) ? -v : v;
}

static int block_open(block_t *b, unsigned char *data, long long len) {
    memset(b, 0, sizeof(*b));
    if (BZ2_bzDecompressInit(&b->bz, 0, 0) != BZ_OK) {
        return -1;
    }
    b->open = 1;
    b->bz.next_in = (char *) data;
    b->bz.avail_in = (unsigned int) len;
    return 0;
}

/* fills exactly n bytes from the block; -1 if the stream ends early or is damaged */
static int block_read(block_t *b, unsigned char *out, long long n) {
    while (n > 0) {
        unsigned int chunk = n > 0x40000000 ? 0x40000000 : (unsigned int) n;
        int rc;
        b->bz.next_out = (char *) out;
        b->bz.avail_out = chunk;
        rc = BZ2_bzDecompress(&b->bz);
        {
            unsigned int got = chunk - b->bz.avail_out;
            out += got;
            n -= got;
            if (n > 0 && (rc != BZ_OK || (got == 0 && b->bz.avail_in == 0))) {
                return -1;
            }
        }
    }
    return 0;
}

static void block_close(block_t *b) {
    if (b->open) {
        BZ2_bzDecompressEnd(&b->bz);
        b->open = 0;
    }
}

static unsigned char *read_file(const char *path, long long *size) {
    FILE *f = fopen(path, "rb");
    unsigned char *buf;
    long len;
    if (f == NULL) {
        return NULL;
    }
    if (fseek(f, 0, SEEK_END) != 0 || (len = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
        fclose(f);
        return NULL;
    }
    buf = malloc(len + 1);
    if (buf != NULL && fread(buf, 1, len, f) != (size_t) len) {
        free(buf);
        buf = NULL;
    }
    fclose(f);
    *size = len;
    return buf;
}

static int apply(const char *old_path, const char *new_path, const char *patch_path) {
    long long patch_size = 0, old_size = 0, ctrl_len, diff_len, new_size;
    long long old_pos = 0, new_pos = 0, i;
    unsigned char *patch = NULL, *old = NULL, *out = NULL;
    unsigned char triple[24];
    block_t ctrl, diff, extra;
    int result = -1;
    FILE *f;

    memset(&ctrl, 0, sizeof(ctrl));
    memset(&diff, 0, sizeof(diff));
    memset(&extra, 0, sizeof(extra));

    patch = read_file(patch_path, &patch_size);
    old = read_file(old_path, &old_size);
    if (patch == NULL || old == NULL || patch_size < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
        goto done;
    }
    ctrl_len = read_int64(patch + 8);
    diff_len = read_int64(patch + 16);
    new_size = read_int64(patch + 24);
    if (ctrl_len < 0 || diff_len < 0 || new_size < 0 || 32 + ctrl_len + diff_len > patch_size) {
        goto done;
    }
    out = malloc(new_size + 1);
    if (out == NULL
        || block_open(&ctrl, patch + 32, ctrl_len) != 0
        || block_open(&diff, patch + 32 + ctrl_len, diff_len) != 0
        || block_open(&extra, patch + 32 + ctrl_len + diff_len, patch_size - 32 - ctrl_len - diff_len) != 0) {
        goto done;
    }

    while (new_pos < new_size) {
        long long add_len, copy_len, seek;
        if (block_read(&ctrl, triple, 24) != 0) {
            goto done;
        }
        add_len = read_int64(triple);
        copy_len = read_int64(triple + 8);
        seek = read_int64(triple + 16);
        if (add_len < 0 || copy_len < 0 || add_len > new_size - new_pos) {
            goto done;
        }
        /* diff bytes are added to the old bytes at the same offset (where the old file has them) */
        if (block_read(&diff, out + new_pos, add_len) != 0) {
            goto done;
        }
        for (i = 0; i < add_len; i++) {
            if (old_pos + i >= 0 && old_pos + i < old_size) {
                out[new_pos + i] = (unsigned char) (out[new_pos + i] + old[old_pos + i]);
            }
        }
        new_pos += add_len;
        old_pos += add_len;
        if (copy_len > new_size - new_pos) {
            goto done;
        }
        if (block_read(&extra, out + new_pos, copy_len) != 0) {
            goto done;
        }
        new_pos += copy_len;
        old_pos += seek;
    }

    f = fopen(new_path, "wb");
    if (f != NULL) {
        if (fwrite(out, 1, new_size, f) == (size_t) new_size) {
            result = 0;
        }
        if (fclose(f) != 0) {
            result = -1;
        }
    }

done:
    block_close(&ctrl);
    block_close(&diff);
    block_close(&extra);
    free(patch);
    free(old);
    free(out);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_alsarex_spacebridge_iot_appmanager_IncrementUpdateUtil_bspatch(JNIEnv *env, jclass clazz,
                                                                      jstring old_path, jstring new_path,
                                                                      jstring patch_path) {
    const char *o, *n, *p;
    int result;
    if (old_path == NULL || new_path == NULL || patch_path == NULL) {
        return -1;
    }
    o = (*env)->GetStringUTFChars(env, old_path, NULL);
    n = (*env)->GetStringUTFChars(env, new_path, NULL);
    p = (*env)->GetStringUTFChars(env, patch_path, NULL);
    result = apply(o, n, p);
    (*env)->ReleaseStringUTFChars(env, old_path, o);
    (*env)->ReleaseStringUTFChars(env, new_path, n);
    (*env)->ReleaseStringUTFChars(env, patch_path, p);
    return result;
}
