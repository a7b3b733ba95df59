/*
 * Reads, writes, deletes and tests files on external storage. Every method builds its path the
 * same way, from the storage root, a slash, the app's package name and the given file name, joined
 * by StringUtils.getString. The read, write and delete helpers catch every exception and only
 * print it, so a failure reaches callers only as an empty or missing result.
 */
package lib.search.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
	private static final String LOG_TAG = FileUtils.class.getSimpleName();
	/**
	 * Replaces any existing content. Bytes are encoded with the platform default charset, while
	 * readFile decodes them as UTF-8. If the parent directory is missing the open fails and
	 * nothing is written.
	 */
	public static void writeFile(Context context, String fileName, String content){
		try{
			String path = StringUtils.getString(Environment.getExternalStorageDirectory(), "/", context.getPackageName(), fileName);
			FileOutputStream fout = new FileOutputStream(path);
			byte [] bytes = content.getBytes();
			fout.write(bytes);
			fout.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public static String readFile(Context context, String fileName){
		String content = "";  
		try {  
			String path = StringUtils.getString(Environment.getExternalStorageDirectory(), "/", context.getPackageName(), fileName);
			FileInputStream in = new FileInputStream(path);  
			// available() is taken as the file's size for the buffer; if the file is missing or
			// the read fails, the empty string set above is returned.
			int length = in.available();  
			byte[] buffer = new byte[length];  
			in.read(buffer);  
			content = new String(buffer, "UTF-8");  
			in.close();  
		} catch (Exception e) {  
			e.printStackTrace();
		}  
		return content;  
	}

	public static void deleteFile(Context context, String fileName){
		String path = StringUtils.getString(Environment.getExternalStorageDirectory(), "/", context.getPackageName(), fileName);
        File file=new File(path);
        try{
            file.delete();
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * Besides testing for the file, this creates its parent directory when absent and then returns
	 * false, so a first call prepares the folder that writeFile needs.
	 */
	public static boolean fileExit(Context context, String fileName){
		String path = StringUtils.getString(Environment.getExternalStorageDirectory(), "/", context.getPackageName(), fileName);
		File file=new File(path);
        File father = file.getParentFile();
        if(!father.exists()){
            father.mkdirs();
            return false;
        }
		if (file.exists()){
			return true;
		}
		return false;
	}
	
	public static boolean fileTimeOut(Context context, String fileName, long timeoutVal){
		String path = StringUtils.getString(Environment.getExternalStorageDirectory(), "/", context.getPackageName(), fileName);
		File file=new File(path);
		// lastModified is 0 for a missing file, so a missing file counts as timed out for any
		// ordinary timeout; a timeoutVal of 3600000 means older than one hour.
		long lastTime = file.lastModified();
		if (System.currentTimeMillis()-lastTime > timeoutVal){
			return true;
		}
		return false;
	}
}
