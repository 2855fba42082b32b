/*
 * Decides whether HttpClient should resend a request after an IOException. The checks run in a
 * fixed order, and the first match decides. The attempt limit comes first, so it overrides every
 * later rule.
 */
package com.valvotro.android.util.nettools;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // With executionCount at 3 or more nothing is retried, for example even a third
        // NoHttpResponseException returns false.
        if (executionCount >= 3) {
            // 如果超过最大重试次数,那么就不要继续了
            return false;
        }

        if (exception instanceof NoHttpResponseException) {
            // 如果服务器丢掉了连接，那么就重试
            return true;
        }

        if (exception instanceof SSLHandshakeException) {
            // 不要重试SSL握手异常
            return false;
        }

        if (exception instanceof InterruptedIOException) {
            // 超时
            return false;
        }

        // The request being executed is read from the execution context so its kind can be
        // checked.
        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);

        // Requests without a body, such as GET, are retried; requests that carry an entity, such
        // as POST, are not.
        if (!(request instanceof HttpEntityEnclosingRequest)) {
            // 如果请求被认为是幂等的，那么就重试
            return true;
        }
        // otherwise do not retry
        return false;
    }
}
