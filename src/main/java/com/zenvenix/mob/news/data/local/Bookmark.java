/*
 * Keeps bookmarked news items in the SQLite table "bookmark" and mirrors them in memory as a list
 * plus a set of article ids for quick membership checks. The DatabaseOpenHelper constructor fills
 * this cache at once, while the Context constructor leaves it empty until loadBookmarkInDb is
 * called. Adding writes to both the cache and the table; removing deletes from the table and then
 * reloads the whole cache so the two match.
 */
package com.zenvenix.mob.news.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.data.database.DatabaseOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Bookmark {
    private List<NewItem> bookmarks = new ArrayList<>();
    private HashSet<Long> idList = new HashSet<>();
    private final DatabaseOpenHelper dbHelper;

    public Bookmark(Context context) {
        this.dbHelper = new DatabaseOpenHelper(context);
    }

    public Bookmark(DatabaseOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        loadBookmarkInDb();
    }

    /**
     * Rebuilds both caches from every row; column index 1 gives the id used for membership.
     * Clearing first stops repeated loads from duplicating entries.
     */
    public void loadBookmarkInDb() {
        clearCache();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("bookmark", null, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            idList.add(c.getLong(1));
            bookmarks.add(new NewItem(c));
            c.moveToNext();
        }
        c.close();
    }

    private void clearCache() {
        bookmarks.clear();
        idList.clear();
    }

    public void truncate() {
        dbHelper.getWritableDatabase().delete("bookmark", null, null);
        clearCache();
    }

    /**
     * Every row with this idArticle is deleted, and the full reload then drops the item from the
     * list and the id set.
     */
    public void remove(NewItem newItem) {
        dbHelper.getWritableDatabase().delete("bookmark", "idArticle=?", new String[]{String.valueOf(newItem.getId())});
        loadBookmarkInDb();
    }

    public void add(NewItem newItem) {
        if (!idList.contains(newItem.getId())) {
            bookmarks.add(newItem);
            idList.add(newItem.getId());
        }
        ContentValues values = new ContentValues();
        values.put("idArticle", newItem.getId());
        values.put("catId", newItem.getCategoryId());
        values.put("source", newItem.getSource());
        values.put("timeUp", newItem.getSDate());
        values.put("title", newItem.getTitle());
        values.put("urlImage", newItem.getUrlImage());
        values.put("description", newItem.getDescription());
        // content is stored as its string form, or as SQL NULL when absent.
        values.put("content", newItem.getContent() == null ? null : newItem.getContent().toString());
        values.put("url", newItem.getUrl());
        values.put("isExVideo", newItem.existVideo());
        dbHelper.getWritableDatabase().insert("bookmark", null, values);
    }

    public boolean isBookmark(NewItem newItem) {
        return idList.contains(newItem.getId());
    }

    /**
     * Returns the live cache list, not a copy, so later add, remove or reload calls change what
     * the caller holds.
     */
    public List<NewItem> getListItemBookmark() {
        return bookmarks;
    }
}
