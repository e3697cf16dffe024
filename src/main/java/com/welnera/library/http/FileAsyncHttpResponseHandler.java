/*
 * Streams a successful response body into a file fixed at construction and reports that same file
 * to onSuccess or onFailure; the one file field is shared by reading and by both callbacks.
 */
package com.welnera.library.http;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the body of a 2xx answer to the given file.
 */
public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    @Override
    Object readResponse(InputStream body) throws IOException {
        // Opening without append truncates any existing file, so each success replaces its
        // content; if reading fails midway, the stream is still closed, the partial file stays and
        // the IOException propagates.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = body.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
        return file;
    }

    @Override
    void sendSuccess(int statusCode, Header[] headers, Object response) {
        // The response object is the file readResponse returned, so the field is passed instead of
        // casting.
        onSuccess(statusCode, headers, file);
    }

    @Override
    void sendFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable throwable) {
        // errorBody is dropped; for a non-2xx answer readResponse is not called, so the file
        // reported here was not written by this request.
        onFailure(statusCode, headers, throwable, file);
    }
}
