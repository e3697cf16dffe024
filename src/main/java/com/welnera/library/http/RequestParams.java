/*
 * Collects text and file parameters in insertion order and renders them either as a URL-encoded
 * name=value string or as a multipart/form-data body, with hasFiles telling the sender which form
 * applies. Text and file values live in separate maps, so multipart output always lists every text
 * part before every file part, whatever the order of the put calls.
 */
package com.welnera.library.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters. GET sends them in the query string, POST as a form body, or as
 * multipart/form-data once a file has been put. Names and values are encoded as UTF-8.
 */
public class RequestParams {
    private static final String ENCODING = "UTF-8";

    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key again replaces its value
     * but keeps its original position.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        // A null key or value is dropped silently, so the encoders below never meet a null.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, float value) {
        // String.valueOf gives Java's float text, e.g. 2f becomes "2.0" and 1e10f becomes
        // "1.0E10".
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) throws FileNotFoundException {
        // Only existence is checked here; the file is opened later in writeMultipart, which throws
        // FileNotFoundException if it can no longer be read by then.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }
        fileParams.put(key, file);
    }

    boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    /** The text parameters as name=value pairs joined by '&'. */
    String getParamString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                // The separator goes before every pair except the first, and no parameters give an
                // empty result.
                if (result.length() > 0) {
                    result.append('&');
                }
                // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
                result.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    /** Writes every text and file parameter as a part of a multipart/form-data body. */
    void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            // Each part opens with --boundary and ends its headers with a blank line; names go in
            // unescaped, and the boundary must not occur in any value or file.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(ENCODING));
            out.write(entry.getValue().getBytes(ENCODING));
            out.write("\r\n".getBytes(ENCODING));
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            // The type is guessed from the file name's extension, e.g. photo.jpg gives image/jpeg;
            // an unknown extension falls back to application/octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + contentType + "\r\n\r\n").getBytes(ENCODING));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            // CRLF after the file bytes separates them from the next delimiter line.
            out.write("\r\n".getBytes(ENCODING));
        }
        // The closing delimiter --boundary-- ends the body even when there were no parts.
        out.write(("--" + boundary + "--\r\n").getBytes(ENCODING));
    }
}
