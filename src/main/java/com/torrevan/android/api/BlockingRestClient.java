/*
 * Performs blocking HTTP GET requests with the Apache HttpClient and wraps each reply's body text
 * and status code in an OpenResponse. doGet lets the library decode the body, falling back to
 * UTF-8, while doGetUTF16 reads the raw content stream line by line as UTF-16 through
 * convertStreamToString. Each call builds its own client, sends the same two request headers, and
 * returns once the whole body has been read. Network failures surface as IOException, and any
 * status code, including errors, is returned rather than thrown.
 */
package com.torrevan.android.api;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class BlockingRestClient {

    public static final String TAG = BlockingRestClient.class.getSimpleName();

    public static OpenResponse doGet(Context context, String url) throws IOException {
        Log.i("doGet", " - url: " + url);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        OpenResponse openResponse = new OpenResponse();

        // The 10000 ms (10 s) limit applies to opening the connection only; reading the body is
        // not bounded by this value.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpGet httpget = new HttpGet(url);


        httpget.setHeader("Content-Type", "text/xml; charset=UTF-8");
        httpget.setHeader("Content-Version", "1");

        // The calling thread is held until the response headers arrive or the request throws.
        HttpResponse response = httpClient.execute(httpget);

        HttpEntity entity = response.getEntity();
        // EntityUtils uses a charset declared by the response when there is one, and UTF-8 only
        // when none is declared.
        String strData = EntityUtils.toString(entity, "UTF-8");
        openResponse.setStrData(strData);

        // Non-200 codes are recorded here rather than thrown, so callers must check the status
        // before trusting strData.
        openResponse.setStatusCode(response.getStatusLine().getStatusCode());

        Log.d(TAG, "bloooey:"+ strData);

        return openResponse;

    }

    public static OpenResponse doGetUTF16(Context context, String url) throws IOException {
        Log.i("doGet", " - url: " + url);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        OpenResponse openResponse = new OpenResponse();

        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpGet httpget = new HttpGet(url);


        httpget.setHeader("Content-Type", "text/xml; charset=utf-8");
        httpget.setHeader("Content-Version", "1");

        HttpResponse response = httpClient.execute(httpget);

        // The body is always decoded as UTF-16, whatever charset the response declares.
        String strData = convertStreamToString(response.getEntity().getContent());
        openResponse.setStrData(strData);

        openResponse.setStatusCode(response.getStatusLine().getStatusCode());

        Log.d(TAG, "bloooey:"+ strData);

        return openResponse;

    }

    /**
     * Each line gets a trailing "\n", so "\r\n" endings become "\n" and one newline is added at
     * the end: "a\r\nb" becomes "a\nb\n". A read failure is printed and rethrown, and the stream
     * is always closed in finally, where a close failure is only printed.
     */
    private static String convertStreamToString(InputStream is) throws IOException {

        BufferedReader reader;
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is, "utf-16"));
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
