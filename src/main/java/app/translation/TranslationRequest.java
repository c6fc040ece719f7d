/*
 * Builds a GET URL from the api address with query parameters sl, tl and q, then runs the call on
 * a new thread through the one shared OkHttpClient. A successful body is turned into text by
 * parse. The outcome, a translation or a failure cause, is posted to the main looper, and callback
 * is only read there.
 */
package app.translation;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one translation request in the background as soon as it is built. The answer reaches
 * callback on the main thread, so a callback set right after construction is in time.
 */
public class TranslationRequest {
    public static final OkHttpClient client = new OkHttpClient();
    public TranslationCallback callback;

    public interface TranslationCallback {
        void onSuccess(String translation);

        void onFailure(String cause);
    }

    public TranslationRequest(String source, String target, String text, String api) {
        // The builder encodes the query values, so text may hold spaces or symbols; HttpUrl.get
        // throws on the calling thread if api is not an http or https URL.
        HttpUrl url = HttpUrl.get(api).newBuilder()
                .addQueryParameter("sl", source)
                .addQueryParameter("tl", target)
                .addQueryParameter("q", text)
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String translation = null;
                String cause;
                // try-with-resources closes the response whether parsing succeeds or throws.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx status leaves translation null, so the failure cause is the
                    // status, for example "HTTP 503"; an exception from the call or from parse
                    // replaces it with the exception text.
                    cause = "HTTP " + response.code();
                    if (response.isSuccessful()) {
                        translation = parse(response.body().string());
                    }
                } catch (Exception e) {
                    cause = e.toString();
                }
                // Copied into final locals so the main-thread runnable can capture them.
                final String result = translation;
                final String error = cause;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // callback must be non-null by the time this posted runnable runs.
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(error);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The answer is [[["part", "original"], ...], ...]: the translation is its parts joined.
     */
    public static String parse(String body) {
        // Example: [[["Hola","Hello"],[" mundo"," world"]]] gives "Hola mundo"; only the first
        // element of the outer array is read.
        StringBuilder translation = new StringBuilder();
        for (JsonElement part : JsonParser.parseString(body).getAsJsonArray().get(0).getAsJsonArray()) {
            translation.append(part.getAsJsonArray().get(0).getAsString());
        }
        return translation.toString();
    }
}
