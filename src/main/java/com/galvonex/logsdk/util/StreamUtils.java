/*
 * Reads an InputStream to the end and returns it as a String, decoding it through an
 * InputStreamReader into a StringWriter. The caller keeps ownership of the input stream, which is
 * not closed here.
 */
package com.galvonex.logsdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {
    public static final void copy(Reader in, Writer out, int numToRead) throws IOException {
        // numToRead only sizes the buffer. The loop keeps reading until read returns -1, so the
        // whole input is copied in chunks.
        char[] bincode = new char[numToRead];
        int numRead;
        while ((numRead = in.read(bincode)) != -1)
            out.write(bincode, 0, numRead);
    }

    public static final String readToString(InputStream input) throws IOException {
        StringWriter out = null;
        try {
            // available() is only a size hint for the writer. A value of 0 falls back to 16, and
            // the result can grow past it.
            int len = input.available();
            if (len <= 0) {
                len = 16;
            }
            out = new StringWriter(len);
            copy(new InputStreamReader(input), out, 1024);
            return out.toString();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
