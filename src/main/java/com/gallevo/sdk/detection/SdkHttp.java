package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import app.detection.LocalBroadcaster;
import app.detection.LocationEventListener;
import app.detection.ParcelableItem;
import app.detection.RawPayload;
import app.detection.StacklessException;

import app.util.SdkUtils;

import i.C;
import i.F;
import i.I;
import i.K;
import i.L;
import i.P;
import i.Q;
import i.T;
import i.i_2;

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

/**
 * Static entry points cast provider to SdkHttpFunctionProvider, so provider must hold that type or
 * these calls throw ClassCastException.
 */
public class SdkHttp {

    public static LocationEventListener provider = new SdkHttpFunctionProvider();

    public static RawPayload get(String tag, Context context, String urlString, String userToken) {
        // No cache policy is passed for plain GETs.
        return ((SdkHttpFunctionProvider) provider).get(tag, context, urlString, userToken, null);
    }

    public static boolean uploadFile(Context context, File file, String urlString, String userToken) {
        return ((SdkHttpFunctionProvider) provider).uploadFile(context, file, urlString, userToken);
    }

    public static class SdkHttpFunctionProvider implements LocationEventListener {

        public RawPayload postDefaultTimeout(String tag, Context context, String urlString,
                                                  Object bodyObject, String userToken) {
            return post(tag, context, urlString, bodyObject, userToken, 20000);
        }

