/*
 * Reads and writes the channel table in Model.db, which ModelDatabaseHelper creates. queryChannels
 * turns each row into a map of column name to string, ordered by orderId. saveChannel and
 * upsertChannel both look the row up by its id column, then insert or update it. Each of the three
 * methods gets its own database from the helper and closes it in a finally block, so no connection
 * is held between calls.
 */
package com.seldanix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldanix.db.ModelDatabaseHelper;
import com.seldanix.model.RecommendChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao {

	private ModelDatabaseHelper modelHelper;
	
	public ChannelDao(Context context){
		modelHelper = null;
		modelHelper = new ModelDatabaseHelper(context);
	}
	
	/**
	 * selection and args go straight into the where clause, so a null selection returns every
	 * channel. On any exception, the rows read so far are returned instead of being thrown.
	 */
	public List queryChannels(String selection, String args[]){
		
		List list = new ArrayList();
		SQLiteDatabase db = null;
		
		try{
			db = modelHelper.getReadableDatabase();
			Cursor cursor = db.query(false, "channel", null, 
					selection, args, null, null, "orderId asc", null);
			
			int columnCount = cursor.getColumnCount();
			while(cursor.moveToNext()){
				Map map = new HashMap();
				for(int i = 0; i < columnCount; i++){
					String columnName = cursor.getColumnName(i);
					// Every column is read as a string whatever its stored type, and SQL NULL
					// becomes an empty string, so the maps never hold null values.
					String columnValue = cursor.getString(cursor.getColumnIndex(columnName));
					if(columnValue == null){
						columnValue = "";
					}
					map.put(columnName, columnValue);
				}
				
				list.add(map);
				
			}
			
			return list;
			
		}catch(Exception e){
			return list;
			
		}finally{
			if(db != null)
				db.close();
		}
		
	}
	
	public boolean saveChannel(RecommendChannelItem channelItem){
		
		long flag = -1;
		SQLiteDatabase db = null;
		boolean result = true;
		try{
			db = modelHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("cate", channelItem.getCate());
			contentValues.put("name", channelItem.getName());
			contentValues.put("id", channelItem.getId());
			contentValues.put("status", channelItem.getFlag());
			Cursor cursor = db.rawQuery("select * from channel where id =?", 
					new String[] { String.valueOf(channelItem.getId()) });
			
			// orderId and selected are written only for a new row, so updating an existing channel
			// keeps the order and selection already stored.
			if(cursor.getCount() == 0){
				contentValues.put("orderId", channelItem.getOrderId());
				contentValues.put("selected", channelItem.getSelected());
				flag = db.insert("channel", null, contentValues);
				
			}else{
				// update returns the number of changed rows and never -1, so only a failed insert
				// makes the check below return false.
				flag = db.update("channel", contentValues, "id =?", 
						new String[] { String.valueOf(channelItem.getId()) });
			
			}
			
			cursor.close();
			if(flag == -1){
				return false;
			}
			
		}catch(Exception e){
			return false;
		
		}finally{
			
			if(db != null){
				db.close();
			}
		}
		return result;
			
	}
	
	/**
	 * Unlike saveChannel, this also writes orderId and selected on update, so the item's values
	 * replace the stored ones.
	 */
	public boolean upsertChannel(RecommendChannelItem channelItem){
		
		long flag = -1;
		SQLiteDatabase db = null;
		boolean result = true;
		try{
			db = modelHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("cate", channelItem.getCate());
			contentValues.put("name", channelItem.getName());
			contentValues.put("id", channelItem.getId());
			contentValues.put("status", channelItem.getFlag());
			contentValues.put("selected", channelItem.getSelected());
			contentValues.put("orderId", channelItem.getOrderId());
			Cursor cursor = db.rawQuery("select * from channel where id =?", 
					new String[] { String.valueOf(channelItem.getId()) });
			
			if(cursor.getCount() == 0){
				flag = db.insert("channel", null, contentValues);
				
			}else{
				flag = db.update("channel", contentValues, "id =?", 
						new String[] { String.valueOf(channelItem.getId()) });
			
			}
			
			cursor.close();
			if(flag == -1){
				return false;
			}
			
		}catch(Exception e){
			return false;
		
		}finally{
			
			if(db != null){
				db.close();
			}
		}
		return result;
			
	}
	
}
