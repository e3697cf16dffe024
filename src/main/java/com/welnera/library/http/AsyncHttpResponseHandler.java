/*
 * Defines the three hooks a request driver calls on one handler. readResponse turns a 2xx body
 * into an object, and sendSuccess receives that same object. sendFailure receives the error body
 * or the exception instead. The subclasses in this package map these hooks onto their public
 * onSuccess and onFailure callbacks.
 */
package com.welnera.library.http;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Receives the answer of one request. The body is read on the request thread; the callbacks run
 * on the main thread.
 */
public abstract class AsyncHttpResponseHandler {

    /** Reads the body of a 2xx answer; the result is handed to sendSuccess. */
    abstract Object readResponse(InputStream body) throws IOException;

    /**
     * response is whatever readResponse returned for the same answer, so each subclass casts it
     * back to its own type.
     */
    abstract void sendSuccess(int statusCode, Header[] headers, Object response);

    /** errorBody is the body of a non-2xx answer, or null when the request failed with an I/O error. */
    abstract void sendFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable throwable);

    /**
     * Copies the stream into memory until read returns -1, so an empty body gives an empty array;
     * the stream is not closed here and stays owned by the caller.
     */
    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
