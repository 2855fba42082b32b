/*
 * Turns an HTTP response body into a String, or returns null when the response has no entity.
 * handleResponse just delegates to readResponseBody.
 */
package com.valvotro.android.util.nettools;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class HtmlResponseHandler implements ResponseHandler<String> {
    public String readResponseBody(HttpResponse response) throws IOException {
        response.setHeader("Content-Type", "text/html; charset=UTF-8");
        HttpEntity entity = response.getEntity();// 获取响应实体
        // The entity's declared charset is used when present, otherwise UTF-8; for example a body
        // typed "text/html" with no charset is decoded as UTF-8.
        return entity != null ? EntityUtils.toString(entity, EntityUtils
                .getContentCharSet(entity) == null ? HTTP.UTF_8 : EntityUtils
                .getContentCharSet(entity)) : null;
    }

    @Override
    public String handleResponse(HttpResponse response) throws ClientProtocolException,
            IOException {
        return readResponseBody(response);
    }
}
