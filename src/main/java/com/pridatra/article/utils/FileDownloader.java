/*
 * Static helpers for HTTP POST and GET over HttpURLConnection, file download with retries, MD5 of
 * a file, and unpacking a zip archive into a directory. post and get both send the shared
 * userAgent header when it is non-empty, then add caller headers through set_headers. Each reads
 * the body through stream2string unless a ResponseReader is given, hands the connection and text
 * to an optional ResponseCallback, then disconnects. The shorter post overloads pass nulls into
 * the seven-argument one. args2kvstr and args2kvmap convert between a map and the same k=v&k=v
 * form that set_headers parses, and unpackLib resolves every entry path through entryFile before
 * writing.
 */
package com.pridatra.article.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileDownloader {
	
	/* 下载进度 */
	public static interface DLProgress {
		public void setProgress(int value);
		public void setMax(int value);
		public void setFinish();
	}
	
	/* 为 HTTP 请求提供服务器返回数据 */
	public static interface ResponseCallback {
		/**
		 * Runs with the connection and the text already read, before disconnect is called.
		 */
		public void onResponse(HttpURLConnection conn, String strResponse);
	}
	
	/* 为发送请求时提供参数编码(或加密) */
	public static interface BodyEncoder {
		/**
		 * The returned bytes are written to the request as they are, instead of the PrintWriter
		 * text.
		 */
		public byte[] encode(String string);
	}
	
	/* 仅在 post 请求时使用，自定义读取返回数据 */
	public static interface ResponseReader {
		/**
		 * Called after the request body is closed; it must pull the response from the connection
		 * itself, and its result becomes the return value.
		 */
		public String read(HttpURLConnection conn);
	}
	
	/* 发送post请求 */
	public static String post(String url, String body, String headers, long timeout) throws Exception {
		return post(url, body, headers, timeout, null, null);
	}
	
	/* 发送post请求 */
	public static String post(String url, String body, String headers, long timeout, ResponseReader reader, BodyEncoder enc) throws Exception {
		return post(url, body, headers, timeout, null, reader, enc);
	}
	
	/* 发送post请求 */
	public static String post(String url, String body, String headers, long timeout, ResponseCallback cb, ResponseReader reader, BodyEncoder enc) throws Exception {
		// Param setting
        if (timeout == 0L)
            timeout = 100000L;

        // Connection set
		String strResponse = null;
		HttpURLConnection conn = null;
		URL object = new URL(url);
		conn = (HttpURLConnection) object.openConnection();
		PrintWriter printWriter = null;
		// The same millisecond value serves both connect and read; a zero timeout was replaced by
		// 100000 ms (100 s) above.
		int timeoutMs = (int)timeout;
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		
		// These go in before set_headers, which uses addRequestProperty, so a caller header with
		// the same name is added beside them rather than replacing them.
		conn.setRequestProperty(CONST_CONTENT_TYPE, CONST_CONTENT_TYPE_JSON);		
		conn.setRequestProperty(CONST_ACCEPT, CONST_ACCEPT_ALL);
		if (!TextUtils.isEmpty(userAgent))
			conn.setRequestProperty(USER_AGENT_HEADER_NAME, userAgent);
		set_headers(conn, headers);		
		// setDoOutput(true) must come before getOutputStream, and it also makes HttpURLConnection
		// send the request as a POST.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		
		// Without an encoder the body goes through PrintWriter in the platform default charset,
		// and a null body prints as the text "null".
		if (enc == null) {
			printWriter = new PrintWriter(conn.getOutputStream());
			printWriter.print(body);
			printWriter.flush();
		} else {
			conn.getOutputStream().write(enc.encode(body));
		}
		// Closing the output stream ends the request body, so the response can be read next.
		conn.getOutputStream().close();
		
		// No status check here, unlike get: getInputStream itself throws for error responses, and
		// the exception reaches the caller.
		if (reader == null) {
			InputStream in = conn.getInputStream();
			String encoding = conn.getContentEncoding();
			strResponse = stream2string(in, encoding);
		} else {
			strResponse = reader.read(conn);
		}
		
		if(cb != null) {
			cb.onResponse(conn, strResponse);
		}
		
		conn.disconnect();
		return strResponse;
	}
	
	public static String get(String url, String headers) throws Exception {
		return get(url, headers, null);
	}
	
	/* 发送get请求 */
	public static String get(String url, String headers, ResponseCallback cb) throws Exception {
		String strResponse = null;
		URL object = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) object.openConnection();
		conn.setRequestProperty(CONST_ACCEPT_CHARSET, CONST_CHARSET_UTF8);
		conn.setRequestProperty(CONST_CONTENT_TYPE, CONST_CONTENT_TYPE_FORM);
		// Only the connect timeout (10 s) is set, so the read timeout stays at the connection's
		// default.
		conn.setConnectTimeout(10000);
		if (!TextUtils.isEmpty(userAgent))
			conn.setRequestProperty(USER_AGENT_HEADER_NAME, userAgent);
		set_headers(conn, headers);
		
		// Codes below 300 count as success, e.g. 200 or 204; 300 and above throw with the code in
		// the message.
		if(conn.getResponseCode()<300) {
			InputStream in = conn.getInputStream();
			String encoding = conn.getContentEncoding();
			strResponse = stream2string(in, encoding);
			
		}else throw new Exception("HTTP Request is not success, Response code is" + conn.getResponseCode());
		if(cb != null) cb.onResponse(conn, strResponse);
		
		conn.disconnect();
		return strResponse;
	}
	
	/**
	 * Shared by post, get and download; null or empty means no User-Agent header is sent.
	 */
	static String userAgent;
	public static final String USER_AGENT_HEADER_NAME = "User-Agent";
	public static String CONST_ACCEPT_CHARSET = "Accept-Charset";
	public static String CONST_CHARSET_UTF8 = "UTF-8";
	public static String CONST_CONTENT_TYPE = "Content-Type";
	public static String CONST_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
	public static String CONST_CONTENT_TYPE_JSON = "application/json; charset=utf-8";
	public static String CONST_ACCEPT = "accept";
	public static String CONST_ACCEPT_ALL = "*/*";
	
	/* 下载文件 */
	public static boolean download(String urlString, File destFile, int tries, DLProgress progress) {
		// Parent directories are made once, before any attempt. count starts at 1, so tries is the
		// total number of attempts: tries=3 runs attempts 1 to 3, and tries of 0 or 1 runs just
		// one.
		destFile.getParentFile().mkdirs();
		int count = 1;
		while(true) {
			try {
				URL object = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) object.openConnection();
				conn.setConnectTimeout(10000);
				if (!TextUtils.isEmpty(userAgent))
					conn.setRequestProperty(USER_AGENT_HEADER_NAME, userAgent);
				InputStream in = new BufferedInputStream(conn.getInputStream());
				// Opening the stream truncates destFile, so each retry starts from an empty file.
				FileOutputStream out = new FileOutputStream(destFile);
				// getContentLength gives -1 when the server sends no length, and setMax receives
				// that value unchanged.
				int maxSize = conn.getContentLength();
				if(progress != null) progress.setMax(maxSize);
				
				int c, total = 0;
				byte[] buffer = new byte[1024];
				while((c = in.read(buffer))!=-1) {
					out.write(buffer, 0, c);
					total += c;
					// setProgress receives the running byte total after each read of up to 1024
					// bytes, e.g. 1024, 2048, then 2500 for a 2500-byte file.
					if(progress != null) progress.setProgress(total);
				}
				if(progress != null) progress.setFinish();
				
				out.flush();
				out.close();
				in.close();
				conn.disconnect();
			}catch (Exception e) {
				// Any failure deletes the partial file and waits 3 s before the next attempt.
				Logger.logE("download", e);
				if(destFile.exists())
					destFile.delete();
				
				try {Thread.sleep(3000L);}catch (Exception ee) {}
				count++;
				// 失败后重试，直到次数用完
				if(count<=tries)
					continue;
			}
			// False only once every try failed: count is then tries+1. Success on any attempt, the
			// last one included, gives true.
			return count<=tries;
		}
	}
	
	/* 读取字符串 */
	public static String stream2string(InputStream in, String encoding) {
		// The name is passed to InputStreamReader as a charset name; a name it does not know
		// throws inside the try and gives null.
		if(TextUtils.isEmpty(encoding))
			encoding = CONST_CHARSET_UTF8;
		
		StringBuffer strBuffer = new StringBuffer();
		
		InputStreamReader reader = null;
		
		try {
			reader = new InputStreamReader(in, encoding);
			
			char[] buffer = new char[1024];
			int c = 0;
			while((c = reader.read(buffer, 0, buffer.length)) >= 0) strBuffer.append(buffer, 0, c);
			
			return strBuffer.toString();
		}catch (Exception e) {
			// 仅在读取出错时关闭流
			try {
				if(reader != null) reader.close();
				if(in != null) in.close();
			}catch (Exception ee) {}
		}
		
		// A read that fails partway gives null, not the partial text.
		return null;
	}
	
	/* k=v&k=v&... 逐项添加为请求头 */
	public static void set_headers(HttpURLConnection conn, String headers) {
		// Each &-separated piece splits at '='; "a=b=c" adds header a with value b, and a piece
		// with no '=' gets a null value.
		if(!TextUtils.isEmpty(headers)) {
			String[] ss = headers.split("&");
			for(String s : ss) {
				String[] z = s.split("=");
				String k = z.length>0 ? z[0] : null, v = z.length>1 ? z[1] : null;
				conn.addRequestProperty(k, v);
			}
		}
	}
	
	/* {k:v,...} to k=v&k=v&... */
	public static String args2kvstr(Map<String, String> msi) {
		// Entries are joined in the map's iteration order, and null or empty values become empty,
		// e.g. {a:1, b:null} gives "a=1&b=". Nothing is URL-encoded, so a value holding & or =
		// does not survive args2kvmap.
		StringBuffer r = new StringBuffer();
		if(msi != null) {
			int i = 0;
			for(Map.Entry<String, String> e : msi.entrySet()) {
				if(i++>0)
					r.append("&");
				String k = e.getKey(), v = e.getValue();
				r.append(String.format("%s=%s", k, TextUtils.isEmpty(v) ? "" : v));
			}
		}
		return r.toString();
	}
	
	/* k=v&k=v&... to {k:v,...} */
	public static Map<String, String> args2kvmap(String kvstr) {
		// Empty or null input gives null, not an empty map. A repeated key keeps its last value,
		// e.g. "a=1&a=2" gives {a:2}, and "a" gives {a:null}.
		Map<String, String> msi = null;
		if(!TextUtils.isEmpty(kvstr)) {
			msi = new HashMap<String, String>();
			String[] z = kvstr.split("&");
			for(int i = 0 ; i<z.length ; i++) {
				String[] ss = z[i].split("=");
				msi.put(ss.length>0 ? ss[0] : null, ss.length>1 ? ss[1] : null);
			}
		}
		return msi;
	}
	
	/**
	 * Feeds the file to MD5 in 1 KB reads and returns 32 lowercase hex characters; any exception,
	 * a missing file included, gives null.
	 */
	public static String md5sum(String path) {
		byte[] buffer = new byte[1024];
		try {
			int length;
			InputStream is = new FileInputStream(path);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while((length = is.read(buffer)) > 0) 
				md5.update(buffer, 0, length);
			is.close();
			return toHexString(md5.digest());
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Each byte becomes two lowercase digits, high nibble first, e.g. 0x3F gives "3f"; the masks
	 * keep negative bytes in the range 0..15.
	 */
	public static String toHexString(byte[] data) {
		char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		StringBuilder r = new StringBuilder(data.length*2);
		for (int i = 0; i < data.length; i++) {
		    r.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
		    r.append(HEX_DIGITS[data[i] & 0x0F]);
		}
		return r.toString();
	}
	
	public static void unpackLib(String libPath, String nativeLibPath) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(libPath));
		ZipEntry e;
		while((e = zis.getNextEntry())!=null) {
			String n = e.getName();
			if(e.isDirectory()) {
				// Directory entry names end in '/', which is cut off before the path check and
				// mkdirs.
				n = n.substring(0, n.length()-1);
				File file = entryFile(nativeLibPath, n);
				file.mkdirs();
			}else {
				File file = entryFile(nativeLibPath, n);
				if(!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// An existing file is overwritten, since the FileOutputStream that follows
				// truncates it.
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				// zis.read returns -1 at the end of the current entry, so this loop copies one
				// entry only.
				while((len = zis.read(buffer)) !=-1) {
					fos.write(buffer, 0, len);
					fos.flush();
				}
				fos.close();
			}
		}
		zis.close();
	}
	
	private static File entryFile(String nativeLibPath, String n) throws IOException {
		File file = new File(nativeLibPath + File.separator + n);
		// Both paths are made canonical, so ".." and symbolic links are resolved before comparing.
		// The target must equal the base or start with the base plus a separator: base /a/lib
		// accepts /a/lib/x but rejects /a/libx and ../x.
		String basePath = new File(nativeLibPath + File.separator).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!target.equals(basePath) && !target.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + n);
		}
		return file;
	}
	
}
