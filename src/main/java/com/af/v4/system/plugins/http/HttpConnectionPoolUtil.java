/*
 * Builds pooled Apache HttpClient 5 classic clients and runs requests through them.
 * getHttpClient() lazily creates one shared client, guarded by double-checked locking on
 * SYNC_LOCK, while getHttpClient(sslSocketFactory) builds a fresh client with its own pool on
 * every call. request applies the base-class helpers in a fixed order: per-request timeouts, then
 * headers, then a body only if none is set yet. It then executes the request and returns whatever
 * getResponseData produces. requestFormUrlEncoded sets a form entity first, so request leaves it
 * in place.
 */
package com.af.v4.system.plugins.http;

import java.io.IOException;

import org.apache.hc.client5.http.ConnectionKeepAliveStrategy;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.DefaultHttpRequestRetryStrategy;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.LayeredConnectionSocketFactory;
import org.apache.hc.client5.http.socket.PlainConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.HeaderElement;
import org.apache.hc.core5.http.config.Registry;
import org.apache.hc.core5.http.config.RegistryBuilder;
import org.apache.hc.core5.http.message.BasicHeaderElementIterator;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用HttpClient连接池的请求类
 */
public class HttpConnectionPoolUtil extends BaseHttpPoolUtil{

    // 日志
    private static final Logger logger = LoggerFactory.getLogger(HttpConnectionPoolUtil.class);
    /**
     * Monitor for the one-time creation of httpClient. The field's volatile marking lets threads
     * that skip the lock see the fully built client.
     */
    private static final Object SYNC_LOCK = new Object();
    private static volatile CloseableHttpClient httpClient;

    /**
     * Not cached: every call builds a new client and connection pool, which the caller owns and
     * must close.
     */
    public static CloseableHttpClient getHttpClient(LayeredConnectionSocketFactory sslSocketFactory){
        return createHttpClient(sslSocketFactory);
    }

    /**
     * 创建httpClient连接池
     */
    private static CloseableHttpClient createHttpClient(){
        return createHttpClient(null);
    }

    /**
     * 创建httpClient连接池
     */
    private static CloseableHttpClient createHttpClient(LayeredConnectionSocketFactory sslSocketFactory){
        // Without a caller factory, the default SSL socket factory serves https; http always uses
        // plain sockets.
        LayeredConnectionSocketFactory httpsSocketFactory = sslSocketFactory;
        if(httpsSocketFactory == null){
            logger.debug("创建http客户端会话");
            httpsSocketFactory = SSLConnectionSocketFactory.getSocketFactory();
        }else{
            logger.debug("创建https客户端会话");
        }
        // 所有请求的 socket 工厂
        // PlainConnectionSocketFactory：创建http明文连接套接字
        // SSLConnectionSocketFactory：创建ssl加密连接套接字
        Registry<ConnectionSocketFactory> registry = RegistryBuilder
                .<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.INSTANCE)
                .register("https", httpsSocketFactory)
                .build();

