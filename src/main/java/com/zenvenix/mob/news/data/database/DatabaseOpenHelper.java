package com.zenvenix.mob.news.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bookmark and history tables. Both have the same columns, in the order NewItem(Cursor) reads
 * them: 0 row id, 1 idArticle, 2 catId, 3 source, 4 timeUp, 5 title, 6 urlImage, 7 description,
 * 8 content, 9 url, 10 isExVideo.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "news.db";
    private static final int DATABASE_VERSION = 1;
    private static final String COLUMNS = " (id integer primary key autoincrement, idArticle integer,"
            + " catId integer, source text, timeUp text, title text, urlImage text, description text,"
            + " content text, url text, isExVideo integer)";

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table bookmark" + COLUMNS);
        db.execSQL("create table history" + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
