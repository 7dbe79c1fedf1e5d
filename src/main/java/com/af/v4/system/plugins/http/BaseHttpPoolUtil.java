/*
 * Static helpers shared by the pooled HTTP clients for preparing requests and reading their
 * responses. Callers apply per-request timeouts, headers taken from a JSON string, and either a
 * plain text body or a URL-encoded form, then pass the executed response to getResponseData.
 * getResponseData returns the body text, or a JSON error string for a non-2xx status or a failure
 * while reading, and logs how long the call took. Two request families are handled: classic
 * requests and responses, and async SimpleHttpRequest/SimpleHttpResponse.
 */
package com.af.v4.system.plugins.http;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.hc.client5.http.HttpHostConnectException;
import org.apache.hc.client5.http.async.methods.SimpleHttpRequest;
import org.apache.hc.client5.http.async.methods.SimpleHttpResponse;
import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicClassicHttpRequest;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.apache.hc.core5.util.Timeout;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description httpPool工具基类
 */
public abstract class BaseHttpPoolUtil {

    private final static Logger LOGGER = LoggerFactory.getLogger(HttpConnectionPoolUtil.class);

    /**
     * Threshold in milliseconds; a request duration at or above it is logged as a warning instead
     * of info.
     */
    private static final Long FINAL_SLOW_TIME_VALUE = 2000L;

    /**
     * Applies only to HttpUriRequestBase instances, so a null config or any other request type
     * keeps the client's default request config. Both values are read as seconds: a connectTimeout
     * of 5 becomes a 5 s connect timeout.
     */
    protected static void setRequestConfig(HttpClientConfig config, HttpRequest httpRequestBase) {
        if (config != null && httpRequestBase instanceof HttpUriRequestBase) {
            ((HttpUriRequestBase) httpRequestBase).setConfig(RequestConfig.custom()
                    .setConnectTimeout(Timeout.ofSeconds(config.getConnectTimeout()))
                    .setResponseTimeout(Timeout.ofSeconds(config.getSocketTimeout()))
                    .build());
        }
    }

