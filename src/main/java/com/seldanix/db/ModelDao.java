/*
 * Serves the app's preloaded data from mobilely.db through one shared SQLiteOpenHelper. open uses
 * AssetDatabaseLoader to copy the bundled file into place when it is not there yet. The query
 * methods then get the database from the helper, run a select, map the rows into model objects,
 * and close the cursor and the loader's database. The schema and rows come from the copied file,
 * and a version change recopies it. open must run before any other method, because the loader it
 * creates is used throughout.
 */
package com.seldanix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.seldanix.database.AssetDatabaseLoader;
import com.seldanix.model.CarouselItem;
import com.seldanix.model.ConsultRecord;
import com.seldanix.model.EpaperIssue;
import com.seldanix.model.LabeledValue;
import com.seldanix.model.Page;
import com.seldanix.model.PageArea;
import com.seldanix.model.RecommendAdv;
import com.seldanix.model.VoiceCategory;
import com.seldanix.model.VoiceChannel;
import com.seldanix.model.VoicePost;
import com.seldanix.model.VoicePublicCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModelDao extends SQLiteOpenHelper {
	
	private SQLiteDatabase database;
	private AssetDatabaseLoader loader;
	/**
	 * The context passed on the first getInstance call is the one the helper keeps; contexts
	 * passed later are ignored.
	 */
	private static ModelDao instance;

	private ModelDao(Context context) {
		super(context, "mobilely.db", null, 1);
	}

	public static ModelDao getInstance(Context context) {
		if (instance == null)
			instance = new ModelDao(context);

		return instance;
	}

	/**
	 * Nothing is created here; the tables come with the asset file that open copies into place.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(this.getDatabaseName(), "oldVersion-->" + oldVersion);
		Log.d(this.getDatabaseName(), "newVersion-->" + newVersion);
		// Replaces the device file with a fresh copy of the asset, so rows written since the first
		// copy are discarded. This relies on open having already set loader.
		this.loader.loadDatabase();
		database = this.loader.database;
	}

	/**
	 * Must be called before any query: it creates the loader that the methods later close through,
	 * and it copies the asset database on first run.
	 */
	public void open(Context context) {
		this.loader = new AssetDatabaseLoader(context);
		this.loader.openDatabase();
		database = this.loader.database;
	}

	public ArrayList getPublicCategories() {
		ArrayList publicCategories = new ArrayList();
		database = getReadableDatabase();
		Cursor c = database.query("VoicePublicCategoryEntity", null, null,
				null, null, null, null);

		while (c.moveToNext()) {
			VoicePublicCategory p = new VoicePublicCategory();
			// categoryID is read as text and parsed, so a NULL or non-numeric value throws
			// NumberFormatException out of this method, which has no try block.
			p.setCategoryId(Integer
					.valueOf(c.getString(c.getColumnIndex("categoryID")))
					.intValue());
			p.setName(c.getString(c.getColumnIndex("categoryName")));
			p.setPinyin(c.getString(c.getColumnIndex("categoryPinyin")));
			p.setPinyinKey(c.getString(c
					.getColumnIndex("categoryPinyinKey")));
			publicCategories.add(p);
		}
		c.close();
		this.loader.closeDatabase();
		return publicCategories;
	}

	/**
	 * depId is matched against the serialNumber column.
	 */
	public ArrayList getVoiceCategories(String depId) {
		ArrayList categories = new ArrayList();
		
		database = getReadableDatabase();
		Cursor c = this.database.rawQuery(
				"select * from VoiceCategoryEntity where serialNumber=?",
				new String[] { depId });

		while (c.moveToNext()) {
			VoiceCategory vc = new VoiceCategory();
			vc.setCategoryId(Integer
					.valueOf(c.getString(c.getColumnIndex("categoryID")))
					.intValue());
			vc.setCategoryName(c.getString(c.getColumnIndex("categoryName")));
			vc.setTodayAddedNum(c.getString(c
					.getColumnIndex("todayAddedNum")));
			vc.setTodayFinishedNum(c.getString(c
					.getColumnIndex("todayFinishedNum")));
			vc.setTodayFinishedNum(c.getString(c
					.getColumnIndex("todayFinishedNum")));

			vc.setWeight(Integer.valueOf(
					c.getString(c.getColumnIndex("weight"))).intValue());
			// A positive weight marks the category as hot. For weight "3" hot is set; for "0" it
			// keeps VoiceCategory's default.
			if (Integer.valueOf(c.getString(c.getColumnIndex("weight")))
					.intValue() > 0)
				vc.setHot(true);

			categories.add(vc);
		}
		c.close();
		this.loader.closeDatabase();
		return categories;
	}

	public ArrayList getRecommendNews(String pid) {
		ArrayList newslist = new ArrayList();
		try {
			database = getReadableDatabase();
			Cursor c = this.database
					.rawQuery(
							"select * from RecommendNewsEntity where newsCategoryId=? order by publishTime desc",
							new String[] { pid });

			while (c.moveToNext()) {
				// Columns go into ConsultRecord fields of other names: source becomes the date,
				// picOne the department, mtime the user name, newsCategoryId the post id and
				// newsId the hit count.
				ConsultRecord newsword = new ConsultRecord();
				newsword.setTitle(c.getString(c.getColumnIndex("title")));
				newsword.setDate(c.getString(c.getColumnIndex("source")));
				newsword.setDepartment(c.getString(c.getColumnIndex("picOne")));
				newsword.setReplyNum(Integer.valueOf(c.getString(c
						.getColumnIndex("commentNum"))));
				newsword.setUserName(c.getString(c.getColumnIndex("mtime")));
				newsword.setPostId(Integer.valueOf(c.getString(c
						.getColumnIndex("newsCategoryId"))));
				newsword.setHitNum(Integer.valueOf(c.getString(c
						.getColumnIndex("newsId"))));
				// isRecommended runs a second query for each row against RecommendQuery. Its
				// answer is stored as the text "true" or "false" in the detail URL field.
				if (this.isRecommended(
						c.getString(c.getColumnIndex("newsId")), pid)
						.booleanValue())
					newsword.setDetailUrl("true");
				else {
					newsword.setDetailUrl("false");
				}
				newsword
						.setTimestamp(Long.valueOf(c.getString(c
								.getColumnIndex("publishTime"))));
				newsword.setPicUrl(c.getString(c.getColumnIndex("uid")));
				newsword.setState(Integer.valueOf(c.getString(c
						.getColumnIndex("views"))));

				newslist.add(newsword);
			}

			c.close();
			this.loader.closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return newslist;
	}

	public ArrayList getCarousels(int depId) {
		ArrayList ads = new ArrayList();
		database = getReadableDatabase();
		Cursor c = this.database
				.rawQuery("select * from CarouselEntityVoice where depId=?",
						new String[] { String.valueOf(depId) });

		while (c.moveToNext()) {
			CarouselItem vo = new CarouselItem();
			// The row's id column is stored in appUrl.
			vo.setAppUrl(c.getString(c.getColumnIndex("id")));
			vo.setTitle(c.getString(c.getColumnIndex("title")));
			vo.setImage(c.getString(c.getColumnIndex("image")));
			vo.setWeburl(c.getString(c.getColumnIndex("weburl")));
			ads.add(vo);
		}
		c.close();
		this.loader.closeDatabase();
		return ads;
	}

	public ArrayList getVoiceChannels() {
		ArrayList channels = new ArrayList();
		
		database = getReadableDatabase();
		Cursor c = this.database.query("VoiceChannelEntity", null, null, null,
				null, null, null);

		while (c.moveToNext()) {
			VoiceChannel vo = new VoiceChannel();
			vo.setCategoryId(Integer.valueOf(c.getString(c
					.getColumnIndex("dcateID"))).intValue());
			vo.setName(c.getString(c.getColumnIndex("dcateName")));
			vo.setDescription(c.getString(c.getColumnIndex("introduction")));
			vo.setTodayAddedNum(c.getString(c
					.getColumnIndex("todayAddedNum")));
			vo.setTodayFinishedNum(c.getString(c
					.getColumnIndex("todayFinishedNum")));
			vo.setIconUrl(c.getString(c.getColumnIndex("dcateIconUrl")));
			vo.setTextColor(c.getString(c.getColumnIndex("textColor")));
			channels.add(vo);
		}
		c.close();
		this.loader.closeDatabase();
		return channels;
	}

	public ArrayList getVoicePosts(String depId, String orderType) {
		ArrayList posts = new ArrayList();
		
		Cursor c = null;
		database = getReadableDatabase();
		try {
			// "new" selects order_flag -1 sorted by voicePostID descending; "hot" selects
			// order_flag 1 sorted by r_hits descending. Any other orderType leaves c null, and the
			// NullPointerException from moveToNext is swallowed below, giving an empty list.
			if (orderType.equals("new"))
				c = this.database
						.rawQuery(
								"select * from VoicePostEntity where voiceForCategory=? AND order_flag=? order by voicePostID desc",
								new String[] { depId, "-1" });
			else if (orderType.equals("hot")) {
				c = this.database
						.rawQuery(
								"select * from VoicePostEntity where voiceForCategory=?AND order_flag=? order by r_hits desc",
								new String[] { depId, "1" });
			}

			while (c.moveToNext()) {
				ArrayList imgs = new ArrayList();
				VoicePost vo = new VoicePost();
				vo.setId(c.getString(c.getColumnIndex("voicePostID")));
				vo.setTitle(c.getString(c.getColumnIndex("voicePostTitle")));
				vo
						.setUsername(c.getString(c
								.getColumnIndex("voicePostUser")));
				vo.setEnterDate(c.getString(c
						.getColumnIndex("voicePostDate")));
				vo.setReplies(c.getString(c.getColumnIndex("voiceCommentNum")));
				vo.setHits(c.getString(c.getColumnIndex("voiceReadNum")));
				vo.setIsReply(Integer.valueOf(
						c.getString(c.getColumnIndex("voicePostState")))
						.intValue());
				vo.setDepartment(c.getString(c
						.getColumnIndex("voiceForCategory")));
				vo.setQueUrl(c.getString(c.getColumnIndex("voiceDetailUrl")));
				vo.setIsCheck(Integer.valueOf(
						c.getString(c.getColumnIndex("isCheck"))).intValue());
				vo.setStime(c.getString(c.getColumnIndex("postStime")));

				// imglist is stored as "[a, b, c]"
				if (!c.getString(c.getColumnIndex("imglist")).equals("[]")) {
					// Example: "[a, b, c]" loses its brackets to become "a, b, c", is split on
					// commas, and each piece is trimmed, giving a, b and c. A NULL imglist throws
					// in the check above, which ends the loop and returns the posts read so far.
					String imgTemp = c.getString(c.getColumnIndex("imglist"))
							.substring(1,
									c.getString(c.getColumnIndex("imglist"))
											.length() - 1).trim();
					String[] arrayImg = imgTemp.split(",");
					for (int j = 0; j < arrayImg.length; j++) {
						imgs.add(arrayImg[j].trim());
					}
				}
				vo.setImgList(imgs);

				posts.add(vo);
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}

		// The loader is closed after the finally block, so this runs even when reading failed.
		this.loader.closeDatabase();
		return posts;
	}

	public ArrayList getEpapers(String paperId) {
		ArrayList epapers = new ArrayList();
		
		try {
			database = getReadableDatabase();
			// Rows are sorted by the date column descending, and at most 15 are returned for the
			// given paper.
			Cursor c = this.database.rawQuery(
					"select * from EpaperEntity where type=? order by date desc limit 15",
					new String[] { paperId });

			while (c.moveToNext()) {
				EpaperIssue vo = new EpaperIssue();
				vo.setId(c.getString(c.getColumnIndex("id")));
				vo.setImage(c.getString(c.getColumnIndex("url")));
				vo.setDate(c.getString(c.getColumnIndex("date")));
				vo.setType(c.getString(c.getColumnIndex("type")));

				epapers.add(vo);
			}
			c.close();
			this.loader.closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return epapers;
	}

	/**
	 * Both the date string and the paper id must match; mPaperId is bound as text.
	 */
	public ArrayList getPages(String mPaperDate, int mPaperId) {
		ArrayList pages = new ArrayList();
		database = getReadableDatabase();
		Cursor c = this.database
				.rawQuery(
						"select * from EpagerPageEntity where paperDate=? and paperId=?",
						new String[] { mPaperDate, String.valueOf(mPaperId) });
		while (c.moveToNext()) {
			Page vo = new Page();
			// Numeric columns here are read with getInt rather than parsed from strings.
			vo.setPageId(c.getInt(c.getColumnIndex("pageId")));
			vo.setPageName(c.getString(c.getColumnIndex("pageName")));
			vo.setPageNumber(c.getString(c.getColumnIndex("pageNumber")));
			vo.setLayoutImageBig(c.getString(c.getColumnIndex("paperImageURL")));
			vo.setPageImgWidth(c.getInt(c.getColumnIndex("pageImgWidth")));
			vo.setPageImgHeight(c.getInt(c.getColumnIndex("pageImgHeight")));
			vo.setLayoutId(c.getInt(c.getColumnIndex("layoutId")));
			pages.add(vo);
		}
		c.close();
		this.loader.closeDatabase();
		return pages;
	}

	public ArrayList getPageAreas(int layoutId) {
		ArrayList pageAreas = new ArrayList();
		try {
			database = getReadableDatabase();
			Cursor c = this.database.rawQuery(
					"select * from EpagerPageAreaEntity where layoutId=?",
					new String[] { String.valueOf(layoutId) });
			while (c.moveToNext()) {
				PageArea vo = new PageArea();
				vo.setNsid(c.getInt(c.getColumnIndex("nId")));
				vo.setCoords(c.getString(c.getColumnIndex("coords")));
				vo.setArticleUrl(c.getString(c.getColumnIndex("articleURL")));
				vo.setLayoutId(c.getInt(c.getColumnIndex("layoutId")));
				pageAreas.add(vo);
			}
			c.close();
			this.loader.closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return pageAreas;
	}

	/**
	 * Returns true when RecommendQuery has at least one row for this news id and type id. The loop
	 * only moves the cursor to its end, and the row count decides the answer.
	 */
	public Boolean isRecommended(String tid, String pid) {
		database = getReadableDatabase();
		Cursor c = this.database.rawQuery(
				"select * from RecommendQuery where NewId=? AND NewTypeId=?",
				new String[] { tid, pid });

		while (c.moveToNext())
			;
		c.close();
		this.loader.closeDatabase();

		if (c.getCount() > 0) {
			return Boolean.valueOf(true);
		}
		return Boolean.valueOf(false);
	}

	public ArrayList getMessages() {
		ArrayList message = new ArrayList();
		
		database = getReadableDatabase();
		// Newest messages come first by _id; url, title and time go into value, text and label.
		Cursor c = this.database.query("MessageEntity", null, null, null, null,
				null, "_id desc");

		while (c.moveToNext()) {
			LabeledValue vo = new LabeledValue();
			vo.setValue(c.getString(c.getColumnIndex("url")));
			vo.setText(c.getString(c.getColumnIndex("title")));
			vo.setLabel(c.getString(c.getColumnIndex("time")));
			message.add(vo);
		}
		c.close();
		this.loader.closeDatabase();
		return message;
	}

	public ArrayList getAdvertisements(String panel) {
		ArrayList advs = new ArrayList();
		
		database = getReadableDatabase();
		// panel is matched against the mImga column.
		Cursor c = database.rawQuery(
				"select * from RecommendAdvEntiyt where mImga=?",
				new String[] { panel });

		while (c.moveToNext()) {
			RecommendAdv vo = new RecommendAdv();
			vo.setAppUrl(c.getString(c.getColumnIndex("appurl")));
			vo.setImage(c.getString(c.getColumnIndex("image")));
			vo.setImgTitle(c.getString(c.getColumnIndex("imgTitle")));
			vo.setWebUrl(c.getString(c.getColumnIndex("weburl")));

			advs.add(vo);
		}
		c.close();
		// Unlike the other queries, this one does not call loader.closeDatabase.
		return advs;
	}

	public void clearTable(String table) {
		// Every row is deleted, then the table's AUTOINCREMENT counter in sqlite_sequence is set
		// to 0, so the next inserted row gets _id 1 again. A table without AUTOINCREMENT has no
		// entry there, and the update changes nothing.
		String sql = "delete from '" + table + "'";
		this.database = getWritableDatabase();
		this.database.execSQL(sql);
		sql = "update sqlite_sequence set seq=0 where name='" + table + "'";
		this.database.execSQL(sql);
		this.loader.closeDatabase();
	}

	public void deleteRows(String table, String field, String where) {
		// table and field are joined into the SQL text; only the value in where is bound. Every
		// row whose field equals it is deleted.
		String sql = "DELETE FROM " + table + "   WHERE " + field + "=?";
		this.database = getWritableDatabase();
		this.database.execSQL(sql, new Object[] { where });
		this.loader.closeDatabase();
	}

	/**
	 * Every value must be a String or the cast throws. When field is given, the row whose field
	 * column equals the map's value is updated, or inserted if there is none; when field is null,
	 * the record is always inserted.
	 */
	public void saveRecord(HashMap map, String table, String field) {
		String value = null;
		ContentValues values = new ContentValues();

		// value becomes the string stored under the key named by field, and stays null when the
		// map has no such key.
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			values.put((String) entry.getKey(), (String) entry.getValue());

			if ((field != null) && (field.equals(entry.getKey()))) {
				value = (String) entry.getValue();
			}
		}
		try {
			this.database = this.getWritableDatabase();

			if (field == null) {
				this.database.insert(table, null, values);
			} else {
				// table and field are joined into the SQL text; only value is passed as a bound
				// argument.
				Cursor c = this.database.rawQuery("select * from " + table
						+ " where " + field + "=?", new String[] { value });
				// Any matching row means an update rather than an insert; when several rows match,
				// all of them are updated.
				if (c.getCount() == 0) {
					this.database.insert(table, null, values);
				} else {
					this.database.update(table, values, field + "=?", new String[] { value });
				}
				c.close();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// This runs even after a caught SQLException, so the loader's database is closed on both
		// paths.
		this.loader.closeDatabase();
	}

}
