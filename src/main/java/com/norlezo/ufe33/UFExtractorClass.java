/*
 * Maps native stdcall functions onto Java methods through JNA, together with integer constants for
 * return codes, parameter identifiers and modes. A handle comes back from UFE_Create and is then
 * passed as hExtractor to the instance calls, until UFE_Delete takes it. The BMP and WSQ loaders
 * and UFE_GetErrorString take no handle. Outputs are written into caller-supplied byte arrays and
 * into IntByReference or one-element int array holders.
 */
package com.norlezo.ufe33;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

public interface UFExtractorClass extends StdCallLibrary 
{
    /**
     * Each call returns one of these codes: UFE_OK is zero and every error value here is negative.
     */
    int UFE_OK                     =     0;
    int UFE_ERROR                  =    -1;	
    int UFE_ERR_NO_LICENSE         =  -101;
    int UFE_ERR_LICENSE_NOT_MATCH  =  -102;
    int UFE_ERR_LICENSE_EXPIRED    =  -103;
    int UFE_ERR_NOT_SUPPORTED      =  -111;
    int UFE_ERR_INVALID_PARAMETERS =  -112;
    
    int UFE_ERR_NOT_GOOD_IMAGE     =  -301;
    int UFE_ERR_EXTRACTION_FAILED  =  -302;
    int UFE_ERR_UNDEFINED_MODE     =  -311;
    int UFE_ERR_CORE_NOT_DETECTED  =  -351;
    int UFE_ERR_CORE_TO_LEFT       =  -352;
    int UFE_ERR_CORE_TO_LEFT_TOP   =  -353;
    int UFE_ERR_CORE_TO_TOP        =  -354;
    int UFE_ERR_CORE_TO_RIGHT_TOP  =  -355;
    int UFE_ERR_CORE_TO_RIGHT      =  -356;
    int UFE_ERR_CORE_TO_RIGHT_BOTTOM = -357;
    int UFE_ERR_CORE_TO_BOTTOM     =  -358;
    int UFE_ERR_CORE_TO_LEFT_BOTTOM =  -359;
    
    /**
     * Identifiers passed as nParam to UFE_GetParameter and UFE_SetParameter.
     */
    int UFE_PARAM_DETECT_CORE      =  301;
    int UFE_PARAM_TEMPLATE_SIZE    =  302;
    int UFE_PARAM_USE_SIF          =  311;
    
    /**
     * Values for UFE_SetMode's nMode; UFE_GetMode reports the current one through its
     * IntByReference.
     */
    int UFE_MODE_SFR200            =  1001;
    int UFE_MODE_SFR300            =  1002;
    int UFE_MODE_SFR300v2          =  1003;
    int UFE_MODE_SFR300v2_Ver2     =  1004;
    int UFE_MODE_SFR500            =  1005;
    int UFE_MODE_SFR600            =  1006;
    int UFE_MODE_GENERAL           =  1007;
    
    /**
     * The native side writes the new handle into phExtractor; read it with getValue() and keep it
     * for the later hExtractor calls.
     */
    int UFE_Create(PointerByReference phExtractor);
    int UFE_Delete(Pointer hExtractor);

    int UFE_GetMode(Pointer hExtractor, IntByReference pnMode);
    int UFE_SetMode(Pointer hExtractor, int nMode);
    
    int UFE_GetParameter(Pointer hExtractor, int nParam, PointerByReference pnValue);
    int UFE_SetParameter(Pointer hExtractor, int nParam, PointerByReference pnValue);

    /**
     * fpTemplate must be allocated large enough beforehand, because the native code cannot see the
     * Java array length; the written size and quality come back through the IntByReference
     * holders.
     */
    int UFE_Extract(Pointer hExtractor, byte[] bImage, int nWidth, int nHeight, int nResolution, byte[] fpTemplate, IntByReference pnTemplateSize, IntByReference pnQuality);

    /**
     * JNA converts szKey to a NUL-terminated native string using its default encoding.
     */
    int UFE_SetEncryptionKey(Pointer hExtractor, String szKey);
    int UFE_EncryptTemplate(Pointer hExtractor, byte[] fpTemplate, int nTemplateSize, byte[] lpOutEncryptedTemplate, IntByReference lpOutEncryptedTemplateSize);
    int UFE_DecryptTemplate(Pointer hExtractor, byte[] lpEncryptedTemplate, int nEncryptedTemplateSize, byte[] lpOutDecryptedTemplate, IntByReference lpOutDecryptedTemplateSize);
    
    /**
     * Width and height are only known after the call, so bImage must already be big enough for any
     * expected image.
     */
    int UFE_LoadImageFromBMPFile(String szBMPFileName, byte[] bImage, IntByReference pnWidth, IntByReference pnHeight);
    int UFE_LoadImageFromBMPBuffer(byte[] szBMPBuffer, int nBMPBufferSize, byte[] bImage, IntByReference pnWidth, IntByReference pnHeight);
    
    /**
     * The message arrives in szBuf as raw bytes, to be decoded up to the first zero byte.
     */
    int UFE_GetErrorString(int nErrCode, byte [] szBuf);
    
    int UFE_GetTemplateType(Pointer hExtractor, IntByReference pnValue);
    int UFE_SetTemplateType(Pointer hExtractor, int nValue);
    
    int UFE_LoadImageFromWSQFile(String szWSQFileName, byte[] bImage, IntByReference pnWidth, IntByReference pnHeight);
    int UFE_LoadImageFromWSQBuffer(byte[] szWSQBuffer, int nWSQBufferSize, byte[] bImage, IntByReference pnWidth, IntByReference pnHeight);
    /**
     * Output length is reported in index 0 of the one-element int array, which JNA copies back
     * after the call.
     */
    int UFE_GetImageBufferTo19794_4ImageBuffer(Pointer hExtractor, byte[] bImage, byte[] lpOutISO19794_4Image, int[] pnOutISO19794_4ImageSize);
    int UFE_GetImageBufferToBMPImageBuffer(Pointer hExtractor, byte[] bImage, byte[] lpOutBMPImage, int[] pnOutBMPImageSize);
    int UFE_GetImageBufferToJPEGImageBuffer(Pointer hExtractor, byte[] bImage, int nQuality, int nSampling, byte[] lpOutJPEGImage, int[] pnOutJPEGImageSize);
    int UFE_GetImageBufferToJP2ImageBuffer(Pointer hExtractor, byte[] bImage, int nQuality, int nProgression, byte[] lpOutJP2Image, int[] pnOutJP2ImageSize);
    
}
