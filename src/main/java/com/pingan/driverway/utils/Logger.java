/*
 * Writes tagged messages to logcat and, for info, warn and error, also appends them to a per-day
 * text file on external storage. Each file line carries a timestamp, a level letter and the tag.
 * Verbose messages reach logcat only.
 */
package com.pingan.driverway.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logger {
    private static void writeLine(String line) {
        // Lines over 500 characters are replaced by a fixed marker, not truncated, so the message
        // text is lost.
        if(line.length() > 500) {
            line = "log too long";
        }

        try {
            // A new file each day under the pa folder; with no storage mounted the line goes to
            // logcat only.
            String sdCardPath = Tools.getSdCardPath();
            if (sdCardPath == null) {
                return;
            }
            String fileName = sdCardPath + "/pa/pa." + DateUtils.formatNow("yyyyMMdd") + ".log";
            // Appends, and closes the file after each line.
            FileOutputStream fos = new FileOutputStream(new File(fileName), true);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
            // The timestamp and message are separated by five spaces. For example, a warn from tag
            // X is written as the time, then W/X/ and the text.
            writer.write(DateUtils.formatNow("yyyy:MM:dd-HH:mm:ss") + "     " + line);
            writer.newLine();
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void info(String tag, String str) {
        // String.valueOf turns a null message into the text null for logcat.
        Log.i(tag, String.valueOf(str));
        writeLine("I/" + tag + "/" + str);
    }

    public static void verbose(String tag, String str) {
        Log.v(tag, String.valueOf(str));
    }

    public static void warn(String tag, String str) {
        Log.w(tag, String.valueOf(str));
        writeLine("W/" + tag + "/" + str);
    }

    public static void error(String tag, String str) {
        Log.e(tag, String.valueOf(str));
        writeLine("E/" + tag + "/" + str);
    }

}
