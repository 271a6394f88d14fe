/*
 * Writes a stack trace to a fixed ERROR file under the app's files directory, replacing any
 * earlier one, where CrashActivity later reads it; write failures are only logged.
 */
package ir.melverex.jomlak.ErrorHandler;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class CrashLogger {
    private static String logTag = "Crash Analytics";

    static void writeCrashLog(String stackTrace, Context context) {
        String Error = "ERROR";
        try {
            String FILEPATH = "/data/data/" + context.getPackageName() + "/files/";
            File Dir = new File(FILEPATH);
            if (!Dir.exists()) {
                Dir.mkdirs();
            }
            File errorFile = new File(FILEPATH, Error);
            // Deleting first means the file holds only the latest trace, never an appended
            // history.
            if (errorFile.exists()) {
                errorFile.delete();
            }
            errorFile.createNewFile();
            FileOutputStream errorFileOutputStream = new FileOutputStream(errorFile);
            PrintStream errorPs = new PrintStream(errorFileOutputStream);
            errorPs.println(stackTrace);
            errorPs.close();
            errorFileOutputStream.close();
        } catch (Exception e) {
            // Exceptions stop here, so the caller never learns of a failed write, which may leave
            // no file behind.
            Log.e(logTag, e.getMessage());
        }
    }
}
