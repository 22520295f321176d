package com.obvadex.zkad.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import adserver.AdServerStub;

import com.obvadex.TestSupport;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.core.util.EventReporter;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.IhttpCallBack;
import com.obvadex.zkad.managers.ZKAdManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String post(String url, String position) throws Exception {
        List<String> result = new ArrayList<>();
        String params = EventReporter.buildRequestParams(context, new ZkAdRequest(position).setAdCount(2), 0, 0, 4, 2);
        EventReporter.post(url, params, new IhttpCallBack() {
            public void onSuccess(String response) { result.add(response); }
            public void onError(String msg, int code) { result.add(String.valueOf(code)); }
        });
        TestSupport.await(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void requestCarriesItsOwnValuesAndAnswersComeBackParsed() throws Exception {
        AdServerStub server = TestSupport.initEngine();
        JSONObject answer = new JSONObject(post(server.baseUrl(), "req1"));
        assertEquals(2, answer.getJSONArray("data").length());
        JSONObject imp = new JSONObject(server.bodies("/ad").get(server.bodies("/ad").size() - 1)).getJSONObject("imp");
        assertEquals("req1", imp.getString("position"));
        assertEquals(4, imp.getInt("ad_type"));
        assertEquals("2", imp.getString("ads_count"));
    }

    @Test
    public void failuresBecomeErrorCodes() throws Exception {
        AdServerStub server = TestSupport.initEngine();
        assertEquals("10009", post(server.baseUrl(), "fail1"));
        assertEquals("10009", post(server.baseUrl(), "garbage1"));
        assertEquals("10006", post("https://localhost:1/ad", "down1"));

        List<String> errors = new ArrayList<>();
        FeedAdListener listener = new FeedAdListener() {
            public void onAdError(int code, String msg) { errors.add(String.valueOf(code)); }
            public void onAdLoad(List<ZKAdBean> ads) { errors.add("loaded"); }
        };
        ZKAdManager.getInstance().loadFeedAd(context, new ZkAdRequest("empty1"), listener);
        TestSupport.await(() -> errors.size() == 1);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ZKAdManager.getInstance().loadFeedAd(context, new ZkAdRequest("feed0"), listener);
        assertEquals("[10005, 10006]", errors.toString());
    }
}
