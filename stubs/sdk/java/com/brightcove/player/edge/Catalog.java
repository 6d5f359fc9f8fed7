package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;

/**
 * Stand-in for the Brightcove SDK's catalog (the SDK is not served). Like the SDK it asks the
 * playback API for a video or a playlist by id, with the account and policy key, off the main
 * thread, and answers on the main thread. The API here is the stand-in server's; baseUrl is the
 * setting that names it.
 */
public class Catalog {
    public static String baseUrl = "http://127.0.0.1:8077/playback/v1";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitterImpl eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        fetch("/videos/" + videoId, json -> listener.onVideo(Video.fromJson(json)), listener::onError);
    }

    public void findPlaylistByID(String playlistId, Map<String, String> headers, Map<String, String> queryParameters,
                                 PlaylistListener listener) {
        StringBuilder path = new StringBuilder("/playlists/").append(playlistId).append('?');
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            path.append(parameter.getKey()).append('=').append(URLEncoder.encode(parameter.getValue())).append('&');
        }
        fetch(path.toString(), json -> listener.onPlaylist(Playlist.fromJson(json)), listener::onError);
    }

    private void fetch(String path, Consumer<JSONObject> onResult, Consumer<String> onError) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/accounts/" + accountId + path)
                        .openConnection();
                connection.setRequestProperty("BCOV-POLICY", policyKey);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
                }
                try (InputStream in = connection.getInputStream()) {
                    JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    MAIN.post(() -> onResult.accept(json));
                }
            } catch (IOException | JSONException e) {
                MAIN.post(() -> onError.accept(e.getMessage()));
            }
        }).start();
    }
}
