/*
 * Sends a string body by HTTP POST and returns the whole response as text. post encodes the body
 * as UTF-8 through getBytes, opens a connection with ten-second connect and read timeouts, writes
 * the bytes, then passes the connection to getResp, which drains the input stream in 512-char
 * chunks. Any IOException from these steps leaves post as an AuthException with code 283504.
 */
package com.baidu.aip.auth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * post http请求(自实现的轻量HTTP请求库)
     *
     * @throws AuthException
     */
    public static String post(String url, String json) throws AuthException {
        try {
            URL realUrl = new URL(url);
            byte[] data = getBytes(json);
            HttpURLConnection con = (HttpURLConnection) realUrl.openConnection();
            con.setRequestProperty("Content-Type", "text/html");
            con.setRequestMethod("POST");
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(10 * 1000);
            con.setDoOutput(true);
            con.getOutputStream().write(data);
            return getResp(con);
        } catch (IOException e) {
            e.printStackTrace();
            throw new AuthException(283504,
                    AuthException.NETWORK_REQUEST_ERROR_MESSAGE);
        }
    }


    /**
     * 获取HTTP返回值
     *
     * @throws IOException
     */
    public static String getResp(HttpURLConnection con) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
        StringBuffer stringBuffer = new StringBuffer();
        char[] chars = new char[512];
        int len = 0;
        try {
            while ((len = reader.read(chars)) != -1) {
                stringBuffer.append(new String(chars, 0, len));
            }
        } finally {
            // Closing in finally releases the stream even when a read throws.
            reader.close();
        }
        return stringBuffer.toString();
    }

    public static byte[] getBytes(String json) throws IOException {
        return json.getBytes("UTF-8");
    }


}
