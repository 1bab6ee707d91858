/*
 * Sends a gzip-compressed payload to a report endpoint inside a two-level JSON envelope and
 * unwraps the reply. netRequest builds the envelope and reads the response, httpRequest performs
 * the plain HTTP exchange, and gzip compresses the payload. Each failure path returns null instead
 * of throwing, except gzip, which passes IOException to its caller.
 */
package com.dallevex.security.utils;

import com.google.gson.Gson;
import com.dallevex.security.DeviceFingerprintSDK;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class HttpUtils {

    public static final int HTTP_POST         = 0;
    public static final int HTTP_GET          = 1;

    /**
     * Both limits are in milliseconds, giving ten seconds to connect and ten to read.
     */
    final static int connectTimeout = 10 * 1000;
    final static int readTimeout    = 10 * 1000;

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        gzip.write(data);
        // close writes the gzip trailer, so the buffer is complete only after this call.
        gzip.close();
        return baos.toByteArray();
    }

    public static byte[] netRequest(int httpMode, String url,
                                     boolean isCurlSupport, boolean isGzipSupport,
                                     byte[] data, String sContentType) {
        Map<String, Object> map = new HashMap<>();
        map.put("iVersion", 4);
        // The request id is the current time in whole seconds.
        map.put("iRequestId", System.currentTimeMillis()/1000);
        map.put("sServantName", "huyaudbapkureui");
        map.put("sFuncName", "dfpReportAlias");
        Gson gson = new Gson();
        Map<String, Object> sBufferMap = new HashMap<>();
        Map<String, Object> tReqMap = new HashMap<>();
        tReqMap.put("appid", DeviceFingerprintSDK.getInstance().getAppid());
        tReqMap.put("terminal", "android");

        List<Byte> codeData = new ArrayList<>();
        try {
            byte[] bytes = gzip(data);
            // Boxing each byte into a List makes Gson write the compressed data as a JSON array of
            // signed numbers from -128 to 127, not as a string.
            for(int i=0; i< bytes.length; i++) codeData.add(bytes[i]);
        }catch (IOException e){
            return null;
        }
        tReqMap.put("codeData", codeData);
        sBufferMap.put("tReq", tReqMap);
        // sBuffer holds the inner object already serialized, so it appears in the outer JSON as an
        // escaped string, and the reply is decoded the same two-step way below.
        map.put("sBuffer", gson.toJson(sBufferMap));

        byte[] responseBody = httpRequest(httpMode, url, gson.toJson(map).getBytes(),sContentType);
        if (responseBody == null) {
            return null;
        }
        HashMap<String, Object> response = gson.fromJson(new String(responseBody), HashMap.class);
        if (response != null && response.containsKey("sBuffer")) {
            // The inner sBuffer is again a JSON string parsed separately; only its tRsp member is
            // re-serialized and returned, and a reply lacking either key yields null.
            HashMap <String, Object> sBuffer = gson.fromJson((String)response.get("sBuffer"), HashMap.class);
            if(sBuffer != null && sBuffer.containsKey("tRsp"))
               return gson.toJson(sBuffer.get("tRsp")).getBytes();
        }
        return null;
    }

    public static byte[] httpRequest(int httpMode, String url,
                                     byte[] data, String sContentType) {

        byte[] body = null;
        HttpURLConnection conn = null;
        BufferedInputStream input = null;
        OutputStream output = null;
        try {

            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("i-ver", "1");
            if("json".equals(sContentType)) {
                conn.setRequestProperty("Content-type", "application/json");
            }else {
                conn.setRequestProperty("Content-type", "application/octet-stream");
            }

            // POST writes the body after connecting, GET sends none, and any other mode throws
            // into the catch below so the method returns null.
            switch (httpMode) {
                case HTTP_POST:
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    output = new DataOutputStream(conn.getOutputStream());
                    output.write(data);
                    output.flush();
                    break;
                case HTTP_GET:
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    break;

                default:
                    throw new Exception("unSupport ContentType");
            }

            int code = conn.getResponseCode();
            // Only status 200 produces a body; any other code leaves body null.
            if (code == HttpURLConnection.HTTP_OK) {
                input = new BufferedInputStream(conn.getInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                int n;
                // Reading stops when read returns -1 at end of stream, or 0.
                while ((n = input.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing runs in the finally block on every path, and errors while closing are
            // ignored.
            try {
                if(input != null){
                    input.close();
                }
                if(output != null){
                    output.close();
                }
                if(conn != null){
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
        }
        return body;
    }
}
