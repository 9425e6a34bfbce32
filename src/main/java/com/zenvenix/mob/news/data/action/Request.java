/*
 * Fetches news JSON over HTTP GET and turns each entry of its "news" array into a NewItem, adding
 * AdsItem markers at the positions listed in AdsConfig.adsPostArray. getItems needs the Tab from
 * one constructor and getRecommendCategory needs the format string from another; the other methods
 * take what they need from a Config or an argument. countItem persists across calls on one
 * instance, so ad positions continue from page to page until position 0 resets it to 1. getResult
 * returns null for any non-200 status, which the callers turn into an empty list, null or an empty
 * string.
 */
package com.zenvenix.mob.news.data.action;

import android.util.Log;

import com.zenvenix.mob.news.config.AdsConfig;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.config.Tab;
import com.zenvenix.mob.news.data.AdsItem;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	private Tab tab;

	/**
	 * Running 1-based count of news items across the pages of this instance, compared against the
	 * ad positions.
	 */
	private int countItem = 1;

	private String urlRecommand;

	private final String USER_AGENT = "Mozilla/5.0";

	public Request(Tab tab) {
		this.tab = tab;
	}

	public Request(String urlRecommand) {
		this.urlRecommand = urlRecommand;
	}

	public Request() {}

	public List<Item> getItems(int position)throws Exception {

		List<Item> list = new ArrayList<>();

		if (position == 0) countItem = 1;
		// The page offset is position rounded down to a multiple of 10: position 27 gives 20.
		String url = tab.link(10 * (position / 10));

		Log.v("content", url);

		BufferedReader readerData = getResult(url);
		StringBuilder response = new StringBuilder();
		//Get ads positions
		HashSet<Integer> adsPositionAllow = new HashSet<>();
		// Entries that aren't integers are logged and skipped, so "3,x,12" allows 3 and 12.
		String[] adsPostString = AdsConfig.adsPostArray.split(",");
		for (String ads : adsPostString) {
			try {
				adsPositionAllow.add(Integer.parseInt(ads));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		if (readerData != null) {
			String inputLine;
			while ((inputLine = readerData.readLine()) != null) {
				response.append(inputLine);
			}
			readerData.close();
			// The body is read line by line and joined without separators before parsing; a
			// missing "news" key throws JSONException.
			JSONArray jsonNews = new JSONObject(response.toString()).getJSONArray("news");
			//News items
			for (int i = 0; i < jsonNews.length(); i++) {
				list.add(parse(jsonNews.getJSONObject(i)));
				//Append ads at configured positions
				if (adsPositionAllow.contains(countItem)) {
					list.add(new AdsItem());
				}
				countItem++;
			}
		}
		return list;
	}

	public List<Item> getStreamNewsItem(Config config, int position)throws Exception {
		List<Item> list = new ArrayList<>();

		if (position == 0) countItem = 1;
		String url = String.format(config.getUrlStreamHost(), 10 * (position / 10));

		BufferedReader readerData = getResult(url);
		StringBuilder response = new StringBuilder();
		//Get ads positions
		HashSet<Integer> adsPositionAllow = new HashSet<>();
		String[] adsPostString = AdsConfig.adsPostArray.split(",");
		for (String ads : adsPostString) {
			try {
				adsPositionAllow.add(Integer.parseInt(ads));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		if (readerData != null) {
			String inputLine;
			while ((inputLine = readerData.readLine()) != null) {
				response.append(inputLine);
			}
			readerData.close();
			JSONArray jsonNews = new JSONObject(response.toString()).getJSONArray("news");
			//News items
			for (int i = 0; i < jsonNews.length(); i++) {
				//Append ads at configured positions
				if (adsPositionAllow.contains(countItem)) {
					list.add(new AdsItem());
				}
				countItem++;
				list.add(parse(jsonNews.getJSONObject(i)));
			}
		}
		return list;
	}

	/**
	 * Get recommend items
	 * @param catId : Category of the recommended items.
	 * @return List item recommend
	 * @throws Exception
	 */
	public List<Item> getRecommendCategory(int catId)throws Exception{
		List<Item> list = new ArrayList<>();

		// urlRecommand is a format string that receives the category id.
		String url = String.format(urlRecommand, catId);

		Log.v("content", url);

		BufferedReader readerData = getResult(url);
		StringBuilder response = new StringBuilder();
		int position = 0;
		if (readerData != null) {
			String inputLine;
			while ((inputLine = readerData.readLine()) != null) {
				response.append(inputLine);
			}
			readerData.close();
			JSONArray jsonNews = new JSONObject(response.toString()).getJSONArray("news");
			//News items
			for (int i = 0; i < jsonNews.length(); i++) {
				list.add(parse(jsonNews.getJSONObject(i)));
				position++;
			}
		}
		//Append one ad when there are more than 8 items
		if (position > 8) {
			// The ad goes at index 5, the sixth slot, and only when more than 8 items arrived, so
			// that index always exists.
			list.add(5, new AdsItem());
		}

		return list;
	}

	public Item getDetailItem(Config config, String url)throws Exception {

		// The given url is placed into the config's detail format string.
		String newUrl = String.format(config.getUrlDetail(), url);

		BufferedReader readerData = getResult(newUrl);
		StringBuilder response = new StringBuilder();


		if (readerData != null) {
			String inputLine;
			while ((inputLine = readerData.readLine()) != null) {
				response.append(inputLine);
			}
			readerData.close();

			// Unlike the list methods, the whole response is one article object, not a news array.
			return parse(new JSONObject(response.toString()));
		}
		return null;

	}

	public BufferedReader getResult(String url)throws Exception {
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", USER_AGENT);
		// Only the connect timeout, 20 seconds, is set; reading the status code below sends the
		// request.
		con.setConnectTimeout(20000);
		if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// The caller receives the connection's stream and closes the reader once it has read
			// it.
			return new BufferedReader(new InputStreamReader(con.getInputStream()));
		}
		return null;
	}

	private Item parse(JSONObject jsonObject) throws JSONException {
		return  new NewItem(jsonObject);
	}
	
	/**
	 * Returns the body with its line breaks dropped, since readLine strips them; a non-200
	 * response gives an empty string.
	 */
	public String getData(String url) throws Exception {

		BufferedReader readerData = getResult(url);
		StringBuilder response = new StringBuilder();

		if (readerData != null) {
			String inputLine;
			while ((inputLine = readerData.readLine()) != null) {
				response.append(inputLine);
			}
			readerData.close();
		}
		return response.toString();

	}

}
