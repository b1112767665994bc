/*
 * Downloads a chat masking word list when the module registry reports the feature ready, and
 * routes each outgoing chat message through a local filter to one of two caller-supplied
 * callbacks. On readiness, a config URL is fetched, and a file is downloaded to the cache
 * directory only when the advertised version differs from the one last saved. The chosen callback
 * depends on a shared `blocked` flag. That flag is refreshed asynchronously by a report request
 * sent with each message. `setChatMessageMaskingCallback` must run before `chatMessageMasking`,
 * because the callbacks are used without a null check.
 */
package com.quatetia.wordsmasking;

import android.text.TextUtils;
import android.widget.Toast;

import com.quatetia.sdk.network.HttpRequest;

import quatetia.AppContextHolder;
import quatetia.FileDownloader;
import quatetia.HttpResponseListener;
import quatetia.ModuleLoadAdapter;
import quatetia.ModuleLoadListener;
import quatetia.ModuleRegistry;
import quatetia.ChatMaskFilter;
import quatetia.ConfigStore;
import quatetia.ThreadUtils;
import quatetia.HttpRequests;
import quatetia.EskyLogger;

import java.io.File;

import org.json.JSONObject;

public class WordsMasking {

    /**
     * True once callbacks are registered. It also suppresses the missing-feature toast in
     * `onUnavailable`.
     */
    public static boolean isSetChatMasking;

    /**
     * Receives the filtered text when `blocked` is false.
     */
    private static ChatMaskingFilterCallback chatMaskingFilterCallback;

    /**
     * Receives the filtered text when `blocked` is true.
     */
    private static ChatMaskingShieldCallback chatMaskingShieldCallback;

    /**
     * Written from the report response callback and read on the next `chatMessageMasking` call, so
     * it reflects the verdict from an earlier report.
     */
    private static boolean blocked;

    static {
        // Registering in the static initializer ties the readiness listener to class
        // initialization, which happens on first use of any static member,
        // `setChatMessageMaskingCallback` included.
        ModuleRegistry.getInstance().register(new ModuleLoadListener() {
            @Override
            public void onReady() {
                EskyLogger.log("Start download word mask json file");
                // The two-argument lookup with a null default detects an absent key and stops
                // early, before the single-argument read below.
                if (ConfigStore.getString("CSAMessageWord", null) == null) {
                    return;
                }
                String messageMasking = ConfigStore.getString("CSAMessageWord");
                // Only values starting with "http" are treated as a fetchable info URL; anything
                // else skips the download entirely.
                if (!TextUtils.isEmpty(messageMasking) && messageMasking.startsWith("http")) {
                    HttpRequest httpRequest = HttpRequests.get(messageMasking);
                    httpRequest.setListener(new HttpResponseListener() {
                        @Override
                        public void onStart(HttpRequest httpRequest) {

                        }

                        @Override
                        public void onSuccess(HttpRequest httpRequest, JSONObject response) {
                            if (response.optInt("resultCode") == 200 && response.optJSONObject("data") != null) {
                                JSONObject dataObject = response.optJSONObject("data");
                                String url = dataObject.optString("url");
                                final String version = dataObject.optString("version");
                                // The saved version changes only after a successful download, so a
                                // failed download leaves it unchanged and the next readiness event
                                // tries again.
                                if (!ConfigStore.getString("downloadMaskWorkJsonVersion", "").equals(version)) {
                                    downloadFile(url, version);
                                }
                            } else {
                                EskyLogger.log("error getting chat mask words info");
                            }
                        }

                        @Override
                        public void onError(HttpRequest httpRequest, Exception exception) {

                        }
                    });
                    httpRequest.start();
                }
            }

            @Override
            public void onUnavailable() {
                // Once callbacks are registered, the warning is not shown.
                if (isSetChatMasking) {
                    return;
                }
                // A Toast must be shown from the Android main thread, so the call is posted there.
                // The text warns that masking has not been integrated.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContextHolder.getContext(),
                                "请注意，没有接入屏蔽词功能。集成屏蔽词后此通知即消失", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        ModuleRegistry.getInstance().register(new ModuleLoadAdapter() {
        });
        // This runs after both registrations, at the end of class initialization, so the flag
        // starts false until callbacks are set.
        isSetChatMasking = false;
    }

    /**
     * Saves the file as `words_mask.txt` in the app cache directory and records `version` only in
     * `onSuccess`, which keeps the version check above in step with the file actually on disk.
     */
    private static void downloadFile(String resourceUrl, final String version) {
        FileDownloader.getInstance().download(resourceUrl,
                AppContextHolder.getContext().getCacheDir().getAbsolutePath(),
                "words_mask.txt",
                new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        EskyLogger.log("Download work mask json file success");
                        ConfigStore.putString("downloadMaskWorkJsonVersion", version);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        EskyLogger.log("Download work mask json file unsuccessfully： " + e.getMessage());
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }


    /**
     * Must be called before `chatMessageMasking`, or the callback dereference there fails. A later
     * call replaces both callbacks.
     */
    public static void setChatMessageMaskingCallback(ChatMaskingFilterCallback filterCallback, ChatMaskingShieldCallback shieldCallback) {
        isSetChatMasking = true;
        chatMaskingFilterCallback = filterCallback;
        chatMaskingShieldCallback = shieldCallback;
    }

    /**
     * Posts the raw message to the report URL, if one is configured, then filters the message
     * locally and hands the result to one callback at once, without waiting for the report reply.
     */
    public static void chatMessageMasking(String message) {
        String messageReport = ConfigStore.getString("CSAMessageReport");
        if (!TextUtils.isEmpty(messageReport)) {
            HttpRequest httpRequest = HttpRequests.post(messageReport, message);
            httpRequest.setListener(new HttpResponseListener() {
                @Override
                public void onStart(HttpRequest httpRequest) {

                }

                @Override
                public void onSuccess(HttpRequest httpRequest, JSONObject response) {
                    // answered asynchronously, so the state applies to later messages
                    if (response.optInt("resultCode") == 200 && response.optJSONObject("data") != null) {
                        // A value of 1 sets `blocked`, and any other value clears it. A reply
                        // without `resultCode` 200 and a `data` object leaves the previous state
                        // unchanged.
                        blocked = 1 == response.optJSONObject("data").optInt("disable");
                    }
                }

                @Override
                public void onError(HttpRequest httpRequest, Exception exception) {

                }
            });

            httpRequest.start();
        }
        // Both callbacks receive the filtered text, never the raw message.
        String actuallyMessage = ChatMaskFilter.getInstance().filter(message);

        // This decision uses the flag as last set by an earlier reply. On the first message it is
        // still false, so the filter callback runs.
        if (blocked) {
            chatMaskingShieldCallback.OnShielded(actuallyMessage);
        } else {
            chatMaskingFilterCallback.OnFiltered(actuallyMessage);
        }
    }
}
