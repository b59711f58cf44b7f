/*
 * Finds the device's last known position and turns it into a stored address. requestLocation picks
 * a provider, checks location permission and hands the location to a background thread. That
 * thread calls the Baidu reverse geocoder over HTTP, strips the JSONP wrapper, parses the result
 * into a LocationModel and saves it as JSON in SpCache. Nothing is returned to the caller; the
 * result is visible only through that cache entry.
 */
package com.fendanix.hiione.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.ui.model.LocationModel;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
    public static void requestLocation(Context c) {
        LocationManager lm = (LocationManager) MyApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        // Chosen before the permission check; null when neither the network nor the GPS provider
        // is enabled.
        final String provider = bestProvider(lm);
        // Returns silently unless at least one of fine or coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(c,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (!TextUtils.isEmpty(provider)) {
            // Uses only the cached fix and requests no fresh update, so a device with no prior fix
            // stores nothing.
            final Location loc = lm.getLastKnownLocation(provider);
            if (loc != null) {
                // The geocoding request is synchronous, so it runs off the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reverseGeocode(loc);
                    }
                }).start();
            }
        }
    }
    private static void reverseGeocode(Location location) {
        // String concatenation uses Double.toString, so latitude 31.2 and longitude 121.5 give
        // location=31.2,121.5 in the query.
        String latitude = location.getLatitude() + "";
        String longitude = location.getLongitude() + "";
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&callback=renderReverse&location="
                + latitude + "," + longitude + "&output=json&pois=0";
        Response response = null;
        String json = null;
        try {
            response = OkHttpUtils.get(url).execute();
            // Any non-200 status leaves json null, so nothing is parsed or cached.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                json = response.body().string();
            }
            response.close();
            if (!TextUtils.isEmpty(json)) {
                Log.log("location", json);
                SpCache.put("SP_HIIONE_LOCATION_KEY",  GsonUtils.toJson(parseAddress(json)));
            }
        } catch (Exception e) {
            // Network, I/O and JSON parsing failures all end here.
            e.printStackTrace();
        }
    }



    private static LocationModel parseAddress(String json) throws JSONException {
        // 去掉 JSONP 回调包装
        json = json.replace("renderReverse&&renderReverse", "");
        json = json.replace("(", "");
        json = json.replace(")", "");
        JSONObject jsonObject = new JSONObject(json);
        JSONObject resultObj = jsonObject.getJSONObject("result");
        String address = resultObj.getString("formatted_address");
        // The sematic_description field is what gets stored as the city.
        String city = resultObj.getString("sematic_description");

        JSONObject location = resultObj.getJSONObject("location");

        double lng = location.getDouble("lng");
        double lat = location.getDouble("lat");
        LocationModel locationModel=new LocationModel();
        locationModel.setCity(city);
        locationModel.setLat(lat);
        locationModel.setLng(lng);
        locationModel.setAddress(address);
        Log.log("location", address + " " + city);
        return locationModel;
    }
    /**
     * 获取location provider
     */
    private static String bestProvider(LocationManager locationManager) {
        // Only enabled providers are listed; the network provider is preferred over GPS.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }
}
