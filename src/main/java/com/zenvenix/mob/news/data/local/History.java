/*
 * Records viewed news items in the SQLite table "history", mirrored in memory as a list plus a set
 * of article ids. add skips items whose id is already cached, so each article is stored once.
 * Loading reads every row, then trims the table to about the newest limitRecord rows by id. The
 * trim touches only the database, so the cache keeps the old rows until the next load. Only the
 * DatabaseOpenHelper constructor loads on construction.
 */
package com.zenvenix.mob.news.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.data.database.DatabaseOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class History {
    private List<NewItem> histories = new ArrayList<>();
    private HashSet<Long> idList = new HashSet<>();
    private final DatabaseOpenHelper dbHelper;
    /**
     * Number of rows the trim in limitedDatabase tries to keep.
     */
    private int limitRecord = 50;

    public History(Context context) {
        this.dbHelper = new DatabaseOpenHelper(context);
    }

    public History(DatabaseOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        loadHistoryInDb();
    }

    public void loadHistoryInDb() {
        clearCache();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("history", null, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Log.v("test1", c.getInt(0) + "");
            idList.add(c.getLong(1));
            histories.add(new NewItem(c));
            c.moveToNext();
        }
        // On an empty cursor moveToLast fails and isAfterLast is true, so -1 is passed; with no
        // cached rows the size check then skips the delete.
        c.moveToLast();
        limitedDatabase(!c.isAfterLast() ? c.getInt(0) : -1);
        c.close();
    }

    private void clearCache() {
        histories.clear();
        idList.clear();
    }

    public void truncate() {
        dbHelper.getWritableDatabase().delete("history", null, null);
        clearCache();
    }

    //db > limitRecord, delete rows whose id is more than limitRecord below the newest item
    public void limitedDatabase(int idLastItem) {
        Log.v("test:", histories.size() + ":" + idLastItem);
        // Example: 60 cached rows whose last row has id 120 delete every row with id below 70,
        // keeping ids 70 through 120.
        if (histories.size() > limitRecord) {
            dbHelper.getWritableDatabase().delete("history", "id < ?", new String[]{String.valueOf(idLastItem - limitRecord)});
        }
    }

    public void add(NewItem newItem) {
        // The duplicate check uses only the cache, so if nothing has been loaded yet an id already
        // in the table is inserted again.
        if (!idList.contains(newItem.getId())) {
            histories.add(newItem);
            idList.add(newItem.getId());

            ContentValues values = new ContentValues();
            values.put("idArticle", newItem.getId());
            values.put("catId", newItem.getCategoryId());
            values.put("source", newItem.getSource());
            values.put("timeUp", newItem.getSDate());
            values.put("title", newItem.getTitle());
            values.put("urlImage", newItem.getUrlImage());
            values.put("description", newItem.getDescription());
            values.put("content", newItem.getContent() == null ? null : newItem.getContent().toString());
            values.put("url", newItem.getUrl());
            values.put("isExVideo", newItem.existVideo());
            dbHelper.getWritableDatabase().insert("history", null, values);
        }
    }

    public List<NewItem> getListItemHistory() {
        return histories;
    }
}
