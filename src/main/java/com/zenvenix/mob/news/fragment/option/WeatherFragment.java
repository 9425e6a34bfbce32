/*
 * Shows the current weather and a forecast list for the device's position, using a location stored
 * on BaseActivity or, when none is stored, a one-off network location fix. updateContent fills the
 * two URL templates with latitude and longitude and starts two tasks. LoadWeatherTask writes the
 * current conditions straight into the layout's views, and LoadForecastTask refills itemsForecast
 * for the adapter. getNetworkLocation requests location permission when needed and registers the
 * listener, and onRequestPermissionsResult retries after a grant. The listener's first fix saves
 * the position on the activity, starts both loads and unregisters itself, while the reload button
 * always asks for a new fix.
 */
package com.zenvenix.mob.news.fragment.option;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.base.BaseFragment;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.WeatherItem;
import com.zenvenix.mob.news.data.action.LoadContentAsyncTask;
import com.zenvenix.mob.news.data.action.Request;
import com.zenvenix.mob.news.fragment.adapter.WeatherDayAdpter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherFragment extends BaseFragment {

    /**
     * Adapter over itemsForecast, created once in onCreate.
     */
    private WeatherDayAdpter adapter;
    private List<Item> itemsForecast = new ArrayList<>();
    /**
     * Set by LoadWeatherTask.run to the most recently parsed current-weather item.
     */
    private WeatherItem itemWeather;
    /**
     * One listener instance, created in the constructor, so the object registered for updates is
     * the same one later removed.
     */
    private LocationWeatherNetworkListenner listener;
    /**
     * Assigned on each getNetworkLocation call and cleared after the first fix; onDestroyView
     * unregisters only while it is set.
     */
    private LocationManager locationManager;
    private ProgressBar progressBar;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int RESULT_CODE_lOCATION_GRANTED = 10;
    /**
     * The ##lat## and ##lon## markers are replaced through replaceAll, whose regex treats #
     * literally; for example, lat 10.5 and lon 106.7 become lat=10.5&lon=106.7.
     */
    private static final String urlWeather = "http://api.openweathermap.org/data/2.5/weather?lat=##lat##&lon=##lon##&appid=YOUR_API_KEY";
    /**
     * Uses the same markers as urlWeather; its response is read through the list array.
     */
    private static final String urlForecast = "http://api.openweathermap.org/data/2.5/forecast?lat=##lat##&lon=##lon##&cnt=20&appid=YOUR_API_KEY";
    private String nameFragment="Weather";
    public WeatherFragment() {
        // Created here so the listener already exists before any call to getNetworkLocation or
        // removeUpdates.
        listener = new LocationWeatherNetworkListenner();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameFragment=getContext().getResources().getString(R.string.text_weather);
        // The adapter wraps itemsForecast, which the forecast task refills in place.
        adapter = new WeatherDayAdpter(itemsForecast, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        ImageView bt_reload = view.findViewById(R.id.bt_reload);
        bt_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays visible until the forecast load succeeds or either load fails.
                progressBar.setVisibility(View.VISIBLE);
                // Always asks for a new fix, even when the activity already holds a stored
                // location.
                getNetworkLocation();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.list_weather);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        updateContent();
        ((BaseActivity) getActivity()).setTitleToolbar(nameFragment);
        return view;
    }

    /**
     * With a stored location, both loads start at once and finish independently; without one, it
     * falls back to getNetworkLocation, whose listener starts the same two loads.
     */
    public void updateContent() {
        BaseActivity.Location l = ((BaseActivity) getActivity()).getLocation();
        if (l != null) {
            //load weather info
            String url=urlWeather.replaceAll("##lat##", String.valueOf(l.getLat())).replaceAll("##lon##", String.valueOf(l.getLon()));
            new LoadWeatherTask(url).execute();
            //load forecast
            url=urlForecast.replaceAll("##lat##", String.valueOf(l.getLat())).replaceAll("##lon##", String.valueOf(l.getLon()));
            new LoadForecastTask(url).execute();
        } else {
            getNetworkLocation();
        }

    }

    private class LoadForecastTask extends LoadContentAsyncTask<List<Item>> {
        String url;
        public LoadForecastTask(String url){
            this.url=url;
        }
        @Override
        public List<Item> run() throws Exception {
            // Fetches the body and expects a JSON object with a list array; bad JSON or a missing
            // key throws out of run.
            String s = new Request().getData(url);
            JSONArray json = new JSONObject(s).getJSONArray("list");
            List<Item> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                // Each array element becomes one WeatherItem, built with true as the second
                // argument where the current-weather task passes false.
                list.add(new WeatherItem(json.getJSONObject(i), true));
            }
            return list;
        }

        @Override
        public void onLoadFinish(List<Item> items) {
            // Replaces the forecast rows in place; this is the only success path that hides the
            // progress bar.
            itemsForecast.clear();
            itemsForecast.addAll(items);
            progressBar.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLoadFail() {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private class LoadWeatherTask extends LoadContentAsyncTask<Item> {
        String url;
        public LoadWeatherTask(String url){
            this.url=url;
        }

        @Override
        public Item run() throws Exception {
            String s = new Request().getData(url);
            JSONObject json = new JSONObject(s);
            Log.v("json", json.toString());
            // Keeps the parsed item in itemWeather as well as returning it.
            itemWeather = new WeatherItem(json, false);
            return itemWeather;
        }

        @Override
        public void onLoadFinish(Item item) {
            // Writes straight into the fragment's view, so that view must still exist when the
            // load finishes.
            View v = getView();
            WeatherItem w = (WeatherItem) item;
            ((TextView) v.findViewById(R.id.main_temp)).setText("" + w.getTempMaxCelsius());
            ((TextView) v.findViewById(R.id.region)).setText(w.getLocation());
            ((TextView) v.findViewById(R.id.time_date)).setText(w.getDate());
            ((TextView) v.findViewById(R.id.description)).setText(w.getDes());
            // The temperature, its unit and the reload button become visible only after a
            // successful current-weather load.
            v.findViewById(R.id.main_temp).setVisibility(View.VISIBLE);
            v.findViewById(R.id.unit_temp).setVisibility(View.VISIBLE);
            v.findViewById(R.id.bt_reload).setVisibility(View.VISIBLE);
            // Picasso loads the item's icon URL and scales the image to fit the ImageView.
            Picasso.with(getContext()).load(w.getUrlImage()).fit().into(((ImageView) v.findViewById(R.id.icon)));

        }

        @Override
        public void onLoadFail() {
            // A failed current-weather load hides the progress bar even while the forecast may
            // still be loading.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix that has not arrived yet is no longer wanted; onCreateView asks again.
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.v("location", "r:" + requestCode);
        // Only the location request code is acted on; results for any other code are only logged.
        switch (requestCode) {
            case RESULT_CODE_lOCATION_GRANTED:
                // Both coarse and fine location must be granted, in the order they were requested;
                // a partial grant or a denial registers nothing.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getNetworkLocation();
                }
                break;
            default:
                Log.v("location", "denied");
                break;
        }
    }

    public void getNetworkLocation() {
        try {
            Log.v("location", "reload");
            // Kept in the field so the listener and onDestroyView unregister from the same
            // manager.
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            //check version sdk
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Only coarse location is checked, but both permissions are requested; the fix
                    // is requested again from onRequestPermissionsResult once both are granted.
                    this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, RESULT_CODE_lOCATION_GRANTED);
                } else {
                    // Asks the network provider for updates no more often than every 10000 ms or
                    // 10 m of movement; the listener stops after its first fix anyway.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, listener);
                }
            } else {
                Log.v("location", "request");

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, listener);
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException from requestLocationUpdates, is only
            // logged, and updates stay unregistered.
            e.printStackTrace();
        }
    }

    /**
     * Handles the single location fix: it stores the position and starts the weather and forecast
     * loads.
     */
    private class LocationWeatherNetworkListenner implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            try {
                Log.v("location", "changed");
                // Saved on the activity so that later updateContent calls reuse it without asking
                // for a new fix.
                BaseActivity.Location l = new BaseActivity.Location(location.getLatitude(), location.getLongitude());
                ((BaseActivity) getActivity()).setLocation(l);
                //create url weather
                String url=urlWeather.replaceAll("##lat##", String.valueOf(location.getLatitude())).replaceAll("##lon##", String.valueOf(location.getLongitude()));
                // Both URLs use the same coordinates; this one reads them from the Location and
                // the forecast URL reads them from l.
                new LoadWeatherTask(url).execute();
                //create url forecast
                url=urlForecast.replaceAll("##lat##", String.valueOf(l.getLat())).replaceAll("##lon##", String.valueOf(l.getLon()));
                new LoadForecastTask(url).execute();
                //stop request location updates
                locationManager.removeUpdates(listener);
                // Unregistering after the first fix makes the request one-shot; clearing the field
                // stops onDestroyView from unregistering again, and the next getNetworkLocation
                // fetches the manager anew.
                locationManager = null;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
            // open the location settings when the provider is disabled
            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the system location settings screen through the fragment's startActivity, so
            // the fragment must still be attached.
            startActivity(i);
        }
    }

}
