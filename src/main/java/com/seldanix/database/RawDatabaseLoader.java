package com.seldanix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.seldanix.mobilely.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 处理项目中/res/raw/文件夹下的数据库文件
 * 
 * 
 */
public class RawDatabaseLoader {
	private Context context;
	// the app's databases folder (/data/data/com.seldanix.mobilely/databases on a device)
	public final String DB_DIR;
	private File file = null;
	private final int bufferSize = 1024;
	private SQLiteDatabase database;

	public RawDatabaseLoader(Context context) {
		this.context = context;
		DB_DIR = context.getDatabasePath("zsly.db").getParent();
	}

	/**
	 * 将raw文件夹下的数据库文件复制到手机的数据库目录中去<br>
	 * 如果文件已存在,则不再复制<br>
	 * 
	 * @return 打开的数据库,失败时为null
	 */
	private SQLiteDatabase openOrCopyRawDb(String strDestDbPath) {
		SQLiteDatabase db = null;
		try {
			// The file's existence is the only marker of a finished copy, so the copy goes to a
			// temporary file that takes the database's name only once it is complete.
			file = new File(strDestDbPath);
			if (!file.exists()) {
				new File(DB_DIR).mkdirs();
				InputStream myInput = context.getResources().openRawResource(
						R.raw.zsly);
				FileOutputStream myOutput = new FileOutputStream(strDestDbPath + ".tmp");
				byte[] buffer = new byte[bufferSize];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
					myOutput.flush();
				}
				myOutput.close();
				myInput.close();
				new File(strDestDbPath + ".tmp").renameTo(file);
			}
			// The copied file is opened in place; if nothing was copied because the resource
			// failed, an empty database is created at this path.
			database = SQLiteDatabase.openOrCreateDatabase(strDestDbPath, null);// 直接打开数据库
			db = database;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the copy or the open threw; the stack trace is the only trace of the failure.
		return db;
	}

	/**
	 * 打开raw文件夹下的数据库文件
	 */
	public void openDatabase() {
		String strDestDbPath = DB_DIR + "/" + "zsly.db";
		this.database = openOrCopyRawDb(strDestDbPath);
	}

	
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		if (database != null)
			database.close();
	}


}
