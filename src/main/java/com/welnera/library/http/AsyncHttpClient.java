/*
 * HTTP client built on HttpURLConnection. get and post build the request; sendRequest copies the
 * client headers and hands the work to a shared thread pool; makeRequest writes the body, reads
 * the status and passes the response or the error on. postSuccess and postFailure move the handler
 * callbacks onto the main looper, while readResponse runs on the worker thread before the result
 * is posted.
 */
package com.welnera.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a background thread and delivers the answer to its handler on the main
 * thread. A 2xx answer goes to onSuccess; any other status or an I/O error goes to onFailure.
 */
public class AsyncHttpClient {
    /**
     * Applies to both connecting and reading, in milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Static, so all clients share it; a cached pool starts a new thread whenever no idle one is
     * free.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Insertion-ordered; a repeated name overwrites the earlier value.
     */
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
    /**
     * Bound to the main looper, so callbacks reach the UI thread whatever thread issued the
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addHeader(String header, String value) {
        clientHeaderMap.put(header, value);
    }

    public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            String query = params.getParamString();
            if (query.length() > 0) {
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
        }
        sendRequest("GET", url, null, responseHandler);
    }

    public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // A null params still sends a body, an empty form, so a POST always has output.
        sendRequest("POST", url, params == null ? new RequestParams() : params, responseHandler);
    }

    private void sendRequest(final String method, final String url, final RequestParams body,
            final AsyncHttpResponseHandler responseHandler) {
        // Copied now, so headers added after this call do not affect the queued request.
        final Map<String, String> headers = new LinkedHashMap<String, String>(clientHeaderMap);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                makeRequest(method, url, headers, body, responseHandler);
            }
        });
    }

    private void makeRequest(String method, String url, Map<String, String> requestHeaders, RequestParams body,
            final AsyncHttpResponseHandler responseHandler) {
        // Stays 0, and headers stays null, when the failure happens before a response arrives, for
        // example a malformed url, which is an IOException.
        int statusCode = 0;
        Header[] headers = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    String boundary = "----" + Long.toHexString(System.currentTimeMillis()) + Long.toHexString(System.nanoTime());
                    // With files the body is multipart under the generated boundary; otherwise it
                    // is the URL-encoded parameter string in UTF-8.
                    if (body.hasFiles()) {
                        // Content-Type has to be set before getOutputStream, which starts the
                        // connection and freezes the request headers.
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    } else {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    }
                    OutputStream out = connection.getOutputStream();
                    try {
                        if (body.hasFiles()) {
                            body.writeMultipart(out, boundary);
                        } else {
                            out.write(body.getParamString().getBytes("UTF-8"));
                        }
                    } finally {
                        out.close();
                    }
                }
                statusCode = connection.getResponseCode();
                headers = getHeaders(connection);
                // Only 2xx counts as success; a 3xx that the connection did not follow also goes
                // to onFailure.
                if (statusCode >= 200 && statusCode < 300) {
                    InputStream in = connection.getInputStream();
                    Object response;
                    try {
                        response = responseHandler.readResponse(in);
                    } finally {
                        in.close();
                    }
                    postSuccess(responseHandler, statusCode, headers, response);
                } else {
                    // getErrorStream can return null, for example for an error with no body;
                    // errorBody then stays null.
                    InputStream error = connection.getErrorStream();
                    byte[] errorBody = null;
                    if (error != null) {
                        try {
                            errorBody = AsyncHttpResponseHandler.readBytes(error);
                        } finally {
                            error.close();
                        }
                    }
                    // The exception carries the status and the reason, for example "HTTP 404 Not
                    // Found".
                    postFailure(responseHandler, statusCode, headers, errorBody,
                            new IOException("HTTP " + statusCode + " " + connection.getResponseMessage()));
                }
            } finally {
                // Runs on success and failure alike, after the streams are closed.
                connection.disconnect();
            }
        } catch (IOException e) {
            postFailure(responseHandler, statusCode, headers, null, e);
        }
    }

    private static Header[] getHeaders(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line.
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                // A header with several values becomes several Header entries with the same name.
                headers.add(new BasicHeader(entry.getKey(), value));
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }

    private void postSuccess(final AsyncHttpResponseHandler responseHandler, final int statusCode,
            final Header[] headers, final Object response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the handler runs on the main thread after this worker has already
                // moved on.
                responseHandler.sendSuccess(statusCode, headers, response);
            }
        });
    }

    private void postFailure(final AsyncHttpResponseHandler responseHandler, final int statusCode,
            final Header[] headers, final byte[] errorBody, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.sendFailure(statusCode, headers, errorBody, throwable);
            }
        });
    }
}