        // http客户端连接管理器
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry);
        // 设置最大连接数
        connectionManager.setMaxTotal(HttpClientConfig.HTTP_MAX_POOL_SIZE);
        // 设置每个路由的最大连接数
        connectionManager.setDefaultMaxPerRoute(HttpClientConfig.HTTP_MAX_POOL_SIZE);
        // 保持连接的处理策略，如果服务器响应中未指定 Keep-Alive，默认使用5秒
        ConnectionKeepAliveStrategy myStrategy = (response, context) -> {
            // 创建迭代器，遍历 Keep-Alive 头部的值
            BasicHeaderElementIterator it = new BasicHeaderElementIterator(
                    response.headerIterator("Keep-Alive"));
            // Walks every element of every Keep-Alive header, and the first timeout parameter with
            // a numeric value wins. For example, Keep-Alive: timeout=30 gives 30000 ms, while
            // timeout=abc is skipped and the loop continues.
            while (it.hasNext()) {
                HeaderElement he = it.next();
                String param = he.getName();
                String value = he.getValue();
                // 如果存在 Keep-Alive 头部的参数和值，直接返回
                if (value != null && "timeout".equalsIgnoreCase(param)) {
                    try {
                        // 将值转换为长整型，并设置为保持连接的时间
                        return TimeValue.ofMilliseconds(Long.parseLong(value) * 1000);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
            // 否则使用默认的保持时间
            return TimeValue.ofMilliseconds(5000);
        };
        // 创建请求配置对象
        // 连接超时、获取连接池中的连接用时、连接用时
        HttpClientConfig config = new HttpClientConfig.Builder()
                .build();
        // Timeouts come from a default-built HttpClientConfig, in seconds, and the connect timeout
        // is reused as the wait for a pooled connection. The retry strategy built next allows 0
        // retries. The shared client marks its pool as shared, so closing that client does not
        // shut the pool down; a client built with a caller's SSL factory owns and closes its pool.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectionRequestTimeout(Timeout.ofSeconds( config.getConnectTimeout()))
                .setConnectTimeout(Timeout.ofSeconds( config.getConnectTimeout()))
                .setResponseTimeout(Timeout.ofSeconds(config.getSocketTimeout()))
            .build();
        // 请求重试
        DefaultHttpRequestRetryStrategy defaultHttpRequestRetryStrategy = new DefaultHttpRequestRetryStrategy(
                0,
                TimeValue.ofSeconds(1L)
        );
        // 创建httpClient
        return HttpClients.custom()
                // 保持长连接配置，需要在头添加Keep-Alive
                .setKeepAliveStrategy(myStrategy)
                .setConnectionManagerShared(sslSocketFactory == null)
                // 设置连接管理器
                .setConnectionManager(connectionManager)
                // 设置请求重试
                .setRetryStrategy(defaultHttpRequestRetryStrategy)
                // 清理过期的连接
                .evictExpiredConnections()
                // 清理空闲未使用的连接
                .evictIdleConnections(TimeValue.ofMilliseconds(HttpClientConfig.HTTP_IDEL_TIME_OUT))
                // 设置默认的请求配置
                .setDefaultRequestConfig(requestConfig)
                .build();
    }

    /**
     * 获取连接
     */
    public static CloseableHttpClient getHttpClient(){
        // The unlocked read avoids synchronizing once the client exists. The second check inside
        // the block stops two threads that both saw null from each building a pool.
        if (httpClient == null) {
            // 第一次检查
            synchronized (SYNC_LOCK) {
                // 第二次检查
                if (httpClient == null) {
                    httpClient = createHttpClient();
                }
            }
        }
        return httpClient;
    }

    /**
     * Uses the shared client.
     */
    public static String request(String value,String headersStr, HttpClientConfig config, ClassicHttpRequest httpRequest) {
        return request(value,headersStr,config,httpRequest,null);
    }

    /**
     * 请求
     *
     * @param value
     *            请求体
     * @param config
     *            配置类
     * @param httpRequest
     *            请求
     * @return 返回字符串
     */
    public static String request(String value,String headersStr, HttpClientConfig config,
                                 ClassicHttpRequest httpRequest, CloseableHttpClient client) {
        // A null client means the shared singleton is used; a client passed in is not closed here.
        logger.info("请求地址：" + httpRequest.getPath());
        // 获取客户端连接对象
        if(client == null){
            client = getHttpClient();
        }
        // 设置超时时间
        setRequestConfig(config, httpRequest);
        // 设置请求头
        setHeaders(httpRequest,headersStr);
        // 设置请求体
        if(httpRequest.getEntity() == null){
            // The entity check keeps a form body set earlier by requestFormUrlEncoded; value is
            // added as a string body only when no entity exists.
            setBody(httpRequest, value);
        }
        // 记录接口请求开始时间
        long begin = System.currentTimeMillis();
        // 发起请求
        try (CloseableHttpResponse response = client.execute(httpRequest, HttpClientContext.create())) {
            // 解析响应数据
            return getResponseData(begin, response);
        } catch (IOException e) {
            // The response is closed by try-with-resources only after getResponseData has read its
            // body. Exceptions thrown by execute itself, including connection failures, arrive
            // here as IOException and leave as RuntimeException, not as the JSON error string
            // getResponseData builds for failures while reading.
            throw new RuntimeException(e);
        }
    }
    /**
     * No headers or per-request config are applied, so the client's defaults hold.
     * params.toString() becomes the body only when params is empty, since then no form entity was
     * set; for example, {} is sent as the text {}.
     */
    public static String requestFormUrlEncoded(JSONObject params,ClassicHttpRequest httpRequest, CloseableHttpClient client) throws IOException {
        setUrlEncodedBody(httpRequest, params);
        return request(params.toString(), null, null, httpRequest, client);
    }
}
