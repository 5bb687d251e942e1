/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, building the key and
 * IV on each call from the two static strings encoded as UTF-8. The string helpers encode and
 * decode do not use these methods; they hand non-empty input to DesEncrypt and return the caller's
 * default on null, empty input or any exception.
 */
package com.quavalia.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {

	/**
	 * Both strings are read on every call, so changing them affects all later calls; DESKeySpec
	 * uses the first 8 key bytes, and DES CBC requires an IV of exactly 8 bytes.
	 */
	public static String ivString = "12345678";
	public static String ikString = "87654321";
	public static final String CHAR_SET="utf-8";
	
	public static byte[] encrypt(byte[] src) throws Exception {
		DESKeySpec desKS = new DESKeySpec(ikString.getBytes(CHAR_SET));        
		IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(CHAR_SET));   
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");       
        
		SecretKey sk = skf.generateSecret(desKS);
	    Cipher enCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    enCipher.init(Cipher.ENCRYPT_MODE, sk, iv);
	    // PKCS5 always adds 1 to 8 bytes, so 10 input bytes give 16 and 16 give 24.
	    return  enCipher.doFinal(src);  
	}
	
	public static byte[] decrypt(byte[] bytesrc) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    DESKeySpec desKeySpec = new DESKeySpec(ikString.getBytes(CHAR_SET));
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	    SecretKey secretKey = keyFactory.generateSecret(desKeySpec);       
	    IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(CHAR_SET));               
		cipher.init(Cipher.DECRYPT_MODE, secretKey,iv);
		// Throws if the input length is not a multiple of 8 or the padding fails to check, as when
		// key or IV differ from those used to encrypt.
		return cipher.doFinal(bytesrc);
	}
	
	public static String encode(String org, String defaultStr) {
		String str = defaultStr;
		// Any exception is printed and defaultStr is returned unchanged.
		if (org != null && !org.equals("")) {
			try {
				str = DesEncrypt.getEncString(org);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	public static String decode(String org, String defaultStr) {
		String str = defaultStr;
		if (org != null && !org.equals("")) {
			try {
				str = DesEncrypt.getDesString(org);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
