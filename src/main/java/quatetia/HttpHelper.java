package quatetia;

import android.util.Base64;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {

    private static HttpHelper instance;

    private OkHttpClient client;

    private HttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Elapsed nanoseconds divided by 1e6 give milliseconds, e.g. 2,500,000 ns
                        // logs as 2.5ms.
                        long t1 = System.nanoTime();
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        long t2 = System.nanoTime();
                        double elapsedMs = (t2 - t1) / 1e6d;
                        EskyLogger.log(String.format(Locale.CHINA,"Received response for %s in %.1fms%n", request.url(), elapsedMs));
                        return response;
                    }
                })
                .build();
    }

    /**
     * Built lazily on first call; the inner null check stops two threads that both passed the
     * outer check from each building a client.
     */
    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }


    // Posts the Base64-encoded content under a random form key and Base64-decodes the reply.
    public String postData(String url, String content) {
        // A failure before the body is read returns the exception message. If Base64 decoding
        // fails, the raw undecoded body is returned instead.
        String result = null;

        try {
            FormBody body = new FormBody.Builder()
                    .addEncoded(randomString(), Base64.encodeToString(content.getBytes(), Base64.DEFAULT))
                    .build();

            Request request = new Request.Builder().url(url).post(body).build();
            Response response = client.newCall(request).execute();
            EskyLogger.log("response: " + response.code());
            if (response.body() != null) {
                result = response.body().string();
                EskyLogger.log("response: " + result);
                result = new String(Base64.decode(result, Base64.DEFAULT));
            }
        } catch (Exception ex) {
            if (result == null) {
                result = ex.getMessage();
            }
        }
        return result;
    }


    public static String randomString() {
        String characters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        // Length is 1 to 16 characters, each chosen from 62 letters and digits; e.g. nextInt(16) =
        // 4 gives 5 characters.
        int length = random.nextInt(16) + 1;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int index = random.nextInt(characters.length());
            sb.append(characters.charAt(index));
        }
        return sb.toString();
    }
}
