/*
 * Creates and manages an OrmLite-backed SQLite database holding the Winner and RunningChallenge
 * tables, and hands out one cached DAO per entity. onCreate builds both tables on first open, and
 * onUpgrade drops both and rebuilds them, so any version bump discards every stored row.
 * resetWinners and resetRunningChallenges each empty one table at runtime. close clears the cached
 * DAOs, so the next getter call asks OrmLite for them again.
 */
package com.zenvenix.bonaqua.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenvenix.bonaqua.entities.RunningChallenge;
import com.zenvenix.bonaqua.entities.Winner;

import java.sql.SQLException;

public class DatabaseHelperRunningChallenge extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "runningchallenge.db";
    /**
     * Raising this value triggers onUpgrade, which wipes both tables rather than migrating them.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Filled lazily by getWinnerDao and set back to null by close; the RunningChallenge DAO below
     * follows the same pattern.
     */
    private Dao<Winner, Integer> winnerDAO = null;
    private Dao<RunningChallenge, Integer> runningChallengeDAO = null;

    public DatabaseHelperRunningChallenge(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelperRunningChallenge.class.getName(), "onCreate");
            // Winner is created before RunningChallenge. If either call throws, the error is
            // rethrown unchecked, so opening the database fails rather than going on with a
            // missing table.
            TableUtils.createTable(connectionSource, Winner.class);
            TableUtils.createTable(connectionSource, RunningChallenge.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelperRunningChallenge.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseHelperRunningChallenge.class.getName(), "onUpgrade");
            // The true flag tells OrmLite to ignore errors, so dropping a table that does not
            // exist yet does not abort the upgrade.
            TableUtils.dropTable(connectionSource, Winner.class, true);
            TableUtils.dropTable(connectionSource, RunningChallenge.class, true);
            // Reuses onCreate to rebuild both tables, so the schema after an upgrade matches a
            // fresh install and all earlier rows are gone.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelperRunningChallenge.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Empties the Winner table. It runs on an OkHttp thread while the UI may read the table, so the
     * rows are deleted rather than the table dropped and recreated. Returns false if it throws.
     */
    public boolean resetWinners() {
        boolean result = true;
        try {
            TableUtils.clearTable(connectionSource, Winner.class);
        } catch (Exception e) {
            Log.e(DatabaseHelperRunningChallenge.class.getName(), "Can't drop database", e);
            result = false;
        }
        return result;
    }

    /**
     * Empties the RunningChallenge table by dropping and recreating it, while resetWinners only
     * deletes rows. Returns false if either the drop or the create throws.
     */
    public boolean resetRunningChallenges() {
        boolean result = true;
        try {
            TableUtils.dropTable(connectionSource, RunningChallenge.class, true);
            TableUtils.createTable(connectionSource, RunningChallenge.class);
        } catch (Exception e) {
            Log.e(DatabaseHelperRunningChallenge.class.getName(), "Can't drop database", e);
            result = false;
        }
        return result;
    }

    /**
     * Returns the cached Winner DAO and asks OrmLite for it only on the first call after
     * construction or close. A SQLException from getDao propagates to the caller.
     */
    public Dao<Winner, Integer> getWinnerDao() throws SQLException {
        if (winnerDAO == null) {
            winnerDAO = getDao(Winner.class);
        }
        return winnerDAO;
    }

    public Dao<RunningChallenge, Integer> getRunningChallengeDao() throws SQLException {
        if (runningChallengeDAO == null) {
            runningChallengeDAO = getDao(RunningChallenge.class);
        }
        return runningChallengeDAO;
    }

    @Override
    public void close() {
        // Closes the underlying connection first, then drops the cached DAOs so later getter calls
        // request new ones instead of reusing DAOs tied to the closed connection.
        super.close();
        winnerDAO = null;
        runningChallengeDAO = null;
    }
}
