package com.zenvenix.bonaqua.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenvenix.bonaqua.entities.Advice;
import com.zenvenix.bonaqua.entities.Cup;
import com.zenvenix.bonaqua.entities.Person;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.Purpose;
import com.zenvenix.bonaqua.entities.PurposeLog;

import java.sql.SQLException;

/**
 * Owns bonaqua.db and the six tables behind DataManager. The DAOs are cached until close().
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file for your application
	private static final String DATABASE_NAME = "bonaqua.db";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 2;

	// the DAO objects, created lazily, used to access the tables
	private Dao<Person, Integer> personDAO = null;
	private Dao<PersonLog, Integer> personLogDAO = null;
	private Dao<Advice, Integer> adviceDAO = null;
	private Dao<Purpose, Integer> purposeDAO = null;
	private Dao<PurposeLog, Integer> purposeLogDAO = null;
	private Dao<Cup, Integer> cupDAO = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, Advice.class);
			TableUtils.createTable(connectionSource, Purpose.class);
			TableUtils.createTable(connectionSource, PurposeLog.class);
			TableUtils.createTable(connectionSource, Person.class);
			TableUtils.createTable(connectionSource, PersonLog.class);
			TableUtils.createTable(connectionSource, Cup.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrown unchecked because onCreate cannot declare SQLException; the open that
			// triggered it fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			// Dropping with ignoreErrors set to true lets a missing table pass, so partial schemas
			// still upgrade.
			TableUtils.dropTable(connectionSource, Advice.class, true);
			TableUtils.dropTable(connectionSource, Purpose.class, true);
			TableUtils.dropTable(connectionSource, PurposeLog.class, true);
			TableUtils.dropTable(connectionSource, Person.class, true);
			TableUtils.dropTable(connectionSource, PersonLog.class, true);
			TableUtils.dropTable(connectionSource, Cup.class, true);

			// Recreates the empty tables; the content tables have to be filled again by
			// DataManager's set*Data methods.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Reset the advice database
	 * 
	 * @return true if ok
	 */
	public boolean resetAdvice() {
		try {
			// The drop and the create are not in a transaction. If the create fails, the advice
			// table stays missing and false is returned.
			TableUtils.dropTable(connectionSource, Advice.class, true);
			TableUtils.createTable(connectionSource, Advice.class);

		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop database", e);
			return false;
		}
		return true;
	}

	/**
	 * Reset the purpose database
	 * 
	 * @return true if ok
	 */
	public boolean resetPurpose() {
		try {
			TableUtils.dropTable(connectionSource, Purpose.class, true);
			TableUtils.createTable(connectionSource, Purpose.class);

		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop database", e);
			return false;
		}
		return true;
	}

	/**
	 * Get the DAO.
	 * 
	 * @return the advice DAO
	 * @throws SQLException if the DAO can't be created
	 */
	public Dao<Advice, Integer> getAdviceDao() throws SQLException {
		// Cached DAO; it stays bound to this helper's connection until close() clears it.
		if (adviceDAO == null) {
			adviceDAO = getDao(Advice.class);
		}
		return adviceDAO;
	}

	/**
	 * Get the DAO.
	 * 
	 * @return the purpose DAO
	 * @throws SQLException if the DAO can't be created
	 */
	public Dao<Purpose, Integer> getPurposeDao() throws SQLException {
		if (purposeDAO == null) {
			purposeDAO = getDao(Purpose.class);
		}
		return purposeDAO;
	}

	/**
	 * Get the DAO.
	 * 
	 * @return the purpose log DAO
	 * @throws SQLException if the DAO can't be created
	 */
	public Dao<PurposeLog, Integer> getPurposeLogDao() throws SQLException {
		if (purposeLogDAO == null) {
			purposeLogDAO = getDao(PurposeLog.class);
		}
		return purposeLogDAO;
	}

	/**
	 * Get the DAO.
	 * 
	 * @return the person DAO
	 * @throws SQLException if the DAO can't be created
	 */
	public Dao<Person, Integer> getPersonDao() throws SQLException {
		if (personDAO == null) {
			personDAO = getDao(Person.class);
		}
		return personDAO;
	}

	/**
	 * Get the DAO.
	 * 
	 * @return the person log DAO
	 * @throws SQLException if the DAO can't be created
	 */
	public Dao<PersonLog, Integer> getPersonLogDao() throws SQLException {
		if (personLogDAO == null) {
			personLogDAO = getDao(PersonLog.class);
		}
		return personLogDAO;
	}

	/**
	 * Get the DAO.
	 * 
	 * @return the cup DAO
	 * @throws SQLException if the DAO can't be created
	 */
	public Dao<Cup, Integer> getCupDao() throws SQLException {
		if (cupDAO == null) {
			cupDAO = getDao(Cup.class);
		}
		return cupDAO;
	}

	@Override
	public void close() {
		// The DAO references are cleared after closing so that a reopened helper builds fresh
		// DAOs.
		super.close();
		adviceDAO = null;
		purposeDAO = null;
		purposeLogDAO = null;
		personDAO = null;
		personLogDAO = null;
		cupDAO = null;
	}
}
