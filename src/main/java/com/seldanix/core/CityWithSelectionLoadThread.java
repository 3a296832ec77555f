/*
 * Runs the same parent_id query as the other city loader but reports with what 3, so the receiver
 * can tell the two loads apart. Each row becomes an Area filled from columns 0 to 3. The selected
 * row is the one whose id equals selectedId, or the first row when selectedId is 0.
 */
package com.seldanix.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.seldanix.database.RawDatabaseLoader;
import com.seldanix.model.Area;

import java.util.ArrayList;
import java.util.List;

class CityWithSelectionLoadThread extends Thread {
	final ProvinceCityHost host;
	private final String parentId;
	private final int selectedId;

	CityWithSelectionLoadThread(ProvinceCityHost host, String parentId, int selectedId) {
		super();
		this.host = host;
		this.parentId = parentId;
		this.selectedId = selectedId;
	}
	public void run() {
		// Position of the selected row in list; stays 0 when no id matches, for example selectedId
		// 8 against ids 5, 7, 9.
		int i = 0;
		RawDatabaseLoader db = new RawDatabaseLoader(host.context);
		db.openDatabase();
		SQLiteDatabase dbase = db.getDatabase();
		List<Area> list = new ArrayList<Area>();
		boolean isFirst=true;

		Cursor cursor;
		try {
			cursor = dbase.rawQuery(
					"SELECT * FROM zsly_province_city WHERE parent_id=?",
					new String[] { String.valueOf(this.parentId) });
			int idx = 0;
			while (cursor.moveToNext()) {
				Area area = new Area();
				area.setId(cursor.getString(0));
				area.setCode(cursor.getString(1));
				area.setName(cursor.getString(2));
				area.setRemark(cursor.getString(3));

				// If several rows share the id, each keeps its selected flag but i ends at the
				// last of them.
				if (Integer.valueOf(cursor.getString(0)).intValue() == this.selectedId) {
					area.setSelected(true);
					i = idx;
				} else if(this.selectedId==0){
					if(isFirst){
						area.setSelected(true);
						i = idx;
						isFirst=false;
					}else{
						area.setSelected(false);
					}
				}else {
					area.setSelected(false);
				}
				
				list.add(area);
				idx++;
			}
			db.closeDatabase();
			dbase.close();
			// Reached only when the whole loop completes; any exception, including a non-numeric
			// id in column 0, skips the message.
			Message msg = new Message();
			msg.arg1 = i;
			msg.what = 3;
			msg.obj = list;
			this.host.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
}
