package com.hb.coffee.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hb.coffee.model.Area;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.utils.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The ORMLite database of the annotated models (@DatabaseTable). init makes the one helper;
 * getInstance hands it out, and getDao(Model.class) gives a model's DAO. The tables are made when
 * the database is first opened.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DatabaseManager";
	private static final String DATABASE_NAME = "coffee_orm.db";
	private static final int DATABASE_VERSION = 1;
	// Area before PickUpTime, whose foreign field refers to it.
	private static final Class<?>[] TABLES = { Area.class, PickUpTime.class };

	private static DatabaseManager instance;

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context.getApplicationContext());
		}
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	private DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			Log.e(TAG, "onCreate: " + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rows are not migrated: the tables are dropped and made again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			Log.e(TAG, "onUpgrade: " + e);
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