    /**
     * 处理请求头
     * 1. 提取jsonStr到JSONObject对象中
     * 2. 遍历JSONObject对象，取出每组key和value，这个key和value就是请求头，将请求头设置到header中
     *
     * @param jsonStr           请求头信息，json字符串格式
     * @param httpRequestBase	HTTP 服务实例
     */
    protected static void setHeaders(HttpRequest httpRequestBase, String jsonStr) {
        // Null or empty strings add no headers; any other text must parse as a JSON object, or the
        // JSONObject constructor throws.
        if(jsonStr != null && !"".equals(jsonStr)){
            JSONObject headers = new JSONObject(jsonStr);
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are turned into text, so {"X-Count": 3} sends the header X-Count: 3.
                // setHeader replaces any header already present under the same name.
                String val = String.valueOf(headers.get(key));
                httpRequestBase.setHeader(key, val);
            }
        }
    }
    /**
     * 将 json 格式的键值对转换为 List<NameValuePair> 格式
     *
     * @param params	JSON 格式的键值对参数
     */
    protected static List<NameValuePair> paramsConverter(JSONObject params) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        Set<String> paramsSet = params.keySet();
        for (String key : paramsSet) {
            // Each value goes through String.valueOf, so a nested object or array is sent as its
            // JSON text rather than being split into separate pairs.
            nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
        }
        return nameValuePairs;
    }


    /**
     * 设置请求主体
     */
    @SuppressWarnings("deprecation")
    protected static void setBody(HttpRequest httpRequest, String body) {
        // A null or empty body leaves the request untouched. A body is also dropped without notice
        // when the request is neither of the two handled types.
        if(body != null && !"".equals(body)){
            if(httpRequest instanceof SimpleHttpRequest){    // 异步请求
                SimpleHttpRequest request = (SimpleHttpRequest) httpRequest;
                // Async requests carry the body as text/plain in UTF-8.
                request.setBody(body, ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
            }else if(httpRequest instanceof BasicClassicHttpRequest){ // 通用HTTP请求
                BasicClassicHttpRequest classicRequest = (BasicClassicHttpRequest) httpRequest;
                // Classic requests get a UTF-8 string entity, which replaces any entity the
                // request already had.
                StringEntity se = new StringEntity(body, StandardCharsets.UTF_8);
                classicRequest.setEntity(se);
            }
        }

    }
    /**
     * 以 嵌套KEY-VALUE 模式提交数据
     */
    protected static void setUrlEncodedBody(ClassicHttpRequest httpRequest, JSONObject params) {
        // An empty object sets no entity, so a caller that adds a body afterwards only when the
        // entity is null will still add one.
        if(!params.isEmpty()){
            // 创建URL编码的表单实体
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(paramsConverter(params), StandardCharsets.UTF_8);
            // 设置Content-Type为"application/x-www-form-urlencoded"
            httpRequest.setEntity(urlEncodedFormEntity);
        }
    }

    /**
     * 获取请求返回值
     *
     * @param begin    请求开始时间
     * @param response 请求返回值
     * @return 请求返回值
     */
    protected static String getResponseData(long begin, HttpResponse response) {
        // result stays null when a 2xx response has no entity.
        String result = null;
        try {
            String code = String.valueOf(response.getCode());
            if (response instanceof ClassicHttpResponse) {
                // 获取响应实体中的内容，并转换为字符串
                ClassicHttpResponse classicHttpResponse = (ClassicHttpResponse) response;
                HttpEntity entity = classicHttpResponse.getEntity();
                if (entity != null) {
                    // Reading the entity consumes its stream, so this must run before the caller
                    // closes the response.
                    result = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                }
            }else if(response instanceof SimpleHttpResponse){   // 在异步请求才会出现这种响应类型
                SimpleHttpResponse simpleHttpResponse = (SimpleHttpResponse) response;
                result = simpleHttpResponse.getBodyText();
            }
            // Only the first digit of the status is compared with that of 200, so every 2xx code
            // passes. Anything else, such as 404 or 302, is wrapped as
            // {"status":"404","msg":{"entity":<body>,"reasonPhrase":<phrase>}}, with the status as
            // a string.
            if (!code.startsWith(String.valueOf(HttpStatus.SC_OK).substring(0, 1))) {
                String reasonPhrase = response.getReasonPhrase();
                JSONObject errorResult = new JSONObject();
                errorResult.put("status", code);
                errorResult.put("msg", new JSONObject().put("entity", result).put("reasonPhrase",reasonPhrase));
                result = errorResult.toString();
            }
        } catch (Exception e) {
            // 如果请求过程中发生异常，将异常信息与错误状态码添加到结果中
            JSONObject errorResult = new JSONObject();
            int status;
            String msg;
            // A refused connection maps to 504 with the host in the message; any other failure
            // while reading maps to 500 with the exception text. Here status is a number and
            // reasonPhrase sits beside msg, unlike the non-2xx shape above.
            if(e instanceof HttpHostConnectException){
                HttpHostConnectException ex = (HttpHostConnectException) e;
                status = HttpStatus.SC_GATEWAY_TIMEOUT;
                msg = ex.getHost() + " - 连接超时";
            }else{
                status = HttpStatus.SC_INTERNAL_SERVER_ERROR;
                msg = e.toString();
            }
            errorResult.put("status", status).put("msg", msg).put("reasonPhrase","");
            result = errorResult.toString();
        } finally {
            // Timing runs in finally, so it is logged for success, error status and exception
            // alike. begin is taken by the caller, so a 2500 ms call that includes reading the
            // body logs a warning.
            long end = System.currentTimeMillis();
            long time = end - begin;
            String text = "请求接口耗时：" + time + "ms";
            if(time >= FINAL_SLOW_TIME_VALUE){
                LOGGER.warn(text);
            }else{
                LOGGER.info(text);
            }
        }
        return result;

    }

    /**
     * Returns the header JSON with Content-Type defaulted to application/json. has is
     * case-sensitive, so a header given as content-type does not stop the default from being added
     * alongside it.
     */
    public static JSONObject buildHeader(String jsonStr) {
        // 处理请求头
        JSONObject headerJson;
        if(jsonStr != null && !"".equals(jsonStr)){
            headerJson = new JSONObject(jsonStr);
        }else{
            headerJson = new JSONObject();
        }
        if(!headerJson.has("Content-Type")){
            headerJson.put("Content-Type",ContentType.APPLICATION_JSON.getMimeType());
        }
        return headerJson;
    }
}
