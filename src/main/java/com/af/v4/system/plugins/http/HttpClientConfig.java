/*
 * Holds the connect and response timeouts for one request, both in seconds, and builds them only
 * through the nested Builder. The Builder starts at 10 and 60 seconds, and its setters can be
 * chained. build() passes the builder to the private constructor, which copies both values into
 * final fields. The two static constants set the pool size and the idle-connection eviction time,
 * and they do not vary per config.
 */
package com.af.v4.system.plugins.http;

/**
 * HTTP客户端配置
 * <p>
 * 连接池大小、空闲连接回收时间，以及单次请求的连接超时和响应超时(秒)
 * </p>
 */
public class HttpClientConfig {

    /**
     * 连接池最大连接数(同时作为每个路由的最大连接数)
     */
    public static final int HTTP_MAX_POOL_SIZE = 200;

    /**
     * 空闲连接回收时间(毫秒)
     */
    public static final long HTTP_IDEL_TIME_OUT = 30000L;

    /**
     * 连接超时时间(秒)
     */
    private final int connectTimeout;

    /**
     * 响应超时时间(秒)
     */
    private final int socketTimeout;

    private HttpClientConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.socketTimeout = builder.socketTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * 配置构建器, 默认连接超时10秒、响应超时60秒
     */
    public static class Builder {

        private int connectTimeout = 10;

        private int socketTimeout = 60;

        /**
         * @param connectTimeout 连接超时时间(秒)
         */
        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * @param socketTimeout 响应超时时间(秒)
         */
        public Builder socketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public HttpClientConfig build() {
            // Both values are ints and are copied at build time, so later setter calls on the same
            // builder do not change configs already built.
            return new HttpClientConfig(this);
        }
    }
}
