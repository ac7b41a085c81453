/*
 * Wraps line-based file input and output, for app-private files through Context or for any path
 * through File. Each reading helper opens the file twice: one stream decodes with the default
 * charset, which readLine uses, and the other with ISO-8859-1. Writing helpers wrap the output
 * stream in an ISO-8859-1 buffered writer, but writeLine flushes that writer and then writes the
 * line's default-charset bytes straight to the stream. Callers should call close when done, which
 * shuts every stream that was opened.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileHelper {

    /**
     * These three form the default-charset chain over its own stream; readLine reads from it.
     */
    private BufferedReader bufferedReader;
    private InputStream input;
    private InputStreamReader reader;

    /**
     * A second chain over a separate stream of the same file, decoding as ISO-8859-1.
     */
    private BufferedReader latin1BufferedReader;
    private InputStream latin1Input;
    private InputStreamReader latin1Reader;


    private BufferedWriter writer;
    private FileOutputStream outputStream;
    /**
     * Set by readLine once the reader returns null; nothing here clears it again.
     */
    public boolean endOfFile = false;
    /**
     * Set only by openInput and openOutput and used only in warning messages, so it stays null for
     * path-based helpers.
     */
    private String fileName;
    private Context context;

    public static FileHelper openInput(Context ctx, String fileName) throws FileNotFoundException, UnsupportedEncodingException {
        FileHelper newFile = new FileHelper();
        newFile.fileName = fileName;
        newFile.context = ctx;
        newFile.input = ctx.openFileInput(fileName);
        // The file is opened a second time so the Latin-1 reader has its own read position.
        newFile.latin1Input = ctx.openFileInput(fileName);
        newFile.reader = new InputStreamReader(newFile.input);
        newFile.latin1Reader = new InputStreamReader(newFile.latin1Input, "ISO-8859-1");
        newFile.bufferedReader = new BufferedReader(newFile.reader);
        newFile.latin1BufferedReader = new BufferedReader(newFile.latin1Reader);
        return newFile;
    }

    public static FileHelper openFileForReading(String fileName) throws FileNotFoundException, UnsupportedEncodingException {
        FileHelper newFile = new FileHelper();
        File filePointer = new File(fileName);
        newFile.input = new FileInputStream(filePointer);
        newFile.reader = new InputStreamReader(newFile.input);
        newFile.bufferedReader = new BufferedReader(newFile.reader);

        // A separate stream again gives the Latin-1 chain its own read position in the same file.
        newFile.latin1Input = new FileInputStream(filePointer);
        newFile.latin1Reader = new InputStreamReader(newFile.latin1Input, "ISO-8859-1");
        newFile.latin1BufferedReader = new BufferedReader(newFile.latin1Reader);

        return newFile;
    }


    public static void renameFile(String oldFileName, String newFileName){
        AppUtils.logDebug("Renaming " + oldFileName + " to " + newFileName);
        File oldFile = new File(oldFileName);
        File newName = new File(newFileName);
        // renameTo returns false instead of throwing when the rename fails, and the result is only
        // logged.
        boolean wasRenamed = oldFile.renameTo(newName);
        AppUtils.logDebug("Renaming was " + wasRenamed);
    }


    public static FileHelper openOutput(Context ctx, String fileName) {
        FileHelper newFile = new FileHelper();
        newFile.fileName = fileName;
        try {
            // An existing file is truncated and only this app can access it.
            newFile.outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);

            newFile.writer = new BufferedWriter(new OutputStreamWriter(newFile.outputStream, "ISO-8859-1"));

        } catch (Exception e) {
            // Errors are swallowed, so the helper returned after a failure has null writer and
            // outputStream.
            AppUtils.logDebug("Warning: could not open file for writing " + newFile.fileName);
        }
        return newFile;
    }

    public static FileHelper openFileForWriting(String fileName) throws FileNotFoundException, UnsupportedEncodingException {
        FileHelper newFile = new FileHelper();
        File filePointer = new File(fileName);
        AppUtils.logDebug("Writing File to " + fileName);
        // FileOutputStream creates the file or truncates an existing one.
        newFile.outputStream = new FileOutputStream(filePointer);
        newFile.writer = new BufferedWriter(new OutputStreamWriter(newFile.outputStream, "ISO-8859-1"));
        return newFile;
    }

    public String readLine() {

        String nextLine = null;
        try {
            // Returns null at end of file, and also null after a read error, which leaves
            // endOfFile unchanged.
            nextLine = bufferedReader.readLine();
            if (nextLine == null) {
                endOfFile = true;
            }
        } catch (Exception e) {
            AppUtils.logDebug("Warning: could not read from file " + fileName);
        }
        return nextLine;
    }

    public static boolean deleteFile(String fileName) {
        File filePointer = new File(fileName);
        // Returns false if the file does not exist or cannot be deleted.
        boolean deleted = filePointer.delete();
        return deleted;
    }

    public void writeLine(String toWrite) throws IOException {
        // Flushing first keeps any text already buffered in the writer ahead of this line in the
        // file.
        writer.flush();
        toWrite = toWrite + '\n';

        // getBytes uses the platform default charset, not the writer's ISO-8859-1.
        outputStream.write(toWrite.getBytes());
    }

    public void close() {

        // Flush the buffer, to force writing to file readable.
        if (writer != null) {
            try {
                // Closing the buffered writer flushes it and also closes the outputStream it
                // wraps.
                writer.close();
            } catch (Exception e) {
                AppUtils.logDebug("Warning: could not close file " + fileName);
            }
        }

        if (input != null) {
            try {
                // Closing the raw streams releases the files; the readers built on them are not
                // closed separately.
                input.close();
            } catch (Exception e) {
                AppUtils.logDebug("Warning: could not close file " + fileName);
            }
        }

        if (latin1Input != null) {
            try {
                latin1Input.close();
            } catch (Exception e) {
                AppUtils.logDebug("Warning: could not close file " + fileName);
            }
        }

        if (outputStream != null) {
            try {
                // For output helpers this stream is already closed through the writer, and closing
                // a FileOutputStream again does nothing.
                outputStream.close();
            } catch (Exception e) {
                AppUtils.logDebug("Warning: could not close file " + fileName);
            }
        }
    }
}
