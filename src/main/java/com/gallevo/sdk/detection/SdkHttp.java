/*
 * Sends the SDK's HTTP requests and turns each answer into a RawPayload of status code and body
 * bytes. The static get and uploadFile forward to the shared provider: GET and JSON POST go
 * through HttpURLConnection, while the gzip log POST and the file upload go through OkHttp. Every
 * request URL first passes through serverUrl, so one system property can redirect all traffic.
 * parseResponse reads the body only on 200 and, through sendNetworkEvent, broadcasts a
 * network_event with tag, success, unmetered flag, bytes and elapsed time. Most I/O failures are
 * logged and reported as 404 with a null body rather than thrown.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import app.detection.LocalBroadcasts;
import app.detection.LocationEventListener;
import app.detection.ParcelableItem;
import app.detection.RawPayload;
import app.detection.StacklessException;

import app.util.SdkUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class SdkHttp {

    /**
     * The static get and uploadFile cast this to SdkHttpFunctionProvider, so assigning any other
     * LocationEventListener here makes those calls throw ClassCastException.
     */
    public static LocationEventListener provider = new SdkHttpFunctionProvider();

    /**
     * The one host setting: when the system property gallevo.sdk.server holds a base URL (e.g.
     * http://127.0.0.1:8090, the SDK server's stand-in in stubs/sdkserver), it takes the place of the
     * scheme, host and port of every request URL; the path and query stay.
     */
    public static String serverUrl(String urlString) {
        // A null property or a null URL returns the input unchanged. The regex matches only a
        // leading scheme and authority, up to the first /, ? or #. Trailing slashes are trimmed
        // from the server value so that joining it to the path keeps a single slash.
        // quoteReplacement keeps any $ or \ in the server value literal.
        String server = System.getProperty("gallevo.sdk.server");
        return server == null || urlString == null ? urlString
                : urlString.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server.replaceFirst("/+$", "")));
    }

    /**
     * Uses the provider's 20000 ms timeouts and passes null for the cache headers.
     */
    public static RawPayload get(String tag, Context context, String urlString, String userToken) {
        return ((SdkHttpFunctionProvider) provider).get(tag, context, urlString, userToken, null);
    }

    /**
     * Returns true only for a successful response; every error path yields false.
     */
    public static boolean uploadFile(Context context, File file, String urlString, String userToken) {
        return ((SdkHttpFunctionProvider) provider).uploadFile(context, file, urlString, userToken);
    }

    public static class SdkHttpFunctionProvider implements LocationEventListener {

        /**
         * Same as post, with 20000 ms as both the connect and the read timeout.
         */
        public RawPayload postDefaultTimeout(String tag, Context context, String urlString,
                                                  Object bodyObject, String userToken) {
            return post(tag, context, urlString, bodyObject, userToken, 20000);
        }

        /**
         * Writes bodyObject.toString() as UTF-8 JSON, then reads the status. Only a 200 response
         * has its stream passed on, so parseResponse never sees the error stream. Elapsed time
         * runs from before the connection opens until the status arrives.
         */
        public RawPayload post(String tag, Context context, String urlString,
                                    Object bodyObject, String userToken, int timeout) {
            long startTimeMillis = Clock.now();
            HttpURLConnection connection = null;
            try {
                urlString = serverUrl(urlString);
                URL url = new URL(urlString);
                // An https URL gives an HttpsURLConnection; the http server that gallevo.sdk.server
                // may name gives a plain HttpURLConnection.
                connection = (HttpURLConnection) url.openConnection();
                // The timeout applies separately to connecting and to each read, so a whole call
                // can last longer than timeout.
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                // Headers are set before getOutputStream, because request properties can no longer
                // be changed once the connection has started sending.
                SdkUtils.addRequestHeaders(context, connection, userToken, null);
                connection.setRequestProperty("Content-Type", "application/json");
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                String payloadString = bodyObject.toString();
                SdkUtils.logMessage("SdkHttpFunctionProvider", "doPost", Log.VERBOSE, "Payload = %s", new Object[]{payloadString});
                wr.write(payloadString.getBytes(StandardCharsets.UTF_8));

                // size() counts the bytes written through this stream, i.e. the UTF-8 length of
                // the payload, which becomes the request part of the network event's byte total.
                int requestSize = wr.size();
                wr.flush();
                wr.close();

                int responseCode;
                // A thread interrupted during the write stops here with StacklessException instead
                // of waiting for the response.
                if (Thread.currentThread().isInterrupted()) {
                    throw new StacklessException();
                }
                responseCode = connection.getResponseCode();
                long networkLoadTime = Clock.now() - startTimeMillis;

                InputStream inputStream = null;
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                }
                return parseResponse(context, inputStream,
                        responseCode, networkLoadTime, requestSize,
                        tag, "POST");
            } catch (SocketTimeoutException e) {
                // This catch must come before the InterruptedIOException catch because
                // SocketTimeoutException is its subclass. As a result, timeouts are logged and
                // returned as 404, while other interrupted I/O is rethrown.
                SdkUtils.logMessage("SdkHttpFunctionProvider", "doPost", Log.DEBUG, "HTTP POST Error=" + e.toString()+" dataType= "+tag, new Object[0]);
                return new RawPayload(HttpsURLConnection.HTTP_NOT_FOUND, null);
            } catch (InterruptedIOException e) {
                throw new StacklessException();
            } catch (IOException e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "doPost", Log.DEBUG, "HTTP POST Error=" + e.toString()+" dataType= "+tag, new Object[0]);
                return new RawPayload(HttpsURLConnection.HTTP_NOT_FOUND, null);
            } finally {
                // Runs on success and on failure; parseResponse has already read the whole body by
                // then, so disconnecting does not cut off the returned data.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * cachePolicy goes to SdkUtils.addRequestHeaders together with the token. No method is
         * set, so HttpURLConnection's default GET is used, and the request size is recorded as 0.
         */
        public RawPayload get(String tag, Context context, String urlString, String userToken, Headers cachePolicy) {
            HttpURLConnection connection = null;
            try {
                long startTimeMillis = Clock.now();
                urlString = serverUrl(urlString);
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                SdkUtils.addRequestHeaders(context, connection, userToken, cachePolicy);
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);

                int responseCode;
                // getResponseCode sends the request, and elapsed time is measured up to this point
                // rather than through reading the body.
                responseCode = connection.getResponseCode();
                long networkLoadTime = Clock.now() - startTimeMillis;

                InputStream inputStream = null;
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                }

                return parseResponse(context, inputStream,
                        responseCode, networkLoadTime, 0,
                        tag, "GET");
            } catch (IOException e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "get", Log.DEBUG, "HTTP GET Error=" + e.toString(), new Object[0]);
                return new RawPayload(HttpsURLConnection.HTTP_NOT_FOUND, null);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * On 200 this reads the whole stream and reports success with request plus response bytes;
         * for example, a 120-byte request answered by 900 bytes counts 1020. Any other code
         * reports failure with the request bytes only and returns a null body. Callers must pass a
         * non-null stream when the code is 200.
         */
        public static RawPayload parseResponse(Context context, InputStream inputStream, int responseCode, long networkLoadTime, int paylodSize, String tag, String requestType) throws IOException {
            byte[] response;
            if (HttpURLConnection.HTTP_OK == responseCode) {
                BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
                response = SdkUtils.readAllBytes(bufferedStream);
                SdkUtils.logMessage("SdkHttpFunctionProvider", "getResponse", Log.DEBUG, "From HTTP " + requestType + " connection: code=" + responseCode + " length=" + response.length + " dataType= " + tag, new Object[0]);

                sendNetworkEvent(context, tag, true, networkLoadTime, paylodSize + response.length);
            } else {
                sendNetworkEvent(context, tag, false, networkLoadTime, paylodSize);
                SdkUtils.logMessage("SdkHttpFunctionProvider", "getResponse", Log.DEBUG, "From HTTP " + requestType + " connection: code=" + responseCode + " dataType= " + tag, new Object[0]);
                response = null;
            }

            return new RawPayload(responseCode, response);
        }

        /**
         * Gzips the body and POSTs it with a fresh OkHttp client that uses 20 s timeouts. The
         * reported size is the uncompressed UTF-8 length, not the number of bytes sent.
         */
        public RawPayload postLog(String tag, final Context context, String urlString, String stringBody, String userToken) {

            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(20000L, TimeUnit.MILLISECONDS);
            OkHttpClient client = clientBuilder.build();

            Response request = null;

            int responseCode;
            long startTimeMillis = Clock.now();
            try {
                byte[] content = stringBody.getBytes();
                byte[] gzip = null;
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Closing the GZIP stream before toByteArray writes the gzip trailer; reading
                    // bos any earlier would give a truncated archive.
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
                    gzipOutputStream.write(content);
                    gzipOutputStream.close();
                    bos.close();
                    gzip = bos.toByteArray();
                } catch (IOException e) {
                    // gzip stays null when compression fails
                }
                RequestBody body = RequestBody.create(JSON, gzip);

                Request.Builder builder = new Request.Builder();
                urlString = serverUrl(urlString);
                builder.url(urlString);
                // Content-Encoding tells the server to decompress the body, and the JSON media
                // type describes the content after decompression.
                builder.addHeader("Content-Encoding", "gzip");
                builder.method("POST", body);

                SdkUtils.addAuthHeaders(context, builder, userToken);

                Request httpRequest = builder.build();

                Call call = client.newCall(httpRequest);
                // Blocks the calling thread until the response headers arrive.
                request = call.execute();
                long networkLoadTime = Clock.now() - startTimeMillis;
                SdkUtils.logMessage("SdkHttpFunctionProvider", "postLog", Log.VERBOSE, "Payload = %s", new Object[]{stringBody});
                int payloadSize = stringBody.getBytes(StandardCharsets.UTF_8).length;
                responseCode = request.code();
                ResponseBody responseBody = request.body();
                // When OkHttp gives no body, control falls through to return the status with a
                // null body, and no network event is sent.
                if(null != responseBody) {
                    return parseResponse(context, responseBody.source().inputStream(), responseCode, networkLoadTime, payloadSize, tag, "POST");
                }
                else{
                    SdkUtils.logMessage("SdkHttpFunctionProvider", "postLog", Log.DEBUG, "HTTP POST Error= " + " response body is null "  + " dataType= " + tag, new Object[0]);
                }

            } catch (IOException e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "postLog", Log.DEBUG, "HTTP POST Error=" + e.toString()+" dataType= "+tag, new Object[0]);
                return new RawPayload(HttpsURLConnection.HTTP_NOT_FOUND, null);
            } finally {
                // Closing the Response releases its connection; on the success path parseResponse
                // has already consumed the body before this runs.
                if (request != null) {
                    request.close();
                }
            }
            return new RawPayload(responseCode, null);
        }

        /**
         * The flag passed to ParcelableItem is the negation of isActiveNetworkMetered, so true
         * means unmetered. The intent goes through LocalBroadcasts with network_event as both
         * action and extra key, so only receivers registered there see it.
         */
        public static void sendNetworkEvent(Context context, String tag, boolean success, long networkLoadTime, long paylodSize) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean meteredNetwork = cm.isActiveNetworkMetered();
            ParcelableItem item = new ParcelableItem(tag, success, !meteredNetwork, paylodSize, networkLoadTime);
            Intent intent = new Intent();
            intent.setAction("network_event");
            intent.putExtra("network_event", item);
            LocalBroadcasts.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Streams the file as application/octet-stream using a default OkHttpClient, so its
         * timeouts are OkHttp's defaults rather than 20 s. No network event is sent.
         */
        public boolean uploadFile(Context context, File file, String urlString, String userToken) {
            try{
                MediaType media_type = MediaType.parse("application/octet-stream");
                RequestBody requestBody = RequestBody.create(media_type, file);

                Request.Builder builder = new Request.Builder();
                urlString = serverUrl(urlString);
                builder.url(urlString);
                builder.method("POST", requestBody);

                SdkUtils.addAuthHeaders(context, builder, userToken);

                Request request = builder.build();

                OkHttpClient client = new OkHttpClient();
                Call call = client.newCall(request);
                // try-with-resources closes the response whether or not the upload succeeded.
                try (Response response = call.execute()) {
                    if(response.isSuccessful()){
                        SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.DEBUG, "File uploaded", new Object[0]);
                        return true;
                    }
                    else{
                        SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.DEBUG, "Failed to upload file", new Object[0]);
                    }
                }
            }catch (UnknownHostException| UnsupportedEncodingException exception) {
                // Unknown host and encoding errors are logged as Error and any other exception as
                // Other Error; both paths end with false.
                SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.ERROR, "Error: " + exception.getLocalizedMessage(), new Object[0]);
            } catch (Exception e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.ERROR, "Other Error: " + e.getLocalizedMessage(), new Object[0]);
            }
            return false;
        }
    }
}
