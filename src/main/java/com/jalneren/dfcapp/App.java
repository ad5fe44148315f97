/*
 * Sets up process-wide static state when the app starts: the Baidu map SDK when location is
 * enabled, log switches, a set of image display presets and a device identifier saved in local
 * storage. The class also offers a lazily built image loader, a disk-cache size reading, the
 * version name, a fade-in helper and a fetch of basic server data that falls back to the last good
 * copy. onCreate must run first, because getImageLoader, getVersionName and getBasic all use the
 * static context it assigns.
 */
package com.jalneren.dfcapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BasicStatusModel;
import com.jalneren.dfcapp.server.BaseServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.text.DecimalFormat;

public class App extends Application {

	/**
	 * Set in onCreate and used by getAPPContext as a fallback context.
	 */
	public static App app;
	/**
	 * Stays null until getImageLoader builds it on first use.
	 */
	public static ImageLoader imageLoader;
	private static Context context;

	/**
	 * Filled by getBasic from the server response or from the cached copy under "BASEDATE_APP".
	 */
	public static BasicStatusModel basicModel;// 基本数据

	public static String versionName;//版本号

	/** 图片参数 **/
	public static DisplayImageOptions optionsDefalut;
	public static DisplayImageOptions options;
	public static DisplayImageOptions mainOptions;

	public static DisplayImageOptions options2;
	public static DisplayImageOptions optionsCircle;
	public static DisplayImageOptions optionsUser;
	public static DisplayImageOptions optionsUserCircle; // 用户头像图片圆图

	/**
	 * Starts at -1, which no shown code assigns as a real value.
	 */
	public static int payType = -1;

	public static String wxCode = "";

	public static boolean WXLogining = false;// 是否正在登录微信

	public static boolean needRefreshFragmentNeedTeacher = false; // 需要刷新首页老师

	@Override
	public void onCreate() {
		super.onCreate();

		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		if (Config.openLocation) {
			// Runs before any other startup step, because the map SDK needs the application
			// context before its components are used.
			SDKInitializer.initialize(this);
		}

		// The static references are assigned before anything below reads context.
		app = this;
		context = getApplicationContext();

		// 关闭LOG
		LogUtils.allowI = false;
		// With these flags off, the LogUtils.i calls later in this class print nothing.
		LogUtils.allowD = false;
		LogUtils.allowE = false;
		LogUtils.allowV = false;

		ToastUtil.setDebug(BuildConfig.DEBUG);

		// All presets decode as RGB_565 and cache in memory and on disk; they differ mainly in the
		// placeholder drawable and, for the round ones, the displayer.
		mainOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.maindefaultimage)
				.showImageForEmptyUri(R.drawable.maindefaultimage)
				.showImageOnFail(R.drawable.maindefaultimage).build();

		optionsDefalut = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showStubImage(R.drawable.defalut_img)
				.showImageForEmptyUri(R.drawable.defalut_img)
				.showImageOnFail(R.drawable.defalut_img).build();

