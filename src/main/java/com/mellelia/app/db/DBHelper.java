/*
 * Keeps the app's local SQLite store: it builds tables for transit lines, sites, each site's place
 * on a line, site distances, stations, route GPS points and beacon mappings, plus card, card log,
 * praise and read-state tables, and seeds the transit tables from SQL scripts bundled on the
 * classpath. SQLiteOpenHelper opens the file on the first getReadableDatabase or
 * getWritableDatabase call, running onCreate for a new file or onUpgrade for an older version
 * before any query. The update methods replace a row by deleting its key and inserting it again.
 * Site, line and site_distance times are stored as "yyyy-MM-dd HH:mm:ss" text; card, card_log,
 * praise, read_stat and site_bluetooth_map times are stored as epoch milliseconds.
 */
package com.mellelia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mitavio.android.map.DirectionType;
import com.mitavio.android.map.LineGPS;
import com.mitavio.android.map.Station;
import com.mitavio.util.StringUtil;
import com.mellelia.app.enums.SiteType;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.LineSiteMap;
import com.mellelia.app.model.Praise;
import com.mellelia.app.model.ReadCardDetailLog;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.ReadState;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteBluetoothMap;
import com.mellelia.app.model.SiteDistance;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Every method gets its connection from getReadableDatabase or getWritableDatabase, which
 * SQLiteOpenHelper caches after the first open, so the methods can be called in any order once the
 * helper is built.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Handed to SQLiteOpenHelper as the target version; a stored version below it makes the next
     * open call onUpgrade with the stored value as oldVersion and this value as newVersion, so
     * onUpgrade's branches must handle any new number.
     */
    public static final int CUR_VERSION = 30;
    /**
     * File name in the app's private database directory; a different name opens a fresh file that
     * onCreate builds and seeds from scratch.
     */
    public static final String DB_NAME = "whrttvdb";
    /**
     * Tables in this group use "if not exists", so running a create against a table that is
     * already there does nothing; each varchar size comes from calling length() on the column
     * constant that also supplies the column name.
     */
    private static final String CREATE_LINE_SQL = "create table if not exists line (" +
            LineTb._id + " varchar(" + LineTb._id.length() + ") primary key," +
            LineTb.NAME + " varchar(" + LineTb.NAME.length() + ")," +
            LineTb.modify_time + " datetime)";
    /**
     * card_num is the key, so a card has at most one row; log_id links it to its card_log rows,
     * and insert_time holds the millisecond value written by addOrUpdateCard.
     */
    private static final String CREATE_CARD_SQL = "create table if not exists card (" +
            CardTb.card_num + " varchar(" + CardTb.card_num.length() + ") primary key," +
            CardTb.phi_card_num + " varchar(" + CardTb.phi_card_num.length() + ")," +
            CardTb.logic_card_num + " varchar(" + CardTb.logic_card_num.length() + ")," +
            CardTb.log_id + " varchar(" + CardTb.log_id.length() + ")," +
            CardTb.insert_time + " date," +
            CardTb.balance + " double)";
    /**
     * Log rows carry the card's log_id in id and have their own uuid key, so any number of entries
     * can belong to one card.
     */
    private static final String CREATE_CARDLOG_SQL = "create table if not exists card_log (" +
            CardLogTb.uuid + " varchar(" + CardLogTb.uuid.length() + ") primary key," +
            CardLogTb.id + " varchar(" + CardLogTb.id.length() + ") ," +
            CardLogTb.money + " double," +
            CardLogTb.log_time + " date," +
            CardLogTb.type + " integer)";
    /**
     * praise_time is declared datetime, but addPraise writes epoch milliseconds into it, and
     * getLastPraiseTime sorts and reads it in that form.
     */
    private static final String CREATE_PRAISE_SQL = "create table if not exists praise (" +
            PraiseTb._id + " varchar(" + PraiseTb._id.length() + ") primary key," +
            PraiseTb.feedback_id + " varchar(" + PraiseTb.feedback_id.length() + ")," +
            PraiseTb.user_id + " varchar(" + PraiseTb.user_id.length() + ")," +
            PraiseTb.praise_time + " datetime)";
    /**
     * site_type holds a SiteType constant name, and modify_time holds the text that
     * updateSitesInfo writes and getSitesMaxDate compares with MAX.
     */
    private static final String CREATE_SITE_SQL = "create table if not exists site (" +
            SiteTb._id + " varchar(" + SiteTb._id.length() + ") primary key," +
            SiteTb.NAME + " varchar(" + SiteTb.NAME.length() + ")," +
            SiteTb.coordinate_x + "  double," +
            SiteTb.coordinate_y + "  double," +
            SiteTb.site_type + " varchar(" + SiteTb.site_type.length() + ")," +
            SiteTb.site_exit_picture + " varchar(" + SiteTb.site_exit_picture.length() + ")," +
            SiteTb.site_inside_picture + " varchar(" + SiteTb.site_inside_picture.length() + ")," +
            SiteTb.first_last_trains_info + " varchar(" + SiteTb.first_last_trains_info.length() + ")," +
            SiteTb.creater + " varchar(" + SiteTb.creater.length() + ")," +
            SiteTb.create_time + " datetime , " +
            SiteTb.modifier + " varchar(" + SiteTb.modifier.length() + ")," +
            SiteTb.modify_time + " datetime, " +
            SiteTb.whrt_site_id + " varchar(" + SiteTb.whrt_site_id.length() + ")," +
            SiteTb.longitude + " double, " +
            SiteTb.latitude + " double)";

    /**
     * The composite key (site_id, line_id) allows a site once per line; sort_order is its
     * position, which getSiteIdsByLine and getSitesByLine order by.
     */
    private static final String CREATE_LINE_SITE_MAP_SQL = "create table if not exists line_site_map (" +
            LineSiteMapTb.site_id + " varchar(" + LineSiteMapTb.site_id.length() + ")," +
            LineSiteMapTb.line_id + " varchar(" + LineSiteMapTb.line_id.length() + ")," +
            LineSiteMapTb.sort_order + " int, primary key(" + LineSiteMapTb.site_id + "," + LineSiteMapTb.line_id + "))";

    private static final String CREATE_SITE_EXIT_SQL = "create table if not exists site_exit (" +
            SiteExitTb._id + " varchar(" + SiteExitTb._id.length() + ") primary key," +
            SiteExitTb.NAME + " varchar(" + SiteExitTb.NAME.length() + ")," +
            SiteExitTb.site_id + " varchar(" + SiteExitTb.site_id.length() + ")," +
            SiteExitTb.sort_order + " int," +
            SiteExitTb.bus_info + " varchar(" + SiteExitTb.bus_info.length() + ")," +
            SiteExitTb.business_info + " varchar(" + SiteExitTb.business_info.length() + ")," +
            SiteExitTb.coordinate_x + "  double," +
            SiteExitTb.coordinate_y + "  double," +
            SiteExitTb.modify_time + " datetime)";


    private static final String CREATE_CIRCLE_SQL = "create table if not exists business_circle (" +
            BusinessCircleTb._id + " varchar(" + BusinessCircleTb._id.length() + ") primary key," +
            BusinessCircleTb.NAME + " varchar(" + BusinessCircleTb.NAME.length() + ")," +
            BusinessCircleTb.site_id + " varchar(" + BusinessCircleTb.site_id.length() + ")," +
            SiteExitTb.coordinate_x + "  double," +
            SiteExitTb.coordinate_y + "  double," +
            BusinessCircleTb.type + " varchar(" + BusinessCircleTb.type.length() + ")," +
            BusinessCircleTb.description + " varchar(" + BusinessCircleTb.description.length() + ")," +
            BusinessCircleTb.modify_time + " datetime)";
    /**
     * Keyed on the ordered pair, so a distance stored as (A, B) and one stored as (B, A) are two
     * separate rows.
     */
    private static final String CREATE_SITE_DISTANCE_SQL = "create table if not exists site_distance (" +
            SiteDistanceTb.site_one_id + " varchar(" + SiteDistanceTb.site_one_id.length() + ")," +
            SiteDistanceTb.site_two_id + " varchar(" + SiteDistanceTb.site_two_id.length() + ")," +
            SiteDistanceTb.distance + " double," +
            SiteDistanceTb.run_time + " double," +
            SiteDistanceTb.modify_time + " datetime," +
            "primary key(" + SiteDistanceTb.site_one_id + "," + SiteDistanceTb.site_two_id + "))";
    /**
     * ContentValues stores Java booleans here as integer 1 or 0, which getReadStateById compares
     * with the string "1"; rule_modify_time holds epoch milliseconds.
     */
    private static final String CREATE_READ_STATE_SQL = "create table if not exists read_stat (" +
            ReadStateTb._id + " varchar(" + ReadStateTb._id.length() + ") primary key," +
            ReadStateTb.is_readed + " boolean," +
            ReadStateTb.points_got + " boolean," +
            ReadStateTb.is_push + " boolean," +
            ReadStateTb.rule_modify_time + " datetime)";

    /**
     * The DELETE_ constants drop whole tables for a rebuild of the schema; the CLEAR_ constants
     * below remove only rows and keep each table's definition.
     */
    public static final String DELETE_LINE_SQL = "drop table if exists line";
    public static final String DELETE_SITE_SQL = "drop table if exists site";
    public static final String DELETE_PRAISE_SQL = "drop table if exists praise";
    public static final String DELETE_LINE_SITE_MAP_SQL = "drop table if exists line_site_map";
    public static final String DELETE_SITE_EXIT_SQL = "drop table if exists site_exit";
    public static final String DELETE_CIRCLE_SQL = "drop table if exists business_circle";
    public static final String DELETE_SITE_DISTANCE_SQL = "drop table if exists site_distance";
    public static final String DELETE_READ_STATE_SQL = "drop table if exists read_stat";
    /**
     * Row-only wipes, used by the single-step upgrade branches before they reload a table from its
     * script.
     */
    public static final String CLEAR_LINE_SQL = "delete from line";
    public static final String CLEAR_SITE_SQL = "delete from site";
    public static final String CLEAR_LINE_SITE_MAP_SQL = "delete from line_site_map";
    public static final String CLEAR_SITE_EXIT_SQL = "delete from site_exit";
    public static final String CLEAR_CIRCLE_SQL = "delete from business_circle";
    public static final String CLEAR_SITE_DISTANCE_SQL = "delete from site_distance";
    public static final String CLEAR_READ_STATE_SQL = "delete from read_stat";

    /**
     * Unlike the creates above, this one and the next two lack "if not exists", so the matching
     * drop must run first or execSQL throws because the table already exists.
     */
    private static final String CREATE_STATION_SQL = "CREATE TABLE station (line_no varchar(64), station_name varchar(64), " +
            "longitude double, latitude double, direct varchar(64), id varchar(64))";

    private static final String CREATE_LINE_GPS_SQL = "CREATE TABLE line_gps (line_no varchar(64), longitude double, latitude double, sort_order double)";

    /**
     * The table has no primary key, so insertSiteBluetoothMaps always appends and one minor_id can
     * occur on several rows.
     */
    private static final String CREATE_SITE_BLUETOOTH_MAP_SQL = "CREATE TABLE site_bluetooth_map (_id varchar(64), station_id varchar(64),"
            + "major_id varchar(64),minor_id varchar(64), modifier varchar(64), modify_time datetime)";

    public static final String DELETE_CARDLOG_SQL = "drop table if exists card_log";
    public static final String DELETE_CARD_SQL = "drop table if exists card";
    public static final String DELETE_STATION_SQL = "drop table if exists  station";
    public static final String DELETE_LINE_GPS_SQL = "drop table if exists  line_gps";
    public static final String DELETE_SITE_BLUETOOTH_MAP_SQL = "drop table if exists  site_bluetooth_map";

    /**
     * Seed scripts under /com/mellelia/app/db/sql/ on the classpath. reCreateAllTables runs them
     * in this order after every table exists, and importDataFromSQLFile needs each one to hold
     * exactly one complete SQL statement per line.
     */
    private static final String[] dataFiles = new String[]{
            "line.sql",
            "site.sql",
            "line_site_map.sql",
            "site_distance.sql",
            "station.sql",
            "line_gps.sql"
    };

    /**
     * Only records the context, name and version; nothing is opened here, so onCreate or onUpgrade
     * runs on the first database call made by any method.
     */
    public DBHelper() {
        super(ContextUtil.getInstance(), DB_NAME, null, CUR_VERSION);
    }

    /**
     * Full rebuild, used on first creation and as the fallback upgrade: every table is dropped and
     * created again, which erases card, card_log, praise and read_stat rows along with the transit
     * data, and then the seed scripts are loaded.
     */
    private void reCreateAllTables(SQLiteDatabase db) {
        // Drop Tables
        db.execSQL(DELETE_LINE_SQL);
        db.execSQL(DELETE_SITE_SQL);
        db.execSQL(DELETE_LINE_SITE_MAP_SQL);
        db.execSQL(DELETE_SITE_EXIT_SQL);
        db.execSQL(DELETE_CIRCLE_SQL);
        db.execSQL(DELETE_SITE_DISTANCE_SQL);
        db.execSQL(DELETE_READ_STATE_SQL);

        // Create Tables
        db.execSQL(CREATE_LINE_SQL);
        db.execSQL(CREATE_SITE_SQL);
        db.execSQL(CREATE_LINE_SITE_MAP_SQL);
        db.execSQL(CREATE_SITE_EXIT_SQL);
        db.execSQL(CREATE_CIRCLE_SQL);
        db.execSQL(CREATE_SITE_DISTANCE_SQL);
        db.execSQL(CREATE_READ_STATE_SQL);


        // In this second group all drops come before the creates, which keeps each drop ahead of
        // the plain CREATE TABLE for station, line_gps and site_bluetooth_map.
        db.execSQL(DELETE_PRAISE_SQL);
        db.execSQL(DELETE_STATION_SQL);
        db.execSQL(DELETE_LINE_GPS_SQL);
        db.execSQL(DELETE_SITE_BLUETOOTH_MAP_SQL);
        db.execSQL(DELETE_CARD_SQL);
        db.execSQL(DELETE_CARDLOG_SQL);
        db.execSQL(CREATE_PRAISE_SQL);
        db.execSQL(CREATE_STATION_SQL);
        db.execSQL(CREATE_LINE_GPS_SQL);
        db.execSQL(CREATE_SITE_BLUETOOTH_MAP_SQL);
        db.execSQL(CREATE_CARD_SQL);
        db.execSQL(CREATE_CARDLOG_SQL);

        //Import data from SQL files
        for (String file : dataFiles) {
            // A failing script is printed inside importDataFromSQLFile, and the loop carries on
            // with the next file.
            importDataFromSQLFile(file, db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this inside its own transaction when the file has no version yet.
        // Script errors are caught further down, so the transaction still commits, the version is
        // set, and the tables keep whatever rows loaded.
        reCreateAllTables(db);
    }

    /**
     * Runs one bundled script. Each line goes to execSQL unchanged, and execSQL runs a single
     * statement, so a statement split over several lines reaches it in pieces and fails. Any
     * exception stops the import at that line, including the NullPointerException thrown when the
     * resource is missing and the stream is null. Statements that already ran stay applied.
     */
    private void importDataFromSQLFile(String filename, SQLiteDatabase db) {
        BufferedReader br = null;
        InputStream is = null;
        try {
            is = DBHelper.class.getResourceAsStream("/com/mellelia/app/db/sql/" + filename);

            // Decoded with the platform default charset, which is UTF-8 on Android.
            br = new BufferedReader(new InputStreamReader(is));
            String sql = null;
            while ((sql = br.readLine()) != null) {
                db.execSQL(sql);
            }
        } catch (Exception ex) {
            // Printed only, so the calling onCreate or onUpgrade carries on as if the script had
            // loaded fully.
            ex.printStackTrace();
        } finally {
            // Only the raw stream is closed, and an IOException from close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * oldVersion is the version stored in the file and newVersion is CUR_VERSION. The first three
     * branches each match one exact (old, new) pair and refresh only site-related rows in place;
     * every other pair falls through to the final else, which chooses by newVersion alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For 25 to 26, site rows are only cleared, but site_distance is dropped and created
        // again, so its definition is replaced as well. The wrapped statements print their
        // failures and the reload still goes ahead.
        if (oldVersion == 25 && newVersion == 26) {
            try {
                db.execSQL(CLEAR_SITE_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                db.execSQL(DELETE_SITE_DISTANCE_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Not wrapped: an exception here leaves onUpgrade, the helper's transaction rolls
            // back, and the stored version stays at 25.
            db.execSQL(CREATE_SITE_DISTANCE_SQL);

            // site reloads into the cleared table and site_distance into the newly created one.
            importDataFromSQLFile("site.sql", db);
            importDataFromSQLFile("site_distance.sql", db);
        } else if (oldVersion == 26 && newVersion == 27) {
            try {
                db.execSQL(CLEAR_SITE_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                db.execSQL(CLEAR_SITE_DISTANCE_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                db.execSQL(CLEAR_LINE_SITE_MAP_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            importDataFromSQLFile("site.sql", db);
            importDataFromSQLFile("site_distance.sql", db);
            importDataFromSQLFile("line_site_map.sql", db);
        }
        else if (oldVersion == 27 && newVersion == 28) {
            try {
                db.execSQL(CLEAR_SITE_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                db.execSQL(CLEAR_SITE_DISTANCE_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                db.execSQL(CLEAR_LINE_SITE_MAP_SQL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            importDataFromSQLFile("site.sql", db);
            importDataFromSQLFile("site_distance.sql", db);
            importDataFromSQLFile("line_site_map.sql", db);
        } else {
            // Any upgrade that ends at 30 replaces the transit, card, praise, station, GPS and
            // beacon tables, and leaves site_exit, business_circle and read_stat with their rows,
            // so read state survives the upgrade.
            if (newVersion == 30) {
                // Drops come first because station, line_gps and site_bluetooth_map are created
                // further down without "if not exists".
                db.execSQL(DELETE_PRAISE_SQL);
                db.execSQL(DELETE_STATION_SQL);
                db.execSQL(DELETE_LINE_GPS_SQL);
                db.execSQL(DELETE_SITE_BLUETOOTH_MAP_SQL);
                db.execSQL(DELETE_CARD_SQL);
                db.execSQL("drop table if exists cardLog");
                db.execSQL(DELETE_LINE_SQL);
                db.execSQL(DELETE_LINE_SITE_MAP_SQL);
                db.execSQL(DELETE_SITE_SQL);
                db.execSQL(DELETE_SITE_DISTANCE_SQL);
                db.execSQL(CREATE_LINE_SQL);
                db.execSQL(CREATE_LINE_SITE_MAP_SQL);
                db.execSQL(CREATE_SITE_SQL);
                db.execSQL(CREATE_SITE_DISTANCE_SQL);

                // The data is imported before the praise, station and line_gps tables are
                // recreated. station.sql and line_gps.sql are loaded after their tables are
                // recreated.
                importDataFromSQLFile("site.sql", db);
                // line.sql runs after site.sql here, the reverse of dataFiles' order; none of
                // these tables declares a foreign key that this order could break.
                importDataFromSQLFile("line.sql", db);
                importDataFromSQLFile("site_distance.sql", db);
                importDataFromSQLFile("line_site_map.sql", db);
                db.execSQL(CREATE_PRAISE_SQL);
                db.execSQL(CREATE_STATION_SQL);
                db.execSQL(CREATE_LINE_GPS_SQL);
                db.execSQL(CREATE_SITE_BLUETOOTH_MAP_SQL);
                db.execSQL(CREATE_CARD_SQL);
                db.execSQL(CREATE_CARDLOG_SQL);
                importDataFromSQLFile("station.sql", db);
                importDataFromSQLFile("line_gps.sql", db);
            } else {
                // Every other version pair gets the full rebuild, which erases card, praise and
                // read-state rows too.
                reCreateAllTables(db);
            }
        }
    }

    /**
     * Replaces the stored copy of a card rather than merging: the row for the card number and all
     * card_log rows under its old log_id are deleted, then a new card row is inserted with a fresh
     * log_id, and each of cardInfo's logs is inserted under it.
     */
    public void addOrUpdateCard(ReadCardInfo cardInfo) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // card_num is the key, so at most one row returns; log_id is read here, before the
            // delete, so the linked card_log rows can still be found.
            cursor = db.rawQuery("select " + CardTb.card_num + "," + CardTb.log_id + " from card where " + CardTb.card_num + "=?",
                    new String[]{String.valueOf(cardInfo.getCardNum())});
            while (cursor.moveToNext()) {
                if (!StringUtil.isEmpty(cursor.getString(0))) {
                    // Both deletes run on the connection from getReadableDatabase, which
                    // SQLiteOpenHelper opens writable whenever it can.
                    db.delete("card", CardTb.card_num + "=?", new String[]{String.valueOf(cardInfo.getCardNum())});
                    String logid = cursor.getString(1);
                    if (!StringUtil.isEmpty(logid)) {
                        db.delete("card_log", CardLogTb.id + "=?", new String[]{logid});
                    }
                }
            }
            cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // A new UUID on each call, so logs written by an earlier call are never linked to the new
        // card row.
        String logId = UUID.randomUUID().toString();

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(CardTb.card_num.name(), cardInfo.getCardNum());
        cv.put(CardTb.balance.name(), cardInfo.getBalance());
        cv.put(CardTb.logic_card_num.name(), cardInfo.getLogicCardNum());
        cv.put(CardTb.phi_card_num.name(), cardInfo.getPhyCardNum());
        cv.put(CardTb.log_id.name(), logId);
        // getInsertTimeByCardNum reads this value back as a millisecond count with getLong.
        cv.put(CardTb.insert_time.name(), AppUtil.getCurrentTime().getTime().getTime());
        db.insert("card", null, cv);
        ContentValues cv2;
        // A null log list stores the card row alone, and an empty list does the same.
        if (cardInfo.getCardLogs() != null) {
            for (ReadCardDetailLog rc : cardInfo.getCardLogs()) {
                SQLiteDatabase db2 = getWritableDatabase();
                cv2 = new ContentValues();
                // Each log row gets its own UUID key, while id carries the shared logId that
                // getCardLogList searches on.
                cv2.put(CardLogTb.uuid.name(), UUID.randomUUID().toString());
                cv2.put(CardLogTb.id.name(), logId);
                cv2.put(CardLogTb.money.name(), rc.getMoney());
                cv2.put(CardLogTb.log_time.name(), rc.getLogTime().getTime());
                cv2.put(CardLogTb.type.name(), rc.getType());
                // insert returns the new rowid, or -1 when the row is rejected; here the value is
                // only logged.
                long insertNum = db2.insert("card_log", null, cv2);
                Log.e("插入记录条数", " " + insertNum);
            }
        }
    }

    /**
     * Returns the card's log_id, the key for getCardLogList, or null when no card with that number
     * is stored.
     */
    public String getLogIdByCardNum(String cardNum) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select " + CardTb.log_id + " from card where " + CardTb.card_num + "=?",
                    new String[]{String.valueOf(cardNum)});
            while (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Rebuilds the insert time from its millisecond value; returns null when the card is not
     * stored.
     */
    public Date getInsertTimeByCardNum(String cardNum) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select " + CardTb.insert_time + " from card where " + CardTb.card_num + "=?",
                    new String[]{String.valueOf(cardNum)});
            while (cursor.moveToNext()) {
                return new Date(cursor.getLong(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Builds the card's details from its single row without any logs, which come from
     * getCardLogList; returns null for an unknown card.
     */
    public ReadCardInfo getCardInfo(String cardId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select " + CardTb.phi_card_num + "," + CardTb.logic_card_num + ", "
                    + CardTb.balance + ", " + CardTb.card_num + " from card where " + CardTb.card_num + "= ?",
                    new String[]{String.valueOf(cardId)});

            ReadCardInfo readCardInfo;
            while (cursor.moveToNext()) {
                readCardInfo = new ReadCardInfo();
                readCardInfo.setPhyCardNum(cursor.getString(0));
                readCardInfo.setLogicCardNum(cursor.getString(1));
                readCardInfo.setBalance(cursor.getInt(2));
                readCardInfo.setCardNum(cursor.getString(3));
                return readCardInfo;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Returns every card_log entry filed under logid, in the order the table returns them, or an
     * empty list when none match; log_time is rebuilt from milliseconds.
     */
    public ArrayList<ReadCardDetailLog> getCardLogList(String logid) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select " + CardLogTb.money + "," + CardLogTb.type + "," + CardLogTb.log_time + "  from card_log where "
                            + CardLogTb.id + "= ?"
                    , new String[]{String.valueOf(logid)});

            ReadCardDetailLog readCardDetailLog;
            ArrayList<ReadCardDetailLog> list = new ArrayList<ReadCardDetailLog>();
            while (cursor.moveToNext()) {
                readCardDetailLog = new ReadCardDetailLog();
                readCardDetailLog.setMoney(cursor.getInt(0));
                readCardDetailLog.setType(cursor.getInt(1));
                readCardDetailLog.setLogTime(new Date(cursor.getLong(2)));
                list.add(readCardDetailLog);
            }
            return list;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Loads every site with the fields selected here; creater, modifier, create and modify times,
     * whrt_site_id, longitude and latitude are not selected and stay unset.
     */
    public List<Site> getAllSites() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select _id, name, coordinate_x, coordinate_y, site_type, site_exit_picture, site_inside_picture, " +
                    "first_last_trains_info from site", null);
            List<Site> sites = new ArrayList<Site>();
            while (cursor.moveToNext()) {
                Site site = new Site();
                site.setId(cursor.getString(0));
                site.setName(cursor.getString(1));
                site.setCoordinateX(cursor.getDouble(2));
                site.setCoordinateY(cursor.getDouble(3));
                String str = cursor.getString(4);
                // A null site_type leaves the site's type unset, while a name that SiteType does
                // not define makes valueOf throw IllegalArgumentException.
                if (str != null) {
                    SiteType st = SiteType.valueOf(str);
                    site.setSiteType(st);
                }
                site.setSiteExitPicture(cursor.getString(5));
                site.setSiteInsidePicture(cursor.getString(6));
                site.setFirstLastTrainsInfo(cursor.getString(7));

                sites.add(site);
            }
            return sites;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the newest site modify_time as text and parses it with the same pattern
     * updateSitesInfo writes. MAX on text works because the zero-padded, year-first layout sorts
     * in time order. Returns null for an empty table or when parsing fails.
     */
    public Date getSitesMaxDate() {
        Cursor cursor = null;
        Date maxDate = null;
        String maxDateStr = null;

        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select MAX(modify_time) from site", null);

            // An aggregate query always yields one row, so this succeeds even on an empty table;
            // that row then holds null, and the isEmpty check returns null.
            if (cursor.moveToFirst()) {
                maxDateStr = cursor.getString(0);

                // Parsed in the device's default time zone, the same zone the update methods
                // format in.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    if (StringUtil.isEmpty(maxDateStr)) {
                        maxDate = null;
                    } else {
                        maxDate = sdf.parse(maxDateStr);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxDate;
    }

    /**
     * Same steps as getSitesMaxDate, applied to the modify_time values written by updateLine.
     */
    public Date getLinesMaxDate() {
        Cursor cursor = null;
        Date maxDate = null;
        String maxDateStr = null;

        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select MAX(modify_time) from line", null);

            if (cursor.moveToFirst()) {
                maxDateStr = cursor.getString(0);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    if (StringUtil.isEmpty(maxDateStr)) {
                        maxDate = null;
                    } else {
                        maxDate = sdf.parse(maxDateStr);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxDate;
    }

    /**
     * Same steps again, applied to the modify_time values written by updateSitesDistance.
     */
    public Date getDistanceMaxDate() {
        Cursor cursor = null;
        Date maxDate = null;
        String maxDateStr = null;

        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select MAX(modify_time)  from site_distance ", null);

            if (cursor.moveToFirst()) {
                maxDateStr = cursor.getString(0);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    if (StringUtil.isEmpty(maxDateStr)) {
                        maxDate = null;
                    } else {
                        maxDate = sdf.parse(maxDateStr);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxDate;
    }

    /**
     * Returns only whether a site with this _id exists; updateSitesInfo uses it to choose between
     * its two branches.
     */
    public boolean getSiteById(String id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select _id from site where _id=?", new String[]{id});
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps a beacon minor_id to a site in two lookups: the station_id from site_bluetooth_map,
     * then that site's row. When several mappings share the minor, the last row read decides.
     * Returns null when no site row matches; the picture fields stay unset.
     */
    public Site getSiteInfoByBluetoothMinor(String minor) {
        Cursor cursor = null;
        String stationId = "";
        Site site = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select station_id from site_bluetooth_map where minor_id=?", new String[]{minor});

            while (cursor.moveToNext()) {
                stationId = cursor.getString(0);
            }
            // Closed before the variable is reused; the finally block then closes whichever cursor
            // is current.
            cursor.close();
            cursor = db.rawQuery("select _id,name,coordinate_x,coordinate_y,site_type,first_last_trains_info from site where _id=?",
                    new String[]{stationId});

            // _id is the site key, so this loop runs at most once.
            while (cursor.moveToNext()) {
                site = new Site();
                site.setId(cursor.getString(0));
                site.setName(cursor.getString(1));
                site.setCoordinateX(cursor.getDouble(2));
                site.setCoordinateY(cursor.getDouble(3));
                String str = cursor.getString(4);
                if (str != null) {
                    SiteType st = SiteType.valueOf(str);
                    site.setSiteType(st);
                }
                site.setFirstLastTrainsInfo(cursor.getString(5));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return site;
    }

    /**
     * Upserts each site keyed on _id: an existing row is deleted first, and both branches insert
     * the same values. site_type and modify time must not be null, since name() and format are
     * called on them. Each delete and insert commits on its own, with no surrounding transaction.
     */
    public void updateSitesInfo(List<Site> siteList) {
        ContentValues cv;
        SQLiteDatabase db = getWritableDatabase();
        for (Site site : siteList) {
            if (getSiteById(site.getId())) {
                db.delete("site", "_id=?", new String[]{String.valueOf(site.getId())});
                cv = new ContentValues();
                cv.put("_id", site.getId());
                cv.put("name", site.getName());
                cv.put("coordinate_x", site.getCoordinateX());
                cv.put("coordinate_y", site.getCoordinateY());
                cv.put("site_type", site.getSiteType().name());
                cv.put("site_exit_picture", site.getSiteExitPicture());
                cv.put("site_inside_picture", site.getSiteInsidePicture());
                cv.put("first_last_trains_info", site.getFirstLastTrainsInfo());
                // Formatted as yyyy-MM-dd HH:mm:ss so getSitesMaxDate can parse it back. Columns
                // not put here, such as whrt_site_id, longitude and latitude, are null in the
                // reinserted row.
                cv.put("modify_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(site.getModifyTime()));
                db.insert("site", "null", cv);
            } else {
                cv = new ContentValues();
                cv.put("_id", site.getId());
                cv.put("name", site.getName());
                cv.put("coordinate_x", site.getCoordinateX());
                cv.put("coordinate_y", site.getCoordinateY());
                cv.put("site_type", site.getSiteType().name());
                cv.put("site_exit_picture", site.getSiteExitPicture());
                cv.put("site_inside_picture", site.getSiteInsidePicture());
                cv.put("first_last_trains_info", site.getFirstLastTrainsInfo());
                cv.put("modify_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(site.getModifyTime()));
                db.insert("site", "null", cv);
            }
        }
    }

    /**
     * Upserts each line by deleting its _id and inserting it again; lines must be stored before
     * updateLineSiteMapInfo runs, because that method skips maps for line ids it cannot find.
     */
    public void updateLine(List<Line> lineList) {
        ContentValues cv;
        SQLiteDatabase db = getWritableDatabase();
        for (Line line : lineList) {
            db.delete("line", LineTb._id + "=?", new String[]{line.getId()});
            cv = new ContentValues();
            cv.put(LineTb._id.name(), line.getId());
            cv.put(LineTb.NAME.name(), line.getName());
            cv.put(LineTb.modify_time.name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(line.getModifyTime()));
            db.insert("line", "null", cv);

        }
    }

    /**
     * Upserts each distance keyed on the ordered site pair; run_time is stored, though
     * getAllSiteDists does not read it back.
     */
    public void updateSitesDistance(List<SiteDistance> siteDistances) {
        ContentValues cv;
        SQLiteDatabase db = getWritableDatabase();
        for (SiteDistance distance : siteDistances) {
            db.delete("site_distance",
                          SiteDistanceTb.site_one_id + "=? and " + SiteDistanceTb.site_two_id + "=?",
                    new String[]{distance.getSiteOneId(), distance.getSiteTwoId()});

            cv = new ContentValues();
            cv.put(SiteDistanceTb.site_one_id.name(), distance.getSiteOneId());
            cv.put(SiteDistanceTb.site_two_id.name(), distance.getSiteTwoId());
            cv.put(SiteDistanceTb.distance.name(), distance.getDistance());
            cv.put(SiteDistanceTb.run_time.name(), distance.getRunTime());
            cv.put(SiteDistanceTb.modify_time.name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(distance.getModifyTime()));
            db.insert("site_distance", "null", cv);
        }
    }

    /**
     * Replaces the listed (line, site) entries in two transactions: the first deletes every listed
     * pair, the second inserts them with their sort_order. The delete transaction commits before
     * any insert starts.
     */
    public void updateLineSiteMapInfo(List<LineSiteMap> mapList) {
        ContentValues cv;
        SQLiteDatabase db = getWritableDatabase();

        // Read once, before either transaction, so every line stored up to this call counts as
        // known.
        List<Line> lines = getAllLines();
        List<String> lineIds = new ArrayList<>();
        for (Line l : lines) {
            lineIds.add(l.getId());
        }
        db.beginTransaction();
        try {
            for (LineSiteMap siteMap : mapList) {
                String lineId = siteMap.getLineId();
                // Example: with lines L1 and L2 stored, an entry for L3 is skipped in both passes
                // and changes nothing.
                if (!lineIds.contains(lineId)) {
                    continue;
                }
                db.delete("line_site_map",
                          LineSiteMapTb.line_id.name() + "=? and " + LineSiteMapTb.site_id.name() + "=?",
                        new String[]{siteMap.getLineId(), siteMap.getSiteId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Because every pair is deleted first, a pair listed twice is inserted once: the second
        // insert hits the (site_id, line_id) key, insert returns -1 without throwing, and the
        // first entry's sort_order is kept.
        db.beginTransaction();
        try {
            for (LineSiteMap siteMap : mapList) {
                String lineId = siteMap.getLineId();
                if (!lineIds.contains(lineId)) {
                    continue;
                }
                cv = new ContentValues();
                cv.put(LineSiteMapTb.line_id.name(), siteMap.getLineId());
                cv.put(LineSiteMapTb.site_id.name(), siteMap.getSiteId());
                cv.put(LineSiteMapTb.sort_order.name(), siteMap.getSortOrder());
                db.insert("line_site_map", "null", cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Ordered by _id as text, so "10" sorts before "2" unless the ids have the same width.
     */
    public List<Line> getAllLines() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select _id, name from line order by _id", null);
            List<Line> lines = new ArrayList<Line>();
            while (cursor.moveToNext()) {
                Line line = new Line();
                line.setId(cursor.getString(0));
                line.setName(cursor.getString(1));
                lines.add(line);
            }
            cursor.close();
            return lines;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only the two ids and distance are read; run_time and modify_time stay unset on each
     * SiteDistance.
     */
    public List<SiteDistance> getAllSiteDists() {
        Cursor cursor = null;
        List<SiteDistance> siteDists;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select site_one_id, site_two_id, distance from site_distance", null);
            siteDists = new ArrayList<SiteDistance>();
            while (cursor.moveToNext()) {
                SiteDistance siteDist = new SiteDistance();
                siteDist.setSiteOneId(cursor.getString(0));
                siteDist.setSiteTwoId(cursor.getString(1));
                siteDist.setDistance(cursor.getDouble(2));
                siteDists.add(siteDist);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return siteDists;
    }

    /**
     * Returns the line's site ids in sort_order order; an unknown line gives an empty list.
     */
    public List<String> getSiteIdsByLine(String lineId) {
        Cursor cursor = null;
        List<String> ids;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select site_id from line_site_map where line_id = ? order by sort_order", new String[]{lineId});
            ids = new ArrayList<String>();
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Joins site with line_site_map so the sites come back in their order on the line. Every site
     * on the line needs a valid site_type, since SiteType.valueOf throws on a null or unknown
     * name.
     */
    public List<Site> getSitesByLine(String lineId) {
        Cursor cursor = null;
        List<Site> sites;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select s._id, s.name, s.site_type, s.first_last_trains_info from " +
                    "site s, line_site_map m where s._id = m.site_id and line_id = ? order by m.sort_order", new String[]{lineId});
            sites = new ArrayList<Site>();
            while (cursor.moveToNext()) {
                Site site = new Site();
                site.setId(cursor.getString(0));
                site.setName(cursor.getString(1));
                site.setSiteType(SiteType.valueOf(cursor.getString(2)));
                site.setFirstLastTrainsInfo(cursor.getString(3));
                sites.add(site);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sites;
    }

    /**
     * Substring search: SQLite's LIKE ignores case for ASCII letters, and any % or _ in input also
     * works as a wildcard. Only id and name are set on the results.
     */
    public List<Site> getSitesByInput(String input) {
        Cursor cursor = null;
        List<Site> sites;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery("select _id,name from site where name like ?", new String[]{"%" + input + "%"});
            sites = new ArrayList<Site>();
            while (cursor.moveToNext()) {
                Site site = new Site();
                site.setId(cursor.getString(0));
                site.setName(cursor.getString(1));
                sites.add(site);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sites;
    }

    /**
     * Returns the stored state for id, or null when no row exists; an empty id returns null
     * without a query.
     */
    public ReadState getReadStateById(String id) {
        Cursor cursor = null;
        ReadState readState = null;
        try {
            if (!StringUtil.isEmpty(id)) {
                SQLiteDatabase db = getReadableDatabase();
                cursor = db.rawQuery("select " + ReadStateTb._id + "," + ReadStateTb.is_push + "," + ReadStateTb.points_got + "," + ReadStateTb.is_readed
                        + "," + ReadStateTb.rule_modify_time
                        + " from read_stat where " + ReadStateTb._id + " = ?", new String[]{id});
                String dateTime = "";

                if (cursor.moveToNext()) {
                    readState = new ReadState();
                    readState.setId(cursor.getString(0));
                    // The flags were stored as integer 1 or 0 and are read as strings here, so
                    // only "1" counts as true.
                    readState.setPush("1".equals(cursor.getString(1)));
                    readState.setPointsGot("1".equals(cursor.getString(2)));
                    readState.setReaded("1".equals(cursor.getString(3)));

                    dateTime = cursor.getString(4);
                    // Holds the epoch milliseconds written by addReadState or updateReadState; an
                    // empty value gives a null time.
                    readState.setRuleModifyTime(StringUtil.isEmpty(dateTime) ? null : new Date(Long.parseLong(dateTime)));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return readState;
    }

    /**
     * Plain insert: a second row for an existing id breaks the _id key, insert returns -1 and the
     * old row stays. setReadStateReadedById checks for a row first.
     */
    public void addReadState(ReadState rs) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ReadStateTb._id.name(), rs.getId());
        cv.put(ReadStateTb.is_readed.name(), rs.getReaded());
        cv.put(ReadStateTb.points_got.name(), rs.getPointsGot());
        cv.put(ReadStateTb.is_push.name(), rs.getPush());
        if (rs.getRuleModifyTime() != null) {
            cv.put(ReadStateTb.rule_modify_time.name(), rs.getRuleModifyTime().getTime());
        }
        db.insert("read_stat", null, cv);
    }

    /**
     * Rewrites the three flags for rs's id. A null rule time is left out of the values, so the
     * stored time is kept rather than cleared; an id with no row changes nothing.
     */
    public void updateReadState(ReadState rs) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ReadStateTb.is_readed.name(), rs.getReaded());
        cv.put(ReadStateTb.points_got.name(), rs.getPointsGot());
        cv.put(ReadStateTb.is_push.name(), rs.getPush());
        if (rs.getRuleModifyTime() != null) {
            cv.put(ReadStateTb.rule_modify_time.name(), rs.getRuleModifyTime().getTime());
        }
        db.update("read_stat", cv, ReadStateTb._id + "=?", new String[]{rs.getId()});
    }

    /**
     * Marks id as read: inserts a row with only readed true when none exists, sets readed on an
     * unread row, and writes nothing when the row is already read.
     */
    public void setReadStateReadedById(String id) {
        ReadState readState = getReadStateById(id);
        if (readState == null) {
            readState = new ReadState();
            readState.setId(id);
            readState.setPointsGot(false);
            readState.setPush(false);
            readState.setReaded(true);
            addReadState(readState);
        } else {
            if (!readState.getReaded()) {
                readState.setReaded(true);
                updateReadState(readState);
            }
        }
    }

    /**
     * praise_time goes in as epoch milliseconds; a null time leaves the column null.
     */
    public void addPraise(Praise praise) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PraiseTb._id.name(), praise.getId());
        cv.put(PraiseTb.user_id.name(), praise.getUserId());
        cv.put(PraiseTb.feedback_id.name(), praise.getFeedbackId());
        if (praise.getPraiseTime() != null) {
            cv.put(PraiseTb.praise_time.name(), praise.getPraiseTime().getTime());
        }
        db.insert("praise", null, cv);
    }

    /**
     * Deletes by the praise's own _id, which is the value isPraiseExist returns.
     */
    public void deletePraise(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("praise",
                PraiseTb._id + "=?",
                new String[]{id});
    }

    /**
     * Returns the id of this user's praise on this feedback, or null; the id can be passed to
     * deletePraise.
     */
    public String isPraiseExist(String userid, String feedbackid) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();

            cursor = db.rawQuery("select " + PraiseTb._id + " from praise where "
                            + PraiseTb.user_id + "=? and " + PraiseTb.feedback_id + "=?",
                    new String[]{userid, feedbackid});

            while (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Newest praise_time for the user, read as milliseconds; returns null when the user has none.
     * SQLite sorts nulls lowest, so rows that have a time come first in DESC order.
     */
    public Date getLastPraiseTime(String userid) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();

            cursor = db.rawQuery("select " + PraiseTb.praise_time + " from praise where "
                            + PraiseTb.user_id + "=? order by " + PraiseTb.praise_time + " DESC",
                    new String[]{userid});

            while (cursor.moveToNext()) {
                Calendar timeCalendar = Calendar.getInstance();
                timeCalendar.setTimeInMillis(cursor.getLong(0));
                return timeCalendar.getTime();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Keeps each feedback id that has at least one praise row from any user, in input order; an id
     * given twice appears twice in the result.
     */
    public List<String> searchPraise(List<String> feedbackids) {
        List<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            for (String feedbackId : feedbackids) {
                SQLiteDatabase db = getReadableDatabase();

                cursor = db.rawQuery("select " + PraiseTb._id + " from praise where "
                                + PraiseTb.feedback_id + " = ?",
                        new String[]{feedbackId});

                if (cursor.moveToNext()) {
                    result.add(feedbackId);
                }
                // Closed on every pass because the next pass replaces the cursor; the finally
                // block covers a pass that threw.
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Loads every station point; the id column is not selected.
     */
    public List<Station> getAllStations() {
        Cursor cursor;
        SQLiteDatabase db = getReadableDatabase();
        cursor = db.rawQuery("select line_no,station_name,longitude,latitude,direct from station", null);
        List<Station> stationList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Station s = new Station();
            s.setLineNo(cursor.getString(0));
            s.setStationName(cursor.getString(1));
            s.setLongitude(cursor.getDouble(2));
            s.setLatitude(cursor.getDouble(3));

            String direct = cursor.getString(4);
            // direct holds a DirectionType name; a null or empty value leaves the direction unset,
            // and an unknown name makes valueOf throw.
            if (!StringUtil.isEmpty(direct)) {
                DirectionType dt = DirectionType.valueOf(direct);
                s.setDirection(dt);
            }

            stationList.add(s);
        }
        cursor.close();

        return stationList;
    }

    /**
     * Ordered by line_no and then sort_order, so each line's points come out together and in
     * order; sort_order is a double, so a point at 1.5 sorts between 1 and 2.
     */
    public List<LineGPS> getAllLineGPS() {
        Cursor cursor;
        SQLiteDatabase db = getReadableDatabase();
        cursor = db.rawQuery("select line_no,longitude,latitude,sort_order from line_gps order by line_no, sort_order", null);
        List<LineGPS> lineGPSList = new ArrayList<>();
        while (cursor.moveToNext()) {
            LineGPS point = new LineGPS();
            point.setLineNo(cursor.getString(0));
            point.setLongitude(cursor.getDouble(1));
            point.setLatitude(cursor.getDouble(2));
            point.setSortOrder(cursor.getDouble(3));

            lineGPSList.add(point);
        }
        cursor.close();

        return lineGPSList;
    }

    /**
     * Returns the newest beacon mapping modify_time, or null when the table is empty.
     */
    public  Date getSiteBluetoothLastModifyTime() {
        SQLiteDatabase db = getReadableDatabase();
        Date lastModifyTime = null;
        // modify_time holds the epoch milliseconds written by insertSiteBluetoothMaps.
        Cursor cursor = db.rawQuery("select modify_time from site_bluetooth_map order by modify_time desc", null);
        if (cursor.moveToNext()) {
            long time = cursor.getLong(0);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            lastModifyTime = c.getTime();
        }
        cursor.close();
        return lastModifyTime;
    }

    /**
     * Appends each mapping as given. The table has no key, so sending a mapping again stores it a
     * second time. A null modify time leaves the column null, and such rows sort last in
     * getSiteBluetoothLastModifyTime's DESC query.
     */
    public void insertSiteBluetoothMaps(List<SiteBluetoothMap> siteBluetoothMaps) {
        SQLiteDatabase db = getWritableDatabase();
        for (SiteBluetoothMap m : siteBluetoothMaps)
        {
            ContentValues cv = new ContentValues();
            cv.put("_id", m.getId());
            cv.put("station_id", m.getStationId());
            cv.put("major_id", m.getMajorId());
            cv.put("minor_id", m.getMinorId());
            cv.put("modifier", m.getModifier());
            if (m.getModifyTime() != null) {
                cv.put("modify_time", m.getModifyTime().getTime());
            }
            db.insert("site_bluetooth_map", null, cv);
        }
    }
}
