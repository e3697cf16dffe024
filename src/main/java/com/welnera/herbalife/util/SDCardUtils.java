/*
 * Reports the free and total space of the external storage root through StatFs, and maps integer
 * codes to download directories. getdownloaderdirectory only builds a File for a code from these
 * paths; it does not create the directory.
 */
package com.welnera.herbalife.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡操作类,用于检测SD卡空间大小及获取下载目录
 * 
 */
public class SDCardUtils
{

	/** 主题 */
	public final static int FILE_THEME = 11;
	/** 热门壁纸 */
	public final static int FILE_WALLPAPER = 12;
	/** 热门铃音 */
	public final static int FILE_RINGING = 13;
	/** ico */
	public final static int FILE_ICO = 14;
	/** 锁屏 */
	public final static int FILE_LOCK_SCREEN = 15;
	/** 音乐目录 */
	public final static int FILE_MUSIC = 168;
	/** 图片目录 */
	public final static int FILE_PIC = 169;

	/** 各类目录相对SD卡根目录的路径 */
	public static String DOWNLOAD = "/story_download/";
	public static String PATH_THEME = "/GengPhone_theme/";// 主题
	/**
	 * These paths are derived from DOWNLOAD once, at class initialization, so reassigning DOWNLOAD
	 * later does not move PATH_LOCK_SCREEN, PATH_WALLPAPER or PATH_RINGING.
	 */
	public static String PATH_LOCK_SCREEN = DOWNLOAD + "lock_screen/";// 锁屏
	public static String PATH_WALLPAPER = DOWNLOAD + "wallpaper/";// 热门壁纸
	public static String PATH_RINGING = DOWNLOAD + "ringing/";// 热门铃音
	public static String PATH_ICO = "/GengPhone_theme/";// ico
	public static String PATH_MUSIC = "/xhrd_music/";// 音乐目录
	/**
	 * Copied from STConfig when this class initializes, so later changes to the STConfig field are
	 * not followed here.
	 */
	public static String PATH_PIC = STConfig.DIR_MEDIA_IMAGE;// 图片目录

	/**
	 * 获取SD卡可用空间
	 * 
	 * @return
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	public static long availableExternalMemorySize()
	{
		// Stays 0 when any step throws, so 0 can also mean the storage could not be read.
		long size = 0;
		try
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are available blocks times block size; for example, 1000 blocks of 4096
			// bytes give 4096000. Both factors are longs, so the product is computed in long. The
			// getters are the deprecated int ones, hence the warning suppression.
			size = availableBlocks * blockSize;
		}
		catch (Exception e)
		{
		}
		return size;

	}

	/**
	 * 获取SD卡总空间
	 * 
	 * @return
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	public static long totalExternalMemorySize()
	{
		long size = 0;
		try
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			size = totalBlocks * blockSize;
		}
		catch (Exception e)
		{
		}
		return size;
	}

	/**
	 * 检查SDCard是否加载
	 * 
	 * @return
	 */
	public static boolean checkSDCard()
	{
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取目录
	 * 
	 * @param FILE
	 *            目录对应的值,使用时传至该参数中
	 * @return 返回值为对应的目录文件
	 */
	public static File getdownloaderdirectory(int FILE)
	{
		File saveDir = null;
		switch (FILE)
		{
		case FILE_THEME:
			saveDir = new File(Environment.getExternalStorageDirectory(), PATH_THEME);
			break;
		case FILE_WALLPAPER:
			saveDir = new File(Environment.getExternalStorageDirectory(), PATH_WALLPAPER);
			break;
		case FILE_RINGING:
			saveDir = new File(Environment.getExternalStorageDirectory(), PATH_RINGING);
			break;
		// FILE_THEME and FILE_ICO resolve to the same directory because their paths are equal.
		case FILE_ICO:
			saveDir = new File(Environment.getExternalStorageDirectory(), PATH_ICO);
			break;

		case FILE_LOCK_SCREEN:
			saveDir = new File(Environment.getExternalStorageDirectory(), PATH_LOCK_SCREEN);
			break;
		case FILE_MUSIC:
			saveDir = new File(Environment.getExternalStorageDirectory(), PATH_MUSIC);
			break;
		case FILE_PIC:
			saveDir = new File(PATH_PIC);// PATH_PIC 已含SD卡根目录
			break;
		// Any other code returns null, so callers must check the result.
		default:
			break;
		}
		return saveDir;
	}

}
