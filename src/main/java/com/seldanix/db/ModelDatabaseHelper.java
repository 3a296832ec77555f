/*
 * Creates and upgrades Model.db at version 1, which holds only the channel table used by
 * ChannelDao.
 */
package com.seldanix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ModelDatabaseHelper  extends SQLiteOpenHelper { 
	
	private Context context;
	public ModelDatabaseHelper(Context context) { 
		super(context, "Model.db", null, 1); 
		this.context = context;
	} 


	@Override 
	public void onCreate(SQLiteDatabase db) { 
		
		// _id is the AUTOINCREMENT key, while id is the number ChannelDao matches on.
		String sql = "create table if not exists " +
					"channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"id INTEGER , " +
					"cate TEXT , " +
					"name TEXT , " +
					"orderId INTEGER , " +
					"status INTEGER , " +
					"selected SELECTED)";
		db.execSQL(sql);
		
	}
	
	@Override 
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		// The upgrade reruns "create if not exists", so an existing channel table keeps its
		// columns and rows.
		onCreate(db);
	}


	public Context getContext() {
		return context;
	}



}
