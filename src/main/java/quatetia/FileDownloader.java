package quatetia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file on a background thread with HttpHelper's client.
 */
public class FileDownloader {
    private static final FileDownloader instance = new FileDownloader();

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailure(Exception e);

        void onProgress(int progress);
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    public void download(final String url, final String dir, final String name, final DownloadCallback callback) {
        new Thread(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = HttpHelper.getInstance().getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                ResponseBody body = response.body();
                long total = body.contentLength();
                File file = new File(dir, name);
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) callback.onProgress((int) (done * 100 / total));
                    }
                }
                callback.onSuccess(file);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        }, "quatetia-download").start();
    }
}
