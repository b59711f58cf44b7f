/*
 * Refreshes the cached start-page image on the IntentService worker thread. It posts device
 * details and any cached location to the server and reads a JSON reply whose "body" holds
 * andVerNum and andImgPath. These are compared with the version and local file path kept in
 * SpCache. A zero version or empty path clears the cached image, while a new version or missing
 * file triggers a blocking Glide download whose file path is stored. Any exception is printed and
 * ends the run, leaving the remaining cached values unchanged.
 */
package com.fendanix.hiione.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.ui.model.LocationModel;
import com.fendanix.hiione.utils.AppUtils;
import com.fendanix.hiione.utils.DeviceUuidUtils;
import com.fendanix.hiione.utils.GsonUtils;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.SpCache;

import java.io.File;
import java.net.HttpURLConnection;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * @description: 启动页图片下载
 */
public class StartPageDownloadService extends IntentService {

    private final String logTag = "StartPageDownloadService";

    public StartPageDownloadService() {
        super("StartPageDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        fetchStartPage();
        stopSelf();
    }

    private void fetchStartPage() {
        try {
            // Without a cached location, empty strings are sent for location, latitude and
            // longitude.
            String location = "", lat = "", lng = "";
            LocationModel cachedLocation = getCachedLocation();
            if (cachedLocation != null) {
                location = cachedLocation.getAddress();
                lat = String.valueOf(cachedLocation.getLat());
                lng = String.valueOf(cachedLocation.getLng());
            }
            String mobileBrand = Build.MODEL;
            String systemVersion = Build.VERSION.RELEASE;
            String deviceNumber = DeviceUuidUtils.getDeviceUuid(MyApplication.getAppContext());
            String appVersion = AppUtils.getVersionName(MyApplication.getAppContext());
            Response response = OkHttpUtils.post("https://message.startpage.example/startPageImg").headers("User-Agent", "hiione/" + AppUtils.getVersionName(MyApplication.getAppContext()))
                    .params("longitude", lng).params("latitude", lat).params("location", location)
                    .params("mobileBrand", mobileBrand).params("systemVersion", systemVersion).params("deviceNumber", deviceNumber)
                    .params("appVersion", appVersion).execute();
            String json = null;
            // Only an HTTP 200 response has its body read; any other status leaves json null, and
            // the parsing below is skipped.
            if (response != null && response.code() == HttpURLConnection.HTTP_OK) json = response.body().string();
            response.close();
            if (!TextUtils.isEmpty(json)) {
                Log.log(logTag, "json:" + json);
                JSONObject jsonObject = new JSONObject(json);
                // optInt returns 0 when "code" is absent, so a reply without a code is handled
                // like a success.
                if (jsonObject.optInt("code") == 0) {
                    String body = jsonObject.getString("body");
                    // "body" is a JSON string nested inside the reply, so it is parsed a second
                    // time.
                    jsonObject = new JSONObject(body);
                    int verNum = jsonObject.optInt("andVerNum");
                    String imgNet = jsonObject.getString("andImgPath");
                    int imgSp = SpCache.getInt("sp_hiione_startpage_version_key", 0);
                    String imgPath = SpCache.getString("sp_hiione_startpage_url_key", "");
                    // A zero version or missing image path means no start image: the old file and
                    // its path key are removed, and the version is still stored.
                    if (verNum == 0 || TextUtils.isEmpty(imgNet)) {
                        SpCache.putInt("sp_hiione_startpage_version_key", verNum);
                        if (!TextUtils.isEmpty(imgPath)) new File(imgPath).delete();
                        SpCache.remove("sp_hiione_startpage_url_key");
                    } else if (verNum != imgSp || TextUtils.isEmpty(imgPath) || !new File(imgPath).exists()) {
                        // get() blocks until Glide has the file in its disk cache, which is
                        // allowed here because onHandleIntent runs off the main thread; the stored
                        // path points into that cache.
                        File target = Glide.with(this).load(imgNet).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        SpCache.putString("sp_hiione_startpage_url_key", target.getAbsolutePath());
                        SpCache.putInt("sp_hiione_startpage_version_key", verNum);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LocationModel getCachedLocation() {
        // Reads the last location saved as JSON under this key; an empty value means no location
        // is known.
        String json = SpCache.getString("SP_HIIONE_LOCATION_KEY", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return GsonUtils.fromJson(json, LocationModel.class);
        }
    }
}
