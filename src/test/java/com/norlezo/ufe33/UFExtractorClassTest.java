/*
 * Exercises the native UFExtractor library through JNA. Each test instance loads the library,
 * creates a native handle and runs one extraction on a 5-by-3 image in an instance initializer, so
 * every test starts from a handle that has already been used. The tests share the img and
 * 1200-byte out buffers and the a, b, n and p holders, and some calls use out as both input and
 * output.
 */
package com.norlezo.ufe33;

import static com.norlezo.ufe33.UFExtractorClass.*;
import static org.junit.Assert.*;

import com.sun.jna.*;
import com.sun.jna.ptr.*;
import java.io.*;
import java.util.*;
import org.junit.Test;

public class UFExtractorClassTest
{
    UFExtractorClass u = Native.load("UFExtractor", UFExtractorClass.class, Collections.singletonMap(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION));
    byte[] img = {0, 9, 8, 7, 6, 5, 4, 3, 2, 1, 9, 9, 9, 9, 9}, out = new byte[1200];
    IntByReference a = new IntByReference(), b = new IntByReference();
    int[] n = new int[1];
    PointerByReference p = new PointerByReference();
    Pointer h;
    {
        u.UFE_Create(p);
        // The handle is read from p only after UFE_Create fills it; width 5 times height 3 equals
        // the 15 bytes of img.
        u.UFE_Extract(h = p.getValue(), img, 5, 3, 500, out, a, b);
    }

    @Test
    public void configures()
    {
        u.UFE_SetMode(h, UFE_MODE_SFR300);
        u.UFE_GetMode(h, a);
        // The value is passed as a pointer whose address is the number 1, read back with
        // Pointer.nativeValue.
        u.UFE_SetParameter(h, UFE_PARAM_USE_SIF, new PointerByReference(new Pointer(1)));
        u.UFE_GetParameter(h, UFE_PARAM_USE_SIF, p = new PointerByReference());
        assertEquals(UFE_MODE_SFR300, a.getValue());
        assertEquals(1, Pointer.nativeValue(p.getValue()));
        assertEquals(UFE_OK, u.UFE_Delete(h));
    }

    @Test
    public void loadsBmp() throws Exception
    {
        u.UFE_GetImageBufferToBMPImageBuffer(h, img, out, n);
        // Only the first n[0] bytes of out hold the BMP data; the file is reloaded by path below.
        new FileOutputStream("target/t.bmp").write(out, 0, n[0]);
        // The decoded pixels overwrite the BMP bytes in out, so its first 15 bytes are compared
        // with img, and a and b receive width and height.
        u.UFE_LoadImageFromBMPBuffer(out, n[0], out, a, b);
        assertArrayEquals(img, Arrays.copyOf(out, 15));
        assertEquals(UFE_OK, u.UFE_LoadImageFromBMPFile("target/t.bmp", out, a, b));
        assertEquals(15, a.getValue() * b.getValue());
    }

    @Test
    public void extracts()
    {
        u.UFE_SetParameter(h, UFE_PARAM_TEMPLATE_SIZE, new PointerByReference(new Pointer(3)));
        u.UFE_Extract(h, img, 5, 3, 500, out, a, b);
        assertEquals(3, a.getValue());
    }

    @Test
    public void encryptsAndDecrypts()
    {
        u.UFE_SetEncryptionKey(h, "key");
        u.UFE_EncryptTemplate(h, img, 15, out, a);
        // Decrypts in place from out, using the encrypted length in a; b receives the plain
        // length.
        u.UFE_DecryptTemplate(h, out, a.getValue(), out, b);
        assertArrayEquals(img, Arrays.copyOf(out, b.getValue()));
    }

    @Test
    public void exportsIso()
    {
        u.UFE_GetImageBufferTo19794_4ImageBuffer(h, img, out, n);
        // Compares the first three bytes as text, and the bytes at offsets 42 and 44 with the
        // width 5 and height 3.
        assertEquals("FIR 5 3", new String(out, 0, 3) + " " + out[42] + " " + out[44]);
    }

    @Test
    public void readsErrorText()
    {
        u.UFE_GetErrorString(UFE_ERR_NOT_GOOD_IMAGE, out);
        // Native.toString reads out up to its first zero byte.
        assertEquals("Image not good", Native.toString(out));
    }
}
