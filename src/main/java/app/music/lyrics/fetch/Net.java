/*
 * Performs one blocking HTTP GET and returns the whole body as text, closing the stream and the
 * connection on every path.
 */
package app.music.lyrics.fetch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP reads.
 */
public class Net {

    /**
     * Returns the body of a GET of url as UTF-8 text. A status outside 2xx throws IOException.
     */
    public static String getUrlAsString(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Decoding waits until all bytes are in, so a multi-byte character split between
                // two chunks still decodes correctly.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs even when the status check throws, so the connection is released on failure
            // too.
            connection.disconnect();
        }
    }
}
