/*
 * Builds one shared ApiInterface backed by Retrofit, and wraps every call made through it in an
 * interceptor. The interceptor first checks connectivity, then logs the request and any text or
 * JSON response body through CodingMsg. getApi creates the client on its first call and returns
 * the cached instance after that, so the interceptor keeps the Context from that first call.
 * bodyToString renders a request body as text for the logging.
 */
package com.fenrilix.me4uchat.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.NetworkUtil;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Null until the first getApi call builds it, and never reset after that.
     */
    private static ApiInterface inventoryApi = null;
    private static final Retrofit retrofit = null;

    /**
     * Once the proxy exists, ctx is ignored, so later callers cannot change the context the
     * interceptor holds.
     */
    public static ApiInterface getApi(Context ctx) {
        if (inventoryApi == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            LoggingInterceptor logging = new LoggingInterceptor(ctx);
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Both reads and connects may wait up to 180 seconds before the call fails with a
            // timeout.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).connectionSpecs(CollectionsKt.listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).readTimeout(180, TimeUnit.SECONDS).connectTimeout(180, TimeUnit.SECONDS).build();
            // Lenient parsing lets Gson accept slightly malformed JSON from the server instead of
            // failing the call.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
            // Endpoint paths in ApiInterface are resolved against AppConfig.SERVER_URL, and
            // Retrofit requires that base URL to end with a slash.
            inventoryApi = retrofit.create(ApiInterface.class);
        }
        return inventoryApi;
    }

    /**
     * Writes the body of a rebuilt request into an okio Buffer and decodes it as UTF-8. A request
     * with no body, such as a GET, yields the fixed text "image". A write failure yields "did not
     * work" instead of throwing.
     */
    public static String bodyToString(final Request request) {

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            if (copy.body() != null)
                copy.body().writeTo(buffer);
            else return "image";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public static class LoggingInterceptor implements Interceptor {
        private final Context mContext;

        public LoggingInterceptor(Context context) {
            this.mContext = context;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // This check runs before the chain proceeds, so an offline device fails the call with
            // NoConnectivityException and nothing is sent.
            if (!NetworkUtil.isOnline(mContext)) {

                throw new NoConnectivityException();
            }

            Request request = chain.request();

            long t1 = System.nanoTime();
            String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers());

            String json = "";
            if (request.method().compareToIgnoreCase("post") == 0) {
                json = bodyToString(request);
            }
            // Every request is logged with its URL and body text, whatever its method.
            CodingMsg.l("request: " + request.url() + "\n" + bodyToString(request));
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers());

            // Only text and JSON bodies are logged; others are passed on untouched so they can stream.
            MediaType contentType = response.body().contentType();
            // For example, Content-Type "application/json; charset=utf-8" has subtype json and is
            // logged, while "image/png" returns here.
            if (contentType == null || !("text".equals(contentType.type()) || contentType.subtype().contains("json"))) {
                return response;
            }

            // string() reads the whole body into memory and closes it, so a large text reply is
            // held in full before the caller sees it.
            String responseString = response.body().string();

            CodingMsg.l("response: " + "\n" + responseString);

            // the body was consumed above, so hand on a fresh copy
            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), responseString))
                    .build();
        }
    }

}
