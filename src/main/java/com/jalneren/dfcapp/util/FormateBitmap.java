/*
 * Produces thumbnail bitmaps and PNG bytes small enough for a share icon limit of weixin_maxSize
 * kilobytes. zoomImageToSpecifiedSize makes several attempts with a shrinking size target and
 * scales the original proportionally through zoomImage. getShareThumbData falls back to a default
 * icon when every attempt fails, and getShareDefaultThumbData only encodes an icon resource as
 * PNG.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.jalneren.dfcapp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 对图片进行压缩，使图片大小在指定的范围内且图片比例不变
 */
public class FormateBitmap {
	/**
	 * Results are accepted only when strictly below this many whole kilobytes.
	 */
	public static int weixin_maxSize = 30;// 微信分享图标大小上限，单位：k

	/** 取默认图标数据 */
	public static byte[] getShareDefaultThumbData(Context mContext,
			int share_icon) throws Exception {
		byte[] data = null;
		try {
			// A value of -1 selects the launcher icon.
			if(share_icon == -1)
				share_icon = R.drawable.ic_launcher;
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
					share_icon);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			data = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			// On IOException, data stays null and null is returned.
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 获取符合转发微信好友要求的图片数据，如果图标数据太大，则尝试强行压缩，使其符合要求
	 * 
	 * @param mContext
	 *            上下文变量
	 * @param originBitmap
	 *            原始图片
	 * @param share_icon
	 *            默认图标
	 * @param originMaxSize
	 *            图片的初始（第一次）限制大小，单位：k
	 * @param reduceSize
	 *            每次压缩时缩小的大小
	 * @param procresss
	 *            要压缩的次数
	 * @throws Exception
	 * @return Object[]对象数组，该返回对象要么为null，要么有两个元素, 第一个元素是Bitmap对象，第二个元素是图片数据
	 */
	public static Object[] getShareThumbData(Context mContext,
			Bitmap originBitmap, int share_icon, int originMaxSize,
			int reduceSize, int procresss) throws Exception {

		Bitmap defualtBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), share_icon);
		return getShareThumbData(originBitmap, defualtBitmap, originMaxSize,
				reduceSize, procresss);
	}

	public static Object[] getShareThumbData(Bitmap originBitmap,
			Bitmap defualtBitmap, int originMaxSize, int reduceSize,
			int procresss) throws Exception {

		Object[] objs = zoomImageToSpecifiedSize(originBitmap, originMaxSize,
				reduceSize, procresss);
		// Fallback: the default bitmap is used only if its PNG is under weixin_maxSize; otherwise
		// the result stays null.
		if (objs == null || objs.length < 2 || objs[1] == null) {// 压缩失败时尝试用默认图标图片
			if (defualtBitmap != null)
				try {
					ByteArrayOutputStream baos_thumb = new ByteArrayOutputStream();
					defualtBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos_thumb);
					byte[] data = baos_thumb.toByteArray();
					baos_thumb.close();
					// Integer division rounds down to whole kilobytes before the comparison, so
					// 30719 bytes counts as 29.
					double size_new = data.length / 1024;
					if (size_new < weixin_maxSize)// 默认图标大小必须小于上限
						objs = new Object[] { defualtBitmap, data };
				} catch (Exception e) {
					objs = null;// 如果还抛出，则对错误不管了，只返回null
				}
			else
				objs = null;
		}
		return objs;
	}

	/**
	 * 尝试压缩图片，使其在指定的范围大小内，可能压缩不了，压缩比不会变化
	 * 
	 * @param originMaxSize
	 *            图片的初始（第一次）限制大小，单位：k
	 * @param reduceSize
	 *            每次压缩时缩小的大小
	 * @param procresss
	 *            要压缩的次数
	 * @return 要么返回null，要么返回的Object[]有两元素，第一个元素是Bitmap对象， 第二个元素是图片生成的对应byte数据
	 * @throws Exception
	 */
	public static Object[] zoomImageToSpecifiedSize(Bitmap originBitmap,
			int originMaxSize, int reduceSize, int procresss) throws Exception {
		Object[] reObj = null;
		if (originBitmap == null)
			return null;

		Bitmap newBitmap_green = originBitmap;

		// Each pass starts again from originBitmap with a tighter target, originMaxSize - i *
		// reduceSize; for example 60, 10 and 3 passes try 60, 50 and 40 KB. With zero passes the
		// result is null.
		for (int i = 0; i < procresss; i++) {

			try {
				int newMaxSize = originMaxSize - i * reduceSize;// 压缩后的大小
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ByteArrayOutputStream data_baos = new ByteArrayOutputStream();
				originBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] b = baos.toByteArray();

				// 原始图片数据大小
				double size = b.length / 1024;

				// 以原始图片数据大小作为参考，按比例将图片进行压缩
				if (size > newMaxSize) {// 只有进一步缩小才能满足限制大小
					// Dividing width and height by sqrt(proportion) cuts the pixel count by
					// proportion; for example 120 KB against a 30 KB target gives 4, so both sides
					// are halved.
					double proportion = size / newMaxSize;

					newBitmap_green = zoomImage(originBitmap, originBitmap
							.getWidth()
							/ Math.sqrt(proportion), originBitmap.getHeight()
							/ Math.sqrt(proportion));
				}

				newBitmap_green.compress(Bitmap.CompressFormat.PNG, 100, data_baos);
				size = data_baos.toByteArray().length / 1024;// 用压缩过后的图片数据来和规定的最大值比较

				byte[] data = null;
				// Acceptance is checked against weixin_maxSize, not newMaxSize, and the first pass
				// under it ends the loop.
				if (size < weixin_maxSize)
					data = data_baos.toByteArray();// 压缩后做限制的判断
				baos.close();
				data_baos.close();

				if (data != null) {
					reObj = new Object[2];
					reObj[0] = newBitmap_green;
					reObj[1] = data;
					break;
				}
			} catch (Exception e) {
				// oom等问题，不再继续压缩，返回null
				reObj = null;
				break;
			}

		}
		return reObj;
	}

	/*** 图片的缩放方法 ***/
	/**
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) throws Exception {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		// Each factor is the target size over the current size, so the matrix maps the whole
		// source to about newWidth by newHeight; filtering is on for smoother scaling.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}
}
