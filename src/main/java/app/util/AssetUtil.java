/*
 * Reads a text file from the app's assets and returns its lines joined with "\n", without a
 * trailing newline. The stream is closed automatically, and any failure is logged while the text
 * read so far, possibly "", is returned.
 */
package app.util;

import android.content.Context;

import app.log.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public abstract class AssetUtil {
    public static String readText(Context context,String filePath){
        StringBuffer buffer=new StringBuffer();
        // InputStreamReader is built without a charset here, so the platform default decodes the
        // bytes, unlike AndroidUtils.readAssetFile, which forces UTF-8.
        try (InputStreamReader isr=new InputStreamReader(context.getResources().getAssets().open(filePath));
             BufferedReader br=new BufferedReader(isr)) {
            String line;
            String separator = "";
            while ((line = br.readLine()) != null) {
                buffer.append(separator).append(line);
                separator = "\n";
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return buffer.toString();
    }
}
