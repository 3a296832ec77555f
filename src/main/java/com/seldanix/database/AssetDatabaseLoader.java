package com.seldanix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 处理项目中Assets文件夹下的数据库文件
 * 
 * 
 */
public class AssetDatabaseLoader {
	// the app's databases folder (/data/data/com.seldanix.mobilely/databases on a device)
	public final String databaseDir;
	private final int bufferSize = 1024;
	private Context context;
	public SQLiteDatabase database;

	public AssetDatabaseLoader(Context context) {
		this.context = context;
		databaseDir = context.getDatabasePath("mobilely.db").getParent();
	}

	/**
	 * 将assets文件夹下的数据库文件复制到手机/data/data/<项目包名>/databases文件夹中<br>
	 * 如果文件已存在,则不再复制<br>
	 * 
	 * @return 打开的数据库,失败时为null
	 */
	private SQLiteDatabase openOrCopyAssetDb(String strDestDbPath) {
		SQLiteDatabase db = null;
		try {
			File file = new File(databaseDir);
			if (!file.exists()) {
				// The directory must exist before SQLite or the output stream can create a file in
				// it.
				file.mkdirs();
			}

			File f = new File(strDestDbPath);
			if (!f.exists()) {
				// The asset bytes go to a temporary file that takes the database's name only once
				// the copy is complete, so an interrupted copy is made again next time.
				OutputStream out = new FileOutputStream(strDestDbPath + ".tmp");
				InputStream in = context.getAssets().open("mobilely.db");
				byte[] bytes = new byte[bufferSize];
				int length = -1;
				while ((length = in.read(bytes)) > 0)
					out.write(bytes, 0, length);

				out.flush();
				in.close();
				out.close();
				new File(strDestDbPath + ".tmp").renameTo(f);
				// The copied file is opened only now, so the value returned is ready for queries.
				this.database = SQLiteDatabase.openOrCreateDatabase(f, null);
				return this.database;
			} else {
				// When the file already exists, nothing is copied and the file is opened directly.
				db = SQLiteDatabase.openOrCreateDatabase(f, null);// 直接打开数据库
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * 将assets文件夹下的数据库文件复制到手机/data/data/<项目包名>/databases文件夹中<br>
	 * 如果文件已存在,则覆盖<br>
	 * 
	 * @return 复制后打开的数据库,失败时为null
	 */
	private SQLiteDatabase copyAssetDb(String strDestDbPath) {
		SQLiteDatabase db = null;
		try {
			File file = new File(databaseDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = new File(strDestDbPath);
			// Unlike openOrCopyAssetDb, this always replaces the existing file, so any rows
			// written on the device since the last copy are lost.
			OutputStream out = new FileOutputStream(strDestDbPath + ".tmp");
			InputStream in = context.getAssets().open("mobilely.db");
			byte[] bytes = new byte[bufferSize];
			int length = -1;
			while ((length = in.read(bytes)) > 0)
				out.write(bytes, 0, length);

			out.flush();
			in.close();
			out.close();
			new File(strDestDbPath + ".tmp").renameTo(f);
			this.database = SQLiteDatabase.openOrCreateDatabase(f, null);
			return this.database;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * 获取assets文件夹的数据库文件
	 */
	public void openDatabase() {
		String strDestDbPath = databaseDir + "/" + "mobilely.db";
		this.database = openOrCopyAssetDb(strDestDbPath);
	}

	/**
	 * 重新加载assets文件夹的数据库文件<br>
	 */
	public void loadDatabase() {
		String strDestDbPath = databaseDir + "/" + "mobilely.db";
		this.database = copyAssetDb(strDestDbPath);
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		if (database != null)
			database.close();
	}

}
