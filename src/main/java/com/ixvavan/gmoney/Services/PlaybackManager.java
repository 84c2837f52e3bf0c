/*
 * Saves the playlist as a JSON array of mix objects and the track index, and reads them back on
 * demand. Each mix is stored as four string fields, and loadPlaylist builds new Mix objects from
 * them, so callers get fresh instances rather than the ones they saved. Writes use apply, which
 * updates the in-memory values at once and writes to disk in the background.
 */
package com.ixvavan.gmoney.Services;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavan.gmoney.Mix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps MusicPlayerService's playlist (as JSON) and current track index in a preferences file of
 * its own, so they outlive a service restart.
 */
public class PlaybackManager {

    private static final String PLAYLIST = "playlist";
    private static final String TRACK_INDEX = "track_index";

    private final SharedPreferences preferences;

    public PlaybackManager(Context context) {
        // One private preferences file holds both keys, which clearPlaylist relies on.
        preferences = context.getSharedPreferences("com.ixvavan.gmoney.PLAYBACK", Context.MODE_PRIVATE);
    }

    public void setMixes(ArrayList<Mix> mixes) {
        JSONArray array = new JSONArray();
        try {
            for (Mix mix : mixes) {
                // JSONObject.put with a null value stores no key, so a null field comes back as
                // null through optString's fallback.
                array.put(new JSONObject()
                        .put("mixId", mix.getMixId())
                        .put("imageUrl", mix.getImageUrl())
                        .put("title", mix.getTitle())
                        .put("date", mix.getDate()));
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
        // Replaces the whole stored list; an empty input stores [].
        preferences.edit().putString(PLAYLIST, array.toString()).apply();
    }

    public ArrayList<Mix> loadPlaylist() {
        ArrayList<Mix> mixes = new ArrayList<>();
        try {
            // A missing key defaults to [], giving an empty list; stored text that is not an array
            // of objects ends in IllegalStateException.
            JSONArray array = new JSONArray(preferences.getString(PLAYLIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Mix mix = new Mix();
                mix.setMixId(obj.optString("mixId", null));
                mix.setImageUrl(obj.optString("imageUrl", null));
                mix.setTitle(obj.optString("title", null));
                mix.setDate(obj.optString("date", null));
                mixes.add(mix);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return mixes;
    }

    public void storeTrackIndex(int index) {
        preferences.edit().putInt(TRACK_INDEX, index).apply();
    }

    public int loadTrackIndex() {
        // -1 means no index has been stored, or clearPlaylist has run since.
        return preferences.getInt(TRACK_INDEX, -1);
    }

    public void clearPlaylist() {
        // clear() empties the whole file, so the track index goes along with the playlist.
        preferences.edit().clear().apply();
    }
}
