/*
 * Runs AsyncHttpClient against a local JDK HttpServer that records each request and answers with a
 * set status and body. The handler from handler() stores the status code and text when the client
 * calls back. waitForAnswer polls for that stored code while running the main looper, where the
 * callbacks are delivered. Tests read the recorded method, query, content type, header and body to
 * check how params are encoded for GET, form POST and multipart POST, and how a non-2xx answer is
 * reported.
 */
package com.welnera.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHttpClientTest {
    private HttpServer server;
    private String baseUrl;
    // What the server last received, and what it answers.
    private volatile String method, rawQuery, contentType, userHeader, body;
    /**
     * Set by a test before its request; volatile because the server thread reads them.
     */
    private volatile int answerStatus = 200;
    private volatile String answerBody = "{\"status\":0}";

    /**
     * Null until a callback arrives; waitForAnswer stops once it is set, so a test making a second
     * request clears it first.
     */
    private Integer statusCode;
    private String responseString;
    private boolean failed;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                rawQuery = exchange.getRequestURI().getRawQuery();
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                userHeader = exchange.getRequestHeaders().getFirst("ut");
                // The whole request body is read with the library's own readBytes before
                // answering.
                body = new String(AsyncHttpResponseHandler.readBytes(exchange.getRequestBody()), "UTF-8");
                byte[] answer = answerBody.getBytes("UTF-8");
                // A marker header that onSuccess looks for, proving that response headers reach
                // the callback.
                exchange.getResponseHeaders().add("X-Answer", "yes");
                // A positive length fixes the Content-Length; an empty answerBody, with length 0,
                // would be sent chunked instead.
                exchange.sendResponseHeaders(answerStatus, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private TextHttpResponseHandler handler() {
        return new TextHttpResponseHandler() {
            @Override
            public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
                failed = true;
                statusCode = code;
                responseString = response;
            }

            @Override
            public void onSuccess(int code, Header[] headers, String response) {
                // Callbacks must arrive on the main looper; an assertion failing here is thrown
                // out of idle() in waitForAnswer.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                boolean answered = false;
                for (Header header : headers) {
                    answered |= header.getName().equalsIgnoreCase("X-Answer") && header.getValue().equals("yes");
                }
                assertTrue(answered);
                statusCode = code;
                responseString = response;
            }
        };
    }

    /**
     * Up to 500 passes of 10 ms, about five seconds; each pass runs the main looper's queue,
     * because the answer is posted there from the request thread.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && statusCode == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", statusCode != null);
    }

    @Test
    public void getSendsHeadersAndParamsInQueryString() throws Exception {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("ut", "token1");
        RequestParams params = new RequestParams();
        params.put("name", "张 三");
        params.put("age", 30);
        params.put("weight", 65.5f);
        client.get(null, baseUrl + "User/Get", params, handler());
        waitForAnswer();

        assertEquals("GET", method);
        // The space becomes '+' and 张 and 三 become their three UTF-8 bytes each; params keep the
        // order they were put in, and 65.5f prints as 65.5.
        assertEquals("name=%E5%BC%A0+%E4%B8%89&age=30&weight=65.5", rawQuery);
        assertEquals("token1", userHeader);
        assertEquals(200, (int) statusCode);
        assertEquals("{\"status\":0}", responseString);
    }

    @Test
    public void postSendsFormBodyOrMultipartWithFile() throws Exception {
        RequestParams params = new RequestParams();
        params.put("pwd", "a+b/c=");
        params.put("group", "1");
        new AsyncHttpClient().post(null, baseUrl + "User/LoginExt", params, handler());
        waitForAnswer();

        assertEquals("POST", method);
        // A POST carries its params in the body, so there is no query string.
        assertNull(rawQuery);
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        // '+', '/' and '=' are percent-encoded, so the server cannot read '+' as a space.
        assertEquals("pwd=a%2Bb%2Fc%3D&group=1", body);

        File file = File.createTempFile("portrait", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        params = new RequestParams();
        params.put("group", "1");
        params.put("pic", file);
        // Cleared so that waitForAnswer waits for this second answer instead of returning on the
        // first.
        statusCode = null;
        new AsyncHttpClient().post(null, baseUrl + "Image/Upload", params, handler());
        waitForAnswer();

        assertEquals(200, (int) statusCode);
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        // 'boundary=' is 9 characters long, so this takes what follows it.
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        assertTrue(body, body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"group\"\r\n"));
        assertTrue(body, body.contains("\r\n\r\n1\r\n--" + boundary + "\r\n"));
        // The file part names the file and the type image/jpeg, and the closing boundary ends with
        // '--'.
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"pic\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n"));
        file.delete();
    }

    @Test
    public void non2xxAnswerReachesOnFailure() throws Exception {
        // Read by the server thread at the next request.
        answerStatus = 500;
        answerBody = "oops";
        new AsyncHttpClient().get(null, baseUrl + "User/Get", new RequestParams(), handler());
        waitForAnswer();

        assertTrue(failed);
        assertEquals(500, (int) statusCode);
        assertEquals("oops", responseString);
    }
}