        /**
         * Network failures come back as a 404 payload with a null body instead of an exception;
         * only thread interruption is thrown, as StacklessException. The timeout in milliseconds
         * applies separately to connecting and to reading.
         */
        public RawPayload post(String tag, Context context, String urlString,
                                    Object bodyObject, String userToken, int timeout) {
            long startTimeMillis = Clock.now();
            HttpsURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                // The cast requires an https URL; any other scheme yields a different connection
                // type and a ClassCastException that is not caught here.
                connection = (HttpsURLConnection) url.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                // Request headers must be set before getOutputStream opens the connection; setting
                // them afterwards throws IllegalStateException.
                SdkUtils.addRequestHeaders(context, connection, userToken, null);
                connection.setRequestProperty("Content-Type", "application/json");
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                String payloadString = bodyObject.toString();
                SdkUtils.logMessage("SdkHttpFunctionProvider", "doPost", Log.VERBOSE, "Payload = %s", new Object[]{payloadString});
                wr.writeBytes(payloadString);

                // Taken before close and reported as the request size in the network event.
                int requestSize = wr.size();
                wr.flush();
                wr.close();

                int responseCode;
                // Checked before blocking on the response so that an interrupted caller fails the
                // same way as in the InterruptedIOException catch.
                if (Thread.currentThread().isInterrupted()) {
                    throw new StacklessException();
                }
                responseCode = connection.getResponseCode();
                long networkLoadTime = Clock.now() - startTimeMillis;

                InputStream inputStream = null;
                // Only a 200 opens the body stream; for any other code parseResponse gets null and
                // never reads it.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                }
                return parseResponse(context, inputStream,
                        responseCode, networkLoadTime, requestSize,
                        tag, "POST");
            } catch (SocketTimeoutException e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "doPost", Log.DEBUG, "HTTP POST Error=" + e.toString()+" dataType= "+tag, new Object[0]);
                return new RawPayload(HttpsURLConnection.HTTP_NOT_FOUND, null);
            } catch (InterruptedIOException e) {
                throw new StacklessException();
            } catch (IOException e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "doPost", Log.DEBUG, "HTTP POST Error=" + e.toString()+" dataType= "+tag, new Object[0]);
                return new RawPayload(HttpsURLConnection.HTTP_NOT_FOUND, null);
            } finally {
                // Runs after parseResponse has read the body, because the return value is computed
                // before finally executes.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        public RawPayload get(String tag, Context context, String urlString, String userToken, C cachePolicy) {
            HttpsURLConnection connection = null;
            try {
                long startTimeMillis = Clock.now();
                URL url = new URL(urlString);
                connection = (HttpsURLConnection) url.openConnection();
                SdkUtils.addRequestHeaders(context, connection, userToken, cachePolicy);
                // Set before getResponseCode, which is the call that opens the connection.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);

                int responseCode;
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
         * Only a 200 reads the stream. The reported size is request plus response bytes, e.g. a
         * 120-byte request and an 880-byte reply give 1000; on any other code only the request
         * size counts. GETs pass 0.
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

        public RawPayload postLog(String tag, final Context context, String urlString, String stringBody, String userToken) {

            F JSON
                    = F.a("application/json; charset=utf-8");

            I.a_2 clientBuilder = new I.a_2();
            // Both limits are 20000 ms, the same as the connection-based calls.
            clientBuilder.x = i.a.e_2.a("timeout", 20000L, TimeUnit.MILLISECONDS);
            clientBuilder.y = i.a.e_2.a("timeout", 20000L, TimeUnit.MILLISECONDS);
            I client = new I(clientBuilder);

            Q request = null;

            int responseCode;
            long startTimeMillis = Clock.now();
            try {
                byte[] content = stringBody.getBytes();
                byte[] gzip = null;
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
                    gzipOutputStream.write(content);
                    gzipOutputStream.close();
                    bos.close();
                    gzip = bos.toByteArray();
                } catch (IOException e) {
                    // gzip stays null when compression fails
                }
                P body = P.a(JSON, gzip);

                L.a_2 builder = new L.a_2();
                builder.a(urlString);
                builder.c_4.a("Content-Encoding", "gzip");
                builder.a("POST", body);

                SdkUtils.addAuthHeaders(context, builder, userToken);

                L httpRequest = builder.a();

                i_2 call = client.a(httpRequest);
                request = ((K) call).b();
                // Measured once the response has arrived, before its body is read.
                long networkLoadTime = Clock.now() - startTimeMillis;
                SdkUtils.logMessage("SdkHttpFunctionProvider", "postLog", Log.VERBOSE, "Payload = %s", new Object[]{stringBody});
                // The uncompressed UTF-8 size is reported, not the size of the gzip bytes actually
                // sent.
                int payloadSize = stringBody.getBytes(StandardCharsets.UTF_8).length;
                responseCode = request.c_4;
                T responseBody = request.g;
                if(null != responseBody) {
                    return parseResponse(context, responseBody.d().p(), responseCode, networkLoadTime, payloadSize, tag, "POST");
                }
                else{
                    // A missing body falls through to the response code with a null payload, and
                    // no network event is sent.
                    SdkUtils.logMessage("SdkHttpFunctionProvider", "postLog", Log.DEBUG, "HTTP POST Error= " + " response body is null "  + " dataType= " + tag, new Object[0]);
                }

            } catch (IOException e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "postLog", Log.DEBUG, "HTTP POST Error=" + e.toString()+" dataType= "+tag, new Object[0]);
                return new RawPayload(HttpsURLConnection.HTTP_NOT_FOUND, null);
            } finally {
                if (request != null) {
                    // Closed only after parseResponse has consumed the body stream.
                    request.close();
                }
            }
            return new RawPayload(responseCode, null);
        }

        public static void sendNetworkEvent(Context context, String tag, boolean success, long networkLoadTime, long paylodSize) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean meteredNetwork = cm.isActiveNetworkMetered();
            // The third argument is true on an unmetered network.
            ParcelableItem item = new ParcelableItem(tag, success, !meteredNetwork, paylodSize, networkLoadTime);
            Intent intent = new Intent();
            intent.setAction("network_event");
            // The action name doubles as the extra key that receivers read.
            intent.putExtra("network_event", item);
            LocalBroadcaster.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Returns true only when the response check passes; every failure is logged and gives
         * false.
         */
        public boolean uploadFile(Context context, File file, String urlString, String userToken) {
            try{
                F media_type = F.a("application/octet-stream");
                P requestBody = P.a(media_type, file);

                L.a_2 builder = new L.a_2();
                builder.a(urlString);
                builder.a("POST", requestBody);

                SdkUtils.addAuthHeaders(context, builder, userToken);

                L request = builder.a();

                I client = new I();
                i_2 call = client.a(request);
                Q response = ((K) call).b();
                if(response.b()){
                    SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.DEBUG, "File uploaded", new Object[0]);
                    return true;
                }
                else{
                    SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.DEBUG, "Failed to upload file", new Object[0]);
                }
            }catch (UnknownHostException| UnsupportedEncodingException exception) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.ERROR, "Error: " + exception.getLocalizedMessage(), new Object[0]);
            } catch (Exception e) {
                SdkUtils.logMessage("SdkHttpFunctionProvider", "uploadFile", Log.ERROR, "Other Error: " + e.getLocalizedMessage(), new Object[0]);
            }
            return false;
        }
    }
}
