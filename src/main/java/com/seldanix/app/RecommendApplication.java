package com.seldanix.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seldanix.core.ApiClient;
import com.seldanix.core.DefaultImageOptions;
import com.seldanix.db.ModelDao;
import com.seldanix.db.ModelDatabaseHelper;

import java.io.File;

/**
 * The application object: holds the shared ApiClient, the channel database helper and the
 * folder pictures are copied to before upload, and sets up the image loader.
 */
public class RecommendApplication extends Application {

	private static RecommendApplication instance;

	/**
	 * Folder, ending in "/", that pictures are copied into before upload.
	 */
	public static String imageCachePath;

	private ApiClient apiClient;
	private ModelDatabaseHelper dbHelper;

	public static RecommendApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		apiClient = new ApiClient(this);
		dbHelper = new ModelDatabaseHelper(this);
		ModelDao.getInstance(this).open(this);

		// Lives under the app's own cache folder. imageCachePath stays null before onCreate.
		File imageDir = new File(getCacheDir(), "images");
		imageDir.mkdirs();
		imageCachePath = imageDir.getAbsolutePath() + "/";

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(DefaultImageOptions.create())
				.build();
		// The shared ImageLoader must be initialised before any displayImage call. This
		// configuration also supplies the default display options.
		ImageLoader.getInstance().init(config);
	}

	public ApiClient getApiClient() {
		return apiClient;
	}

	public ModelDatabaseHelper getDbHelper() {
		return dbHelper;
	}
}
