/*
 * Writes chat text to files in the root of external storage and offers small helpers for dates and
 * for creating files and folders. saveToSDcard replaces the contents of one fixed file with a
 * single CRLF-terminated line. writeTxtToFile and writeTxtToFile1 append raw text to two separate
 * fixed files and create them when absent. Every write first checks that external storage is
 * mounted. changeDate and formatDate turn epoch milliseconds into a Date and then into a timestamp
 * string with milliseconds.
 */
package jeez.pms.chat.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {
	Context context;
	
	String filePath = "/sdcard/Test/";
	String fileName = "text.txt";
	String fileName1 = "textudp.txt";
	public FileManager(Context context) {
		this.context = context;
	}
	
	
	public boolean saveToSDcard(String text){
		FileOutputStream fos=null;
		boolean result=false;
		// Each call writes exactly one line, and the CRLF ending is added here, so callers pass
		// text without a terminator.
		String line=text+"\r\n";
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File myfile = new File(Environment.getExternalStorageDirectory(), fileName);
            try {
                // The stream is opened without append mode, so each call truncates the file and
                // leaves only the latest line.
                fos = new FileOutputStream(myfile);  
                fos.write(line.getBytes());  
                result = true;
            } catch (FileNotFoundException e) {
                result= false;
                e.printStackTrace();
            } catch (IOException e) {
                result= false;
                e.printStackTrace();
            }
            finally{
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
       }
		// False when storage is not mounted or the open or write failed; true only after the bytes
		// were written.
		return result;
	}
	
	
	public String formatDate(Date _date){
		// A new formatter is built per call. For example, 0 ms through changeDate formats as
		// 1970-01-01 00:00:00.000 when the default time zone is UTC.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String date=sdf.format(_date);
		return date;
	}
	
	public Date changeDate(long _date){
		Date d=new Date(_date);
		return d;
	}
	
	/**
	 * 写txt文件
	 */
	public boolean writeTxtToFile(String strcontent){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 验证SD卡是否存在
			return false;
		}
		String filePath = null;
		filePath=Environment.getExternalStorageDirectory()+fileName;
		try {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + filePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes content updates synchronously to the storage device, and seeking to
            // the current length makes every write an append.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            // getBytes uses the platform default charset and no separator is added, so callers
            // supply their own line breaks.
            raf.write(strcontent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
        // Reached after a caught exception as well, so true only means that storage was mounted.
        return true;
	}

	/**
	 * Same append logic as writeTxtToFile, but it targets fileName1 so the two streams of text
	 * stay in separate files.
	 */
	public  boolean writeTxtToFile1(String strcontent){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 验证SD卡是否存在
			return false;
		}
		String filePath = null;
		filePath=Environment.getExternalStorageDirectory()+fileName1;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), fileName1);
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + filePath);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strcontent.getBytes());
			raf.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on write File:" + e);
		}
		return true;
	}
	
	/**生成文件
	 * @param path  
	 * @param filename
	 * @return
	 */
	public File makeFilePath(String path, String filename) {  
        File file = null;  
        makeRootDirectory(path); 
        try {  
            // Plain concatenation, so path must end with a separator. createNewFile failures are
            // only printed, and the File object is returned either way.
            file = new File(path + filename);  
          	if (!file.exists()) {  
          		file.createNewFile();  	
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return file;  
    }  
	
	/**生成文件夹
	 * @param filePath
	 */
	public static void makeRootDirectory(String filePath) {  
        File file = null; 
        try {  
            file = new File(filePath);   
            if (!file.exists()) { 
                // mkdir creates only the last folder, so its parent must already exist.
                file.mkdir();  
            }  
        } catch (Exception e) {   
            Log.i("error:", e+"");  
        }  
    }  

}
