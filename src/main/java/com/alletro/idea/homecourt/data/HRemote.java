package com.alletro.idea.homecourt.data;

import com.alletro.idea.homecourt.utilities.HPrefs;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * Blocking HTTP calls for the request tasks, and url() for the gallery's pictures. When the system
 * property SERVER is set (e.g. http://127.0.0.1:8080), it replaces the scheme and host of every URL
 * and the path is kept; otherwise each URL is used as written.
 */
public class HRemote {
    public static final String SERVER = "homecourt.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient();

    public static String url(String url) {
        String server = System.getProperty(SERVER);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static Response get(String url) throws IOException {
        return sClient.newCall(new Request.Builder().url(url(url)).build()).execute();
    }

    public static Response post(String url, String jsonBody) throws IOException {
        RequestBody body = RequestBody.create(JSON, jsonBody);
        return sClient.newCall(new Request.Builder().url(url(url)).post(body).build()).execute();
    }

    /**
     * Sends the user's uid and token with the file as a multipart form.
     */
    public static Response postWithFile(String url, String filePath) throws IOException {
        File file = new File(filePath);
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("uid", HPrefs.getUid())
                .addFormDataPart("token", HPrefs.getToken())
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        return sClient.newCall(new Request.Builder().url(url(url)).post(body).build()).execute();
    }
}
