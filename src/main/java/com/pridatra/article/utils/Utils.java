/*
 * Static helpers: uppercase hex and file MD5, lowercase string MD5, Base64 and AES-CBC wrappers,
 * whole-file text reading, circular cropping and scaling of bitmaps, and date conversion in one
 * fixed pattern. md5sum passes its digest to this class's uppercase toHexString, so its output
 * differs in letter case from md5 and from FileDownloader.md5sum for the same bytes.
 */
package com.pridatra.article.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
	
	
	
	/**
	 * Uppercase digits, so toHexString here gives "3F" where FileDownloader's version gives "3f".
	 */
	private static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	/**
	 * 字节数组转大写十六进制字符串
	 */
	public static String toHexString(byte[] data) {
		StringBuilder r = new StringBuilder(data.length*2);
		for (int i = 0; i < data.length; i++) {
		    r.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
		    r.append(HEX_DIGITS[data[i] & 0x0F]);
		}
		return r.toString();
	}
	
	/* 文件 md5 */
	public static String md5sum(File file) {
		// Reads the file in 1 KB pieces the same way FileDownloader.md5sum does, but returns
		// uppercase hex; any exception gives null.
		byte[] buffer = new byte[1024];
		try {
			int length;
			InputStream is = new FileInputStream(file);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while((length = is.read(buffer)) > 0) 
				md5.update(buffer, 0, length);
			is.close();
			return toHexString(md5.digest());
		}catch (Exception e) {
			return null;
		}
	}
	
	public static final String CHARSET_UTF_8 = "utf-8";
	/* 字符串 md5 */
	public static String md5(String text) {
		// Null or empty text returns "", not the digest of empty input.
		if(TextUtils.isEmpty(text))
			return "";
		
		try{
			MessageDigest messageDigest =  MessageDigest.getInstance("MD5");  
			// getBytes() uses the platform default charset, not CHARSET_UTF_8.
			byte[] bytesOfMessage = text.getBytes();
			byte[] theMD5digest = messageDigest.digest(bytesOfMessage); 
			
			String md5 = "";
			for (byte b : theMD5digest) {
				String temp = Integer.toHexString(b & 0xFF);
				// Single-digit values are padded, e.g. 0x0A becomes "a" then "0a", so the 16-byte
				// digest always gives 32 characters.
				if (temp.length() == 1)
					temp = "0" + temp;
				md5 += temp;
			}
			
			return md5;
		}catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
	
	/**
	 * base64工具类
	 *
	 */
	public static class Base64 {
		public static byte[] encode(byte[] src) {
			// DEFAULT adds line breaks to long output and padding.
			return android.util.Base64.encode(src, android.util.Base64.DEFAULT);
		}
		public static byte[] decode(byte[] src) {
			return android.util.Base64.decode(src, android.util.Base64.DEFAULT);
		}
	}
	
	/**
	 * AES对称加密工具类
	 *
	 */
	public static class AES {
		public static byte[] encrypt(String key, byte[] src, byte[] iv) throws Exception {
	        // The key is the UTF-8 bytes of key, which AES accepts only at 16, 24 or 32 bytes; CBC
	        // needs a 16-byte iv. PKCS7 padding rounds up to whole 16-byte blocks, so 20 input
	        // bytes encrypt to 32.
	        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(Utils.CHARSET_UTF_8), "AES");
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
	        return cipher.doFinal(src);
		}
		public static byte[] decrypt(String key, byte[] dst, byte[] iv) throws Exception {
	        // Needs the same key and iv used to encrypt; a wrong key usually fails the padding
	        // check in doFinal and throws.
	        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(Utils.CHARSET_UTF_8), "AES");
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
	        return cipher.doFinal(dst);
		}
	}
	
	/* 读取文件内容 */
	public static String readFile(File file) {
		FileInputStream ins = null;
		try {
			// Bytes are joined before decoding, so a character split between two reads stays whole.
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			ins = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int c;
			while((c = ins.read(buffer))>0) {
				sb.write(buffer, 0, c);
			}
			// ByteArrayOutputStream.toString() decodes with the platform default charset.
			return sb.toString();
		}catch (Exception e) {
			// Any failure is logged and gives null; the finally block closes the stream on both
			// paths.
			Logger.logE("readFile", e);
		}finally {
			if(ins!=null) {
				try {ins.close();}catch (Exception e) {}
			}
		}
		return null;
	}
	
	public static Bitmap circleBitmap(Bitmap bitmap)   
    {   
        int width = bitmap.getWidth();   
        // The output is width by width, so a taller source is cut off at the bottom and a shorter
        // one leaves transparent space.
        Bitmap output = Bitmap.createBitmap(width,width, Bitmap.Config.ARGB_8888);   
        Canvas canvas = new Canvas(output);   
  
        final Paint paint = new Paint();   
        paint.setAntiAlias(true);   
        // The circle is drawn first as a mask; with SRC_IN the bitmap drawn next shows only where
        // the circle is opaque. Integer division means width 101 gives center 50 and radius 50.
        canvas.drawCircle(width/2, width/2, width/2, paint);   
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   
        canvas.drawBitmap(bitmap, 0, 0, paint);    
        return output;   
    }
	
	/* 缩放bitmap */
	public static Bitmap zoom(Bitmap bitmap, float w, float h) {
		Matrix m = new Matrix();
		// Scale factors are target size over source size, e.g. 200x100 into w=100, h=100 gives 0.5
		// and 1.0; the last argument true turns on filtering.
		m.postScale(w/bitmap.getWidth(), h/bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
	
	//将日期转化成字符类型 
	public static String dateToStr(Date date) { 
	// The 24-hour HH pattern is formatted in the default time zone, with a new formatter built on
	// each call.
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	return format.format(date); 
	} 
	//将字符型转换成日期类型 
	public static Date strToDate(String str) { 
	// Text that does not match the pattern prints a stack trace and gives null.
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	Date date = null; 
	try { 
	date = format.parse(str); 
	} catch (ParseException e) { 
	e.printStackTrace();
	} 
	return date; 
	}
	
}
