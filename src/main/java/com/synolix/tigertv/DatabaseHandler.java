/*
 * Stores the app's single user and its favourite channels in a local SQLite database named by
 * Config. The User table uses its id column as a marker: a row with id "0" is a placeholder that
 * UserDB inserts, and UpdateUserDetaisl turns it into the real row with id "1", which GetUser then
 * reads. Favourites are matched by stream_id: AddFavourite skips ids that checkFav already finds,
 * and deletes match on that column. Every column is TEXT, and reads by index depend on the column
 * order set in onCreate.
 */
package com.synolix.tigertv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

  // Favourites columns
  private static final String KEY_NUM = "num";
  private static final String KEY_NAME = "name";
  private static final String KEY_STREAM_TYPE = "stream_type";
  private static final String KEY_STREAM_ID = "stream_id";
  private static final String KEY_STREAM_ICON = "stream_icon";
  private static final String KEY_EPG_CHANNEL_ID = "epg_channel_id";
  private static final String KEY_ADDED = "added";
  private static final String KEY_CATEGORY_ID = "category_id";
  private static final String KEY_CUSTOM_SID = "custom_sid";
  private static final String KEY_TV_ARCHIVE = "tv_archive";
  private static final String KEY_DIRECT_SOURCE = "direct_source";
  private static final String KEY_TV_ARCHIVE_DURATION = "tv_archive_duration";

  // User columns
  private static final String KEY_ID = "id";
  private static final String KEY_USERNAME = "username";
  private static final String KEY_PASSWORD = "password";
  private static final String KEY_SERVER = "server";

  /**
   * One list reused by GetFavourites: each call clears and refills this same instance, so a list
   * returned earlier changes when the method runs again.
   */
  private final ArrayList<Favourite> favourites_list = new ArrayList<>();

  public DatabaseHandler(Context context) {
    super(context, Config.XCIPTV_DB, null, Config.DATABASE_VERSION);
  }

  // Creating Tables
  @Override
  public void onCreate(SQLiteDatabase db) {
    // No primary key or unique constraint; duplicate stream ids are kept out only by
    // AddFavourite's checkFav call.
    String CREATE_FAVOURITE_TABLE = "CREATE TABLE " + Config.TABLE_FAVOURITES + "("
            + KEY_NUM + " TEXT," + KEY_NAME + " TEXT," + KEY_STREAM_TYPE + " TEXT,"
            + KEY_STREAM_ID + " TEXT," + KEY_STREAM_ICON + " TEXT," + KEY_EPG_CHANNEL_ID + " TEXT,"
            + KEY_ADDED + " TEXT," + KEY_CATEGORY_ID + " TEXT," + KEY_CUSTOM_SID + " TEXT,"
            + KEY_TV_ARCHIVE + " TEXT," + KEY_DIRECT_SOURCE + " TEXT," + KEY_TV_ARCHIVE_DURATION
            + " TEXT" + ")";
    db.execSQL(CREATE_FAVOURITE_TABLE);

    String CREATE_USER_TABLE = "CREATE TABLE " + Config.TABLE_USER + "("
            + KEY_ID + " TEXT," + KEY_USERNAME + " TEXT,"+ KEY_PASSWORD + " TEXT," + KEY_SERVER + " TEXT" + ")";
    db.execSQL(CREATE_USER_TABLE);
  }

  // Upgrading database
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop older table if existed
    db.execSQL("DROP TABLE IF EXISTS " + Config.TABLE_FAVOURITES);
    // Any version change drops both tables, so the stored login and favourites are lost and must
    // be entered again.
    db.execSQL("DROP TABLE IF EXISTS " + Config.TABLE_USER);

    // Creating tables again
    onCreate(db);
  }


  //USER
  public void UpdateUserDetaisl(String Username, String Password, String Server) {
    // Passing "0" as Username leaves id, username and password untouched, and "0" as Server leaves
    // the server, so a server-only change is sent as ("0", "0", server).
    SQLiteDatabase db = this.getWritableDatabase();

    ContentValues cv = new ContentValues();
    if (!Username.equals("0")){
      // Writing id "1" is what promotes the placeholder row (id "0") into the real user row on the
      // first update.
      cv.put(KEY_ID, "1");
      cv.put(KEY_USERNAME, Username);
      cv.put(KEY_PASSWORD, Password);
    }
    if (!Server.equals("0")){
      cv.put(KEY_SERVER, Server);

    }
    // UserDB must run before the update: it reports whether the id-1 row exists and, if it does
    // not, inserts the id-0 placeholder so the update has a row to change.
    if (UserDB().equals("yes")){
      db.update(Config.TABLE_USER, cv, KEY_ID + " = ?", new String[]{"1"});
    }else {
      db.update(Config.TABLE_USER, cv, KEY_ID + " = ?", new String[]{"0"});

    }
    db.close();
  }

  User GetUser(){
    SQLiteDatabase db = this.getReadableDatabase();
    // Expects the id-1 row written by UpdateUserDetaisl; with no such row the cursor is empty and
    // reading from it throws.
    Cursor cursor = db.query(Config.TABLE_USER, null, KEY_ID+"=?",new String[]{"1"},null, null, null, null);
    if (cursor != null)
      cursor.moveToFirst();
    // Columns are passed by index in table order: id, username, password, server.
    User user = new User(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3));
    cursor.close();

    return user;
  }

  /**
   * Returns the strings "yes" or "no", which callers compare with equals.
   */
  public String UserDB() {
    SQLiteDatabase db = this.getWritableDatabase();
    Cursor cursor = db.rawQuery("SELECT " + KEY_USERNAME + " FROM " + Config.TABLE_USER + " WHERE " + KEY_ID + "=1", null);
    if (cursor.getCount() > 0) {
      cursor.close();
      return "yes";
    }
    // no real user yet: make sure the placeholder row (id 0) exists
    Cursor cursor2 = db.rawQuery("SELECT " + KEY_USERNAME + " FROM " + Config.TABLE_USER + " WHERE " + KEY_ID + "=0", null);
    // Inserts the placeholder only when none exists, so repeated calls never add a second id-0
    // row.
    if (cursor2.getCount() == 0) {
      ContentValues cv = new ContentValues();
      cv.put(KEY_ID, "0");
      cv.put(KEY_USERNAME, "noname");
      cv.put(KEY_PASSWORD, "nopass");
      cv.put(KEY_SERVER, "noserver");
      db.insert(Config.TABLE_USER, null, cv);
    }

    cursor2.close();
    cursor.close();
    return "no";
  }


  //FAVOURITE
  public void AddFavourite(String num, String name, String stream_type, String stream_id, String stream_icon, String epg_channel_id, String added, String category_id, String custom_sid, String tv_archive, String direct_source, String tv_archive_duration) {
    // A stream id that is already stored is skipped, so adding the same channel twice keeps one
    // row.
    if (!checkFav(stream_id).equals("yes")) {
      SQLiteDatabase db = this.getWritableDatabase();
      ContentValues cv = new ContentValues();
      cv.put(KEY_NUM, num);
      cv.put(KEY_NAME, name);
      cv.put(KEY_STREAM_TYPE, stream_type);
      cv.put(KEY_STREAM_ID, stream_id);
      cv.put(KEY_STREAM_ICON, stream_icon);
      cv.put(KEY_EPG_CHANNEL_ID, epg_channel_id);
      cv.put(KEY_ADDED, added);
      cv.put(KEY_CATEGORY_ID, category_id);
      cv.put(KEY_CUSTOM_SID, custom_sid);
      cv.put(KEY_TV_ARCHIVE, tv_archive);
      cv.put(KEY_DIRECT_SOURCE, direct_source);
      cv.put(KEY_TV_ARCHIVE_DURATION, tv_archive_duration);
      db.insert(Config.TABLE_FAVOURITES, null, cv);
      db.close(); // Closing database connection
    }
  }

  /**
   * Removes every row with that stream id; an unknown id deletes nothing.
   */
  public void DeleteFavourite(String stream_id) {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete(Config.TABLE_FAVOURITES, KEY_STREAM_ID + " = ?",
            new String[]{stream_id});
    db.close(); // Closing database connection
  }

  public String checkFav(String stream_id) {
    SQLiteDatabase db = this.getWritableDatabase();
    Cursor cursor = db.rawQuery("SELECT " + KEY_STREAM_ID + " FROM " + Config.TABLE_FAVOURITES + " WHERE " + KEY_STREAM_ID + "=?", new String[]{stream_id});
    if (cursor.getCount() > 0) {
      cursor.close();
      return "yes";
    }
    cursor.close();
    return "no";
  }

  public ArrayList<Favourite> GetFavourites() {
      try {
          favourites_list.clear();

          // Select All Query
          String selectQuery = "SELECT * FROM " + Config.TABLE_FAVOURITES + " ORDER BY " + KEY_NAME + " ASC";

          SQLiteDatabase db = this.getWritableDatabase();
          Cursor cursor = db.rawQuery(selectQuery, null);

          // looping through all rows and adding to list
          if (cursor.moveToFirst()) {
              do {
                  Favourite favourite = new Favourite();
                  favourite.setNum(cursor.getString(0));
                  favourite.setName(cursor.getString(1));
                  favourite.setStream_type(cursor.getString(2));
                  favourite.setStream_id(cursor.getString(3));
                  favourite.setStream_icon(cursor.getString(4));
                  favourite.setEpg_channel_id(cursor.getString(5));
                  favourite.setAdded(cursor.getString(6));
                  favourite.setCategory_id(cursor.getString(7));
                  favourite.setCustom_sid(cursor.getString(8));
                  favourite.setTv_archive(cursor.getString(9));
                  favourite.setDirect_source(cursor.getString(10));
                  favourite.setTv_archive_duration(cursor.getString(11));
                  // Adding favourite to list
                  favourites_list.add(favourite);
              } while (cursor.moveToNext());
          }

          cursor.close();
          db.close(); // Closing database connection
      } catch (Exception e) {
          Log.e(Config.TAG, "" + e);
      }
    return favourites_list;
  }


  /**
   * Clears both tables, the user row included, so GetUser finds nothing until UpdateUserDetaisl
   * runs again.
   */
  public void DeleteAll() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete(Config.TABLE_FAVOURITES, null, null);
    db.delete(Config.TABLE_USER, null, null);
    db.close(); // Closing database connection
  }
}
