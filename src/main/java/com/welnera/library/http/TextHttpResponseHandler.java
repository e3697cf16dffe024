/*
 * Decodes success bodies and error bodies as UTF-8 text for the string-based callbacks.
 */
package com.welnera.library.http;

import org.apache.http.Header;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Hands the body on as a UTF-8 string.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    @Override
    Object readResponse(InputStream body) throws IOException {
        // Invalid UTF-8 sequences become U+FFFD instead of raising an error.
        return new String(readBytes(body), UTF_8);
    }

    @Override
    void sendSuccess(int statusCode, Header[] headers, Object response) {
        // The cast holds because response is the String that readResponse produced.
        onSuccess(statusCode, headers, (String) response);
    }

    @Override
    void sendFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable throwable) {
        // An I/O failure has no body, so onFailure then receives a null string.
        onFailure(statusCode, headers, errorBody == null ? null : new String(errorBody, UTF_8), throwable);
    }
}
