/*
 * Converts chat payloads to and from Base64 text: a voice file's bytes, a bitmap compressed as
 * JPEG, and plain strings. It also provides a lookup that yields a voice file only while external
 * storage is mounted. The class holds no state, and each method works only on its argument.
 */
package jeez.pms.chat.manager;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ChatManager
{
    /**
     * 
     * @desc  获取文件，sd卡未挂载时返回null
     */
    public File getVoiceFile(String cacheName)
    {
        File dir= null;
        try
        {
            // The File is only a path and is not checked for existence, so a non-null result may
            // name a missing file. Null is returned when storage is unmounted or the check throws.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;  //判断sd卡是否存在
            if(sdCardExist)
                dir = new File(cacheName);
        }
        catch(Exception e)
        {

        }

        return dir;
    }
    /**
     * @desc 读取文件内容并转换成base64字符串
     */
    public String changeVoiceType(File file)
    {
        FileInputStream inputFile;
        try
        {
            inputFile = new  FileInputStream (file);
            // The buffer is sized by available(), which for a local file is its remaining length,
            // and is filled by one read(). Any exception, including one from a null or missing
            // file, yields null.
            byte [] audiodata  =   new   byte [inputFile.available() ];
            inputFile.read(audiodata);
            // Base64.DEFAULT inserts a newline after every 76 output characters, so longer results
            // span several lines.
            String bitstring = Base64.encodeToString(audiodata, Base64.DEFAULT);
            return  bitstring;

        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将bitmap转换成base64字符串
     *
     * @param bitmap
     * @return base64字符串
     */
    public String changeBitmapToBase64(Bitmap bitmap)
    {   ByteArrayOutputStream baos=null;
        String reslut = null;
        if(bitmap!=null)
        {
            try
            {
                baos =   new ByteArrayOutputStream();
                // Quality 100 is the least lossy JPEG setting. Any alpha channel is dropped, since
                // JPEG has none.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // ByteArrayOutputStream.close() has no effect, so toByteArray() still returns the
                // data after it.
                reslut= Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException e)
            {
                e.printStackTrace();
            }finally
            {
                try
                {
                    if (baos != null)
                    {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return  reslut;
    }

    /**
     * 
     * @desc 将字符串转换成BASE64格式
     */
    public String changeBase64(String string)
    {
        // Returned unchanged for null or the literal empty string.
        String valueNew =  "" ;
        // != "" compares references, so only the literal empty string is skipped. getBytes() uses
        // the platform default charset (UTF-8 on Android), which changeString() decodes, as the
        // chat's text bubbles do.
        if(string !=  ""  && string !=  null )
        {
            byte [] encode = string.getBytes(); //将字符串变为 byte数组
            valueNew =  Base64.encodeToString( encode, Base64.DEFAULT);
        }
        return  valueNew;
    }
    /**
     * 
     * @desc 将BASE64转换成字符串格式
     */
    public String changeString(String base64)
    {
        String value =  "" ;        
        if(base64 !=  ""  && base64 !=  null )
        {
        // Malformed Base64 makes decode() throw IllegalArgumentException. It is not caught here
        // and reaches the caller.
        byte [] encode = Base64.decode(base64, Base64.DEFAULT);
            try
            {
            value =   new String (encode,  "UTF-8" ); //将byte数组按UTF-8转为字符串
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return  value;
    } 

}
