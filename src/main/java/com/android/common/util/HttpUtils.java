/*
 * Performs blocking HTTP GET, form POST and multipart POST with HttpURLConnection. Each public
 * call gets its connection from openConnection, which applies the shared timeouts, turns off
 * caches and copies any headers. It then writes a body if the method needs one and hands the
 * connection to readResponse, which reads the whole body as UTF-8, but only for status 200.
 * IOExceptions are printed and turned into a null return, so callers must check for null rather
 * than catch.
 */
package com.android.common.util;

import com.android.common.entity.HttpRequest;
import com.android.common.entity.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步HTTP请求，在非主线程调用。网络错误或状态码不是200时返回null
 */
public class HttpUtils {

    /**
     * In milliseconds and used for both the connect and read timeouts, so a call can wait about 8
     * s to connect and then up to 8 s between reads.
     */
    private static final int TIMEOUT = 8000;
    /**
     * Separates the multipart parts, so it must not occur inside any text value or file bytes;
     * otherwise the server would split the body at that point.
     */
    private static final String BOUNDARY = "----ztcFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Throws, so the class cannot be instantiated even by reflection; every member is static.
     */
    private HttpUtils() {
        throw new AssertionError();
    }

    // 地址后拼接参数，如 url?a=1&b=2
    public static String getUrlWithParas(String url, Map<String, ?> paras) {
        // An empty map gives an empty query, and the URL comes back unchanged. Otherwise the
        // separator depends on whether url already has a query: for example, "x?k=v" with {a:1}
        // becomes "x?k=v&a=1".
        String query = joinParas(paras);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static HttpResponse httpGet(HttpRequest request) {
        try {
            // Only the request's headers are used and its parameters are not appended, so callers
            // build the query with getUrlWithParas first.
            HttpURLConnection con = openConnection(request.getUrl(), request.getRequestProperties());
            con.setRequestMethod("GET");
            return readResponse(con);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 参数以表单形式提交
    public static HttpResponse httpPost(HttpRequest request) {
        try {
            HttpURLConnection con = openConnection(request.getUrl(), request.getRequestProperties());
            con.setRequestMethod("POST");
            // Must be set before getOutputStream, which throws on a connection left read-only by
            // default.
            con.setDoOutput(true);
            // Set after the caller's headers were copied, so it overrides any Content-Type in the
            // request.
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            try {
                // Needs a non-null parameter map, because joinParas iterates it directly; the body
                // is the same a=1&b=2 form used in URLs.
                dos.write(joinParas(request.getParas()).getBytes("UTF-8"));
            } catch (IOException e) {
                // Drops the connection before rethrowing; the outer catch then prints the error
                // and returns null.
                con.disconnect();
                throw e;
            } finally {
                // Closes the request stream whether or not the write failed, before the response
                // is read.
                dos.close();
            }
            return readResponse(con);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // multipart提交：文字字段和文件（字段名即文件名）
    public static HttpResponse httpPostByte(String url, Map<String, String> texts, Map<String, byte[]> files) {
        try {
            // No caller headers here; the multipart Content-Type set below is the only one added.
            HttpURLConnection con = openConnection(url, null);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // The boundary named here must match the one written before each part and in the
            // closing line.
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // Text parts come first. Each one is a boundary line, a Content-Disposition with the
            // field name, a blank line, then the value; texts and files must both be non-null
            // maps.
            for (Map.Entry<String, String> entry : texts.entrySet()) {
                dos.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                // The map key serves as both the field name and the filename, so {"a.png": bytes}
                // is sent as field a.png, file a.png, with the generic binary type.
                dos.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                dos.write(entry.getValue());
                // Ends the part's data, so the next boundary starts on its own line.
                dos.write("\r\n".getBytes("UTF-8"));
            }
            // The trailing "--" marks the closing boundary, after which no parts follow.
            dos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            dos.close();
            return readResponse(con);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection openConnection(String url, Map<String, String> properties) throws IOException {
        // A malformed url throws MalformedURLException, which is an IOException, so the public
        // methods return null for it.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(TIMEOUT);
        con.setReadTimeout(TIMEOUT);
        // Turns off cached responses, so each call reaches the server.
        con.setUseCaches(false);
        // Null means no extra headers, which is what httpPostByte passes.
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return con;
    }

    private static HttpResponse readResponse(HttpURLConnection con) throws IOException {
        // Any status other than 200, including 201 or 204, counts as failure: the connection is
        // dropped and null returned without reading an error body.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            con.disconnect();
            return null;
        }
        InputStream is = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Copies in 1 KB chunks until read returns -1 at the end of the stream; the whole body
            // is kept in memory.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closes the input even when a read throws, so the exception propagates with the
            // stream released.
            is.close();
        }
        // Decodes the bytes as UTF-8 whatever charset the server declares.
        return new HttpResponse(out.toString("UTF-8"));
    }

    /**
     * Joins key=value pairs with &, encoding each key and value in UTF-8 after String.valueOf. For
     * example, {name:"a b", n:null} gives name=a+b&n=null, in the map's iteration order.
     */
    private static String joinParas(Map<String, ?> paras) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : paras.entrySet()) {
                // Adds & only between pairs, so there is no leading or trailing separator.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected; if it ran, the pairs built so
            // far would be returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