		optionsUser = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showStubImage(R.drawable.default_user_img_b)
				.showImageForEmptyUri(R.drawable.default_user_img_b)
				.showImageOnFail(R.drawable.default_user_img_b).build();

		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.img_load_befor)
				.showImageForEmptyUri(R.drawable.img_load_befor)
				.showImageOnFail(R.drawable.img_load_befor).build();

		options2 = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.img_load_befor)
				.showImageOnFail(R.drawable.img_load_befor)
				.displayer(new RoundedBitmapDisplayer(5))
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// A RoundedBitmapDisplayer radius of 500 is larger than half of typical avatar sizes, so
		// the image is drawn as a circle.
		optionsCircle = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.img_load_befor)
				.showImageOnFail(R.drawable.img_load_befor)
				.displayer(new RoundedBitmapDisplayer(500)).build();

		optionsUserCircle = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.default_user_img_b)
				.showImageForEmptyUri(R.drawable.default_user_img_b)
				.showImageOnFail(R.drawable.default_user_img_b)
				.displayer(new RoundedBitmapDisplayer(500)).build();

		// The stored identifier is rebuilt when it is missing, empty or starts with "null";
		// otherwise the saved value is reused on every later launch.
		String uniCode = LocalDataUtil.getValue(context, "UNI_CODE");
		if ((uniCode == null) || uniCode.equals("") || uniCode.equals("null")
				|| uniCode.startsWith("null")) {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String DEVICE_ID = tm.getDeviceId();
			LogUtils.i("DEVICE_ID:" + DEVICE_ID);
			if ((DEVICE_ID == null) || DEVICE_ID.equals("")
					|| DEVICE_ID.equals("null")) {
				// Without a device ID, a random integer from 1 to 100000000 is stored:
				// Math.random() is below 1, so the product plus one is below 100000001 and
				// truncates to at most 100000000.
				LocalDataUtil.setValue(context, "UNI_CODE",
						String.valueOf((int) (Math.random() * 100000000 + 1)));
			} else {
				LocalDataUtil.setValue(context, "UNI_CODE", DEVICE_ID);
			}
		}
		LogUtils.i("uniCode：" + LocalDataUtil.getValue(context, "UNI_CODE"));
	}

	/**
	 * 图片加载工具
	 **/
	private static void initImageLoader(Context context) {

		// One eighth of the heap limit, for example 8 MB when maxMemory is 64 MB.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		LogUtils.i("memoryCacheSize:" + memoryCacheSize);

		// Builds the loader with four threads, MD5-named files in the Config.imgCache directory
		// and a LIFO queue, so the most recently requested image is loaded first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 600) // 缓存在内存的图片，宽高
				.threadPoolSize(4)// 线程池大小
				.threadPriority(3)
				// 内部线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(memoryCacheSize)// 最多缓存
				.memoryCache(new WeakMemoryCache())
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(new File(Config.imgCache)))
				// 使用无限的硬盘缓存
				.tasksProcessingOrder(QueueProcessingType.LIFO)// LIFO 后进先出
				.discCacheFileCount(100)// 缓存文件数
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Creates the loader on first call using the context from onCreate; later calls return the
	 * same instance.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			initImageLoader(context);
		}
		return imageLoader;
	}

	/**
	 * Returns the application context, or the App instance itself if the context was never
	 * assigned.
	 */
	public static Context getAPPContext() {
		if (context == null) {
			context = app;
		}
		return context;
	}

	// 获取缓存大小
	public static String getCacheSize() {
		double size = 0;
		DecimalFormat df = new DecimalFormat("0.00");// 保留两位小数
		try {
			size = getDirSize(imageLoader.getDiscCache().getDirectory());
			// Below 1024 KB the figure is shown in K; otherwise it is divided by 1024, so 1536 KB
			// becomes "1.50M".
			if (size < 1024)
				return df.format(size) + "K"; // 统一设置为K 为单位
			else {
				String str = df.format(size / 1024) + "M";
				if (str.equals("0.00M"))
					str = "0.00K";
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "0.00K";
		}
	}

	// 获取目录文件大小，单位K
	public static double getDirSize(File dir) {
		if (!dir.exists()) {
			LogUtils.i("文件或者文件夹不存在，请检查路径是否正确！");
			return 0;
		}
		if (!dir.isDirectory())
			return (double) (dir.length() / 1024.0);
		double dirSize = 0;
		File[] files = dir.listFiles();
		// 递归累加目录下所有文件的大小
		for (File file : files) {
			dirSize += getDirSize(file);
		}
		return dirSize;
	}

	/**
	 * Returns versionName when it is non-empty; otherwise reads the name from the package manager
	 * on each call, and falls back to "1.0" if the package is not found.
	 */
	public static String getVersionName() {
		if (!TextUtils.isEmpty(versionName)) {
			return versionName;
		}
		String name;
		try {
			String pkName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(pkName, 0);
			name = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			name = "1.0";
		}
		return name;
	}

	/**
	 * 图片加载动画
	 * 
	 * @param imageView
	 * @param bitmap
	 * @param time
	 */
	public static void fadeInDisplay(ImageView imageView, Bitmap bitmap,
			int time) {
		TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(time);
	}

	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	/**
	 * 获取基本信息
	 */
	public static <T> void getBasic() {
		BaseServer.getBasic(context, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("获取基本数据：" + value);
				basicModel = (BasicStatusModel) JsonUtil.JsonToBean(
						BasicStatusModel.class, value);
				// If parsing fails or the code is not "0", the saved copy replaces the model only
				// when one exists; otherwise basicModel keeps the parsed result, which may be
				// null.
				if (basicModel == null || basicModel.code == null
						|| !basicModel.code.equals("0")) {
					String baseDate = LocalDataUtil.getValue(context,
							"BASEDATE_APP");
					if (!TextUtils.isEmpty(baseDate)) {
						basicModel = (BasicStatusModel) JsonUtil.JsonToBean(
								BasicStatusModel.class, baseDate);
					}
					return;
				}
				// Only responses that passed the check are saved, so the fallback always holds the
				// last successful reply.
				LocalDataUtil.setValue(context, "BASEDATE_APP", value);
			}

			@Override
			public void failure(String value, int code) {
				// On a network failure the previous basicModel is kept unless a saved copy exists
				// to parse.
				LogUtils.i(code + ":" + value);
				String baseDate = LocalDataUtil.getValue(context,
						"BASEDATE_APP");
				if (!TextUtils.isEmpty(baseDate)) {
					basicModel = (BasicStatusModel) JsonUtil.JsonToBean(
							BasicStatusModel.class, baseDate);
				}
			}
		});
	}
}
