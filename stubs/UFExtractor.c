/* Stand-in for the native UFExtractor library: no minutiae (a template is sampled pixels, quality
 * the contrast), XOR encryption, 8-bit grey BMP only, no WSQ, JPEG or JPEG 2000. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { OK, ERROR = -1, NOT_SUPPORTED = -111, INVALID = -112 };
typedef unsigned char U;
typedef struct { int mode, type, param[11], w, h, res; char key[256]; } UFE;

static int le(const U *b) { return b[0] | b[1] << 8 | b[2] << 16 | b[3] << 24; }
static void put(U *b, long v, int n, int big) { for (int i = 0; i < n; i++) b[big ? n - 1 - i : i] = v >> 8 * i; }
static int *param(UFE *h, int n) { return n == 301 || n == 302 || n == 311 ? h->param + n - 301 : 0; }

int UFE_Create(UFE **ph) { return (*ph = calloc(1, sizeof(UFE)))->param[1] = 1024, OK; }
int UFE_Delete(UFE *h) { free(h); return OK; }
int UFE_GetMode(UFE *h, int *m) { *m = h->mode; return OK; }
int UFE_SetMode(UFE *h, int m) { return m < 1001 || m > 1007 ? -311 : (h->mode = m, OK); }
int UFE_GetParameter(UFE *h, int n, int *v) { int *p = param(h, n); return p ? (*v = *p, OK) : INVALID; }
int UFE_SetParameter(UFE *h, int n, int *v) { int *p = param(h, n); return p ? (*p = *v, OK) : INVALID; }
int UFE_GetTemplateType(UFE *h, int *v) { *v = h->type; return OK; }
int UFE_SetTemplateType(UFE *h, int v) { h->type = v; return OK; }

int UFE_Extract(UFE *h, const U *img, int w, int ht, int res, U *t, int *size, int *quality)
{
    int n = w * ht, lo = 255, hi = 0, i;
    if (w < 1 || ht < 1 || res < 1) return INVALID;
    for (i = 0; i < n; i++) lo = img[i] < lo ? img[i] : lo, hi = img[i] > hi ? img[i] : hi;
    if (lo == hi) return -301;
    for (i = 0; i < h->param[1]; i++) t[i] = img[(long)i * n / h->param[1]];
    *size = h->param[1], *quality = (hi - lo) * 100 / 255;
    return h->w = w, h->h = ht, h->res = res, OK;
}

int UFE_SetEncryptionKey(UFE *h, const char *k) { strncpy(h->key, k, 255); return OK; }
int UFE_EncryptTemplate(UFE *h, const U *in, int n, U *out, int *size)
{
    int l = strlen(h->key);
    if (!l) return ERROR;
    for (int i = 0; i < n; i++) out[i] = in[i] ^ h->key[i % l];
    return *size = n, OK;
}
int UFE_DecryptTemplate() __attribute__((alias("UFE_EncryptTemplate")));

int UFE_LoadImageFromBMPBuffer(const U *b, int n, U *img, int *pw, int *ph)
{
    if (n < 54 || b[0] != 'B' || b[1] != 'M') return INVALID;
    if (b[28] != 8) return NOT_SUPPORTED;
    int w = le(b + 18), h = le(b + 22), s = (w + 3) & ~3, o = le(b + 10);
    if (w < 1 || h < 1) return INVALID;
    for (int y = 0; y < h; y++) memcpy(img + y * w, b + o + (h - 1 - y) * s, w);
    return *pw = w, *ph = h, OK;
}
int UFE_LoadImageFromBMPFile(const char *f, U *img, int *pw, int *ph)
{
    static U b[1 << 24];
    FILE *fp = fopen(f, "rb");
    if (!fp) return ERROR;
    int n = fread(b, 1, sizeof b, fp);
    fclose(fp);
    return UFE_LoadImageFromBMPBuffer(b, n, img, pw, ph);
}
int UFE_LoadImageFromWSQFile() { return NOT_SUPPORTED; }
int UFE_LoadImageFromWSQBuffer() { return NOT_SUPPORTED; }
int UFE_GetImageBufferToJPEGImageBuffer() { return NOT_SUPPORTED; }
int UFE_GetImageBufferToJP2ImageBuffer() { return NOT_SUPPORTED; }

int UFE_GetImageBufferToBMPImageBuffer(UFE *h, const U *img, U *o, int *size)
{
    int s = (h->w + 3) & ~3, n = 1078 + s * h->h;
    memset(o, 0, n);
    o[0] = 'B', o[1] = 'M', o[14] = 40, o[26] = 1, o[28] = 8;
    put(o + 2, n, 4, 0), put(o + 10, 1078, 4, 0), put(o + 18, h->w, 4, 0), put(o + 22, h->h, 4, 0);
    for (int i = 0; i < 256; i++) memset(o + 54 + 4 * i, i, 3);
    for (int y = 0; y < h->h; y++) memcpy(o + 1078 + (h->h - 1 - y) * s, img + y * h->w, h->w);
    return *size = n, OK;
}
int UFE_GetImageBufferTo19794_4ImageBuffer(UFE *h, const U *img, U *o, int *size)
{
    int n = h->w * h->h;
    memcpy(memset(o, 0, 46), "FIR\0" "010", 8);
    o[18] = o[19] = o[37] = o[38] = 1, o[28] = 8;
    for (int i = 20; i < 28; i += 2) put(o + i, h->res, 2, 1);
    put(o + 8, 46 + n, 6, 1), put(o + 32, 14 + n, 4, 1), put(o + 41, h->w, 2, 1), put(o + 43, h->h, 2, 1);
    memcpy(o + 46, img, n);
    return *size = 46 + n, OK;
}

static const int CODE[] = { 0, -1, -101, -102, -103, -111, -112, -301, -302, -311, -351, -352 };
static const char *TEXT[] = { "Success", "Error", "No license", "Wrong license", "License expired",
    "Not supported", "Bad parameters", "Image not good", "Extraction failed", "Undefined mode", "No core",
    "Core off centre" };
int UFE_GetErrorString(int code, char *buf)
{
    for (int i = 0; i < 12; i++) if (CODE[i] == (code < -351 && code > -360 ? -352 : code)) return strcpy(buf, TEXT[i]), OK;
    return INVALID;
}
