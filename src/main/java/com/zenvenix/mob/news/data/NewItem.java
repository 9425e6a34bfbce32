/*
 * Holds a news article built from a database row, a Parcel or a JSON object. Its time is shown two
 * ways: SDate holds the date, and timeUp holds only the time for items from the current day,
 * otherwise date and time. writeToParcel writes fields in the exact order the Parcel constructor
 * reads them, so the two must change together. tExit is filled only from JSON and is not
 * parcelled, so a parcelled copy falls back to 1.
 */
package com.zenvenix.mob.news.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewItem extends Item implements Parcelable {
	
	private long id;

	private int categoryId;

	private String source;

	private String timeUp;

	private String SDate;

	private String title;

	private String urlImage;

	private String description;
	
	private JSONArray content;
	
	public int isExistVideo;

	/**
	 * Defaults to 1; only the JSON key "te" changes it.
	 */
	private int tExit = 1;

	public int gettExit() {
		return tExit;
	}

	public void settExit(int tExit) {
		this.tExit = tExit;
	}

	private String url;
	public NewItem(){
        super(1);
	}

    /**
     * Reads columns by index: 1 through 7 go into id through description, with column 4 used for
     * both timeUp and SDate. Column 9 is the url, 8 the content JSON text and 10 the video flag;
     * column 0 is not read. If the content fails to parse, the error is logged and content stays
     * null.
     */
    public NewItem(Cursor cursor) {
        setType(1);
        this.id = cursor.getLong(1);
        this.categoryId = cursor.getInt(2);
        this.source = cursor.getString(3);
        this.timeUp = cursor.getString(4);
        this.SDate = cursor.getString(4);
        this.title = cursor.getString(5);
        this.urlImage = cursor.getString(6);
        this.description = cursor.getString(7);
        this.url = cursor.getString(9);
        try {
        	this.content = new JSONArray(cursor.getString(8));
        } catch (Exception e) {
        	Log.e("recomend O", e.getMessage());
        }
        this.isExistVideo = cursor.getInt(10);
    }

    /**
     * Must read in writeToParcel's order. If parsing the content string throws, including for the
     * null written when there was no array, the error is caught and content stays null.
     */
    public NewItem(Parcel p){
        setType(1);
        this.id = p.readLong();
        this.categoryId = p.readInt();
        this.source = p.readString();
        this.timeUp = p.readString();
        this.SDate = p.readString();
        this.title = p.readString();
        this.urlImage = p.readString();
        this.description = p.readString();
        this.url = p.readString();
        try {
        	this.content = new JSONArray(p.readString());
        } catch (Exception e) {
        	Log.e("recomend O", e.getMessage());
        }
        this.isExistVideo = p.readInt();
    }

    /**
     * Each key is read only when present and not null, so absent keys leave the defaults: 0, null,
     * or 1 for tExit. tmU is epoch milliseconds; a value at 09:30 today gives timeUp "09:30", and
     * one from an earlier day gives the "dd/MM/yyyy - HH:mm" form. A non-numeric id or tmU makes
     * getLong throw JSONException.
     */
    public NewItem(JSONObject jsonObject) throws JSONException {
        setType(1);
        if (!jsonObject.isNull("id")) {this.id = jsonObject.getLong("id");}
        if (!jsonObject.isNull("ctgId")) this.categoryId = jsonObject.getInt("ctgId");
        if (!jsonObject.isNull("src")) this.source = jsonObject.getString("src");
        if (!jsonObject.isNull("tmU")) {
            long t = jsonObject.getLong("tmU");
            this.timeUp = parseDate(t);
            SimpleDateFormat  dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            this.SDate = dateFormat.format(new Date(t));
        }
        if (!jsonObject.isNull("tte")) this.title = jsonObject.getString("tte").trim();
        if (!jsonObject.isNull("img")) this.urlImage = jsonObject.getString("img");
        if (!jsonObject.isNull("dst")) this.description = jsonObject.getString("dst");
        if (!jsonObject.isNull("ctn")) this.content = jsonObject.getJSONArray("ctn");
        if (!jsonObject.isNull("url")) this.url = jsonObject.getString("url");
        if (!jsonObject.isNull("v_exist")) this.isExistVideo = jsonObject.getInt("v_exist");
    	if (!jsonObject.isNull("te")) this.tExit = jsonObject.getInt("te");
    }

    /**
     * Items at or after timeStartOfDay get hours and minutes only; earlier ones get the date as
     * well. Both formats use the default time zone.
     */
    private String parseDate(long timeItem) {

        String timeString = "";
        if (timeItem >= timeStartOfDay) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

            timeString = dateFormat.format(new Date(timeItem));

        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

            timeString = dateFormat.format(new Date(timeItem));
        }
        return timeString;
    }



    /**
     * 86,400,000 milliseconds in one day.
     */
    private static final long timeDay = (24 * 60 * 60 * 1000);

    /**
     * Computed once when the class loads: the local midnight of that day, from the current time
     * plus the zone's raw offset, floored to a multiple of 86,400,000, less the offset again. It
     * does not move while the process runs.
     */
    private static final long timeStartOfDay = (System.currentTimeMillis() +  TimeZone
            .getDefault().getRawOffset()) / timeDay * timeDay - TimeZone.getDefault().getRawOffset();





    public long getId() {
		return id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getDescription() {
		return description;
	}



	public String getUrlImage() {
		return urlImage;
	}

	public String getTitle() {
		return title;
	}

	public String getTimeUp() {
		return timeUp;
	}

	public String getSDate() {
		return SDate;
	}

	public String getSource() {
		return source;
	}

	public JSONArray getContent() {
		return content;
	}
	
	/**
	 * True only for the value 1; existVideo returns the raw number.
	 */
	public boolean isExistVideo() {
		return isExistVideo == 1;
	}

	public int existVideo() {
		return isExistVideo;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(categoryId);
		dest.writeString(source);
		dest.writeString(timeUp);
		dest.writeString(SDate);
		dest.writeString(title);
		dest.writeString(urlImage);
		dest.writeString(description);
		dest.writeString(url);
		// A missing array is written as a null string, which the Parcel constructor fails to parse
		// and so leaves content null.
		dest.writeString(content == null ? null : content.toString());
		dest.writeInt(isExistVideo);
	}

	public static final Parcelable.Creator<NewItem> CREATOR = new Parcelable.Creator<NewItem>(){
		@Override
		public NewItem createFromParcel(Parcel source) {
			return new NewItem(source);
		}

		@Override
		public NewItem[] newArray(int size) {
			return new NewItem[size];
		}
	};
}
