/*
 * Reads the current and maximum volume for the voice-call, system, ring, music and alarm streams.
 * Each value is stored as a "current/max" string in a JSON object obtained from Jsonutil.jsons().
 * The object's text then becomes the second argument of one Config named Audio, inside a fresh
 * list named voice.
 */
package com.info.phoneinfo.device;

import android.content.Context;
import android.media.AudioManager;

import com.info.phoneinfo.common.Config;
import com.info.phoneinfo.common.ConfigBase;
import com.info.phoneinfo.common.ConfigList;
import com.info.phoneinfo.util.Jsonutil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Audio {
    static String TAG = "APP";
    Context context;

    public Audio(Context Context) {
        context = Context;
    }

    public ConfigList stoString() throws JSONException {
        ConfigList configList = new ConfigList("voice");
        List<ConfigBase> items = configList.getItems();
        JSONObject jsons = Jsonutil.jsons();
        // The cast relies on AUDIO_SERVICE returning an AudioManager.
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int MaxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int CurrentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        // For example, a current level of 3 and a maximum of 5 are stored as "3/5".
        jsons.put("voice", CurrentVolume + "/" + MaxVolume);

        // The two ints are reused for each following stream; both are read again before each put.
        MaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        CurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // Keys are stored exactly as written, including the comma and the surrounding spaces, so
        // any reader must look them up with the same strings.
        jsons.put(",system ", CurrentVolume + "/" + MaxVolume);

        MaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        CurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        jsons.put(" ring ", CurrentVolume + "/" + MaxVolume);

        MaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        CurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        jsons.put(" music ", CurrentVolume + "/" + MaxVolume);

        MaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        CurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        jsons.put(" alarm ", CurrentVolume + "/" + MaxVolume);
        // All five readings go into this single entry, so the returned list always holds exactly
        // one item.
        items.add(new Config("Audio", jsons.toString()));
        return configList;
    }
}
