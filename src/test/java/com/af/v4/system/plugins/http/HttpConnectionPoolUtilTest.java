/*
 * Runs real requests through HttpConnectionPoolUtil against a JDK HttpServer. The server is
 * started once for the class on a free loopback port, and the static server and base fields are
 * shared by all tests. Its handlers echo the headers and body, answer 404, sleep before answering,
 * or decode a form field. The tests cover header and body passing, a non-2xx answer returned as
 * JSON, a per-request response timeout from HttpClientConfig, UTF-8 form encoding, and the shared
 * pooled client against one built with its own socket factory.
 */
package com.af.v4.system.plugins.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 连接池请求: 在 127.0.0.1 上启动 JDK 自带的 HttpServer 进行真实请求
 */
class HttpConnectionPoolUtilTest {

    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 回显请求头和请求体
        server.createContext("/echo", exchange -> reply(exchange, 200, exchange.getRequestHeaders().getFirst("Content-Type")
                + "|" + exchange.getRequestHeaders().getFirst("X-Token") + "|" + body(exchange)));
        server.createContext("/missing", exchange -> reply(exchange, 404, "没有这个地址"));
        // Sleeps 3 seconds, longer than the 1-second timeout used below; on interrupt it restores
        // the flag and still answers.
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reply(exchange, 200, "slow done");
        });
        // 按表单解码后返回 name 的值
        server.createContext("/form", exchange -> reply(exchange, 200,
                URLDecoder.decode(body(exchange).replaceFirst("^name=", ""), StandardCharsets.UTF_8)));
        // Started only after all contexts are registered, so no request can reach an unregistered
        // path.
        server.start();
        // Built from the port actually bound, since port 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Sends the exact byte length as Content-Length; the headers must be sent before the body
        // is written, and closing the stream ends the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    void requestSendsBodyAndHeaders() {
        String headers = "{\"Content-Type\":\"application/json\",\"X-Token\":\"abc\"}";
        // A null config uses the defaults, and the Chinese body arrives intact as UTF-8.
        String result = HttpConnectionPoolUtil.request("{\"a\":\"中文\"}", headers, null, new HttpPost(base + "/echo"));
        assertEquals("application/json|abc|{\"a\":\"中文\"}", result);
    }

    @Test
    void nonSuccessAnswerComesBackAsJson() {
        // A 404 does not throw; it comes back as JSON with status as a string and msg holding
        // entity and reasonPhrase.
        JSONObject result = new JSONObject(HttpConnectionPoolUtil.request(null, null, null, new HttpGet(base + "/missing")));
        assertEquals("404", result.getString("status"));
        assertEquals("没有这个地址", result.getJSONObject("msg").getString("entity"));
        assertEquals("Not Found", result.getJSONObject("msg").getString("reasonPhrase"));
    }

    @Test
    void configResponseTimeoutAppliesToThatRequest() {
        HttpClientConfig config = new HttpClientConfig.Builder().socketTimeout(1).build();
        // A 1-second response timeout against the 3-second handler fails. The next call with a
        // null config succeeds, so the short timeout applied only to that one request.
        assertThrows(RuntimeException.class,
                () -> HttpConnectionPoolUtil.request(null, null, config, new HttpGet(base + "/slow")));
        assertEquals("slow done", HttpConnectionPoolUtil.request(null, null, null, new HttpGet(base + "/slow")));
    }

    @Test
    void formUrlEncodedKeepsUtf8() throws IOException {
        // The value 张三 must be percent-encoded as UTF-8 for the handler's UTF-8 decoding to return
        // it unchanged.
        String result = HttpConnectionPoolUtil.requestFormUrlEncoded(new JSONObject().put("name", "张三"),
                new HttpPost(base + "/form"), null);
        assertEquals("张三", result);
    }

    @Test
    void sharedClientAndClientWithOwnSocketFactory() throws IOException {
        // The no-arg form returns the same client instance on every call.
        assertSame(HttpConnectionPoolUtil.getHttpClient(), HttpConnectionPoolUtil.getHttpClient());
        CloseableHttpClient client = HttpConnectionPoolUtil.getHttpClient(SSLConnectionSocketFactory.getSocketFactory());
        assertNotSame(HttpConnectionPoolUtil.getHttpClient(), client);
        // With headers "{}", the body "x" goes out as text/plain; charset=UTF-8, and the absent
        // X-Token prints as null.
        assertEquals("text/plain; charset=UTF-8|null|x",
                HttpConnectionPoolUtil.request("x", "{}", null, new HttpPost(base + "/echo"), client));
        // 关闭自建的客户端时一并关闭它的连接池
        client.close();
        // After close(), a request through that client throws IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> HttpConnectionPoolUtil.request("x", "{}", null, new HttpPost(base + "/echo"), client));
    }

    @Test
    void buildHeaderDefaultsContentType() {
        // A null header string still yields Content-Type application/json, and a Content-Type that
        // is given is kept.
        assertEquals("application/json", BaseHttpPoolUtil.buildHeader(null).getString("Content-Type"));
        assertEquals("text/xml", BaseHttpPoolUtil.buildHeader("{\"Content-Type\":\"text/xml\"}").getString("Content-Type"));
    }
}
