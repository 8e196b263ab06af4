/*
 * Standalone app helpers: digest hashing to lowercase hex, an 11-digit mobile number pattern
 * check, and lookups of the top running activity and of the version name. They also read an asset
 * file into one string and change the current window's alpha. hex is the only private helper, and
 * only encryptMD5 uses it.
 */
package com.veltato.motor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * 加密{@link String}内容
	 *
	 * @param data 加密内容
	 * @param type {@link MessageDigest#getInstance(String)} 参数,null则为md5
	 * @return 返回小写字母，数字组合密码
	 */
	public static String encryptMD5(String data, String type) {
		if (data == null || "".equals(data.trim())) {
			throw new IllegalArgumentException("请输入要加密的内容");
		}
		// A null or blank algorithm name falls back to "md5". An unsupported name prints the stack
		// trace, and the method returns null.
		if (type == null || "".equals(type.trim())) type = "md5";
		String re_md5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance(type);
			md.update(data.getBytes(StandardCharsets.UTF_8));
			re_md5 = hex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}

	/**
	 * 检查手机号码
	 */
	public static boolean isMobile(String mobiles){
		// The pattern is an optional leading 0, then 13, 14, 15, 17, 18 or 19, then nine digits.
		// matches() requires the whole string to fit, so "13900000000" passes and "12000000000"
		// fails. A null argument throws at matcher().
		String telRegex = "0?(13|14|15|17|18|19)[0-9]{9}";
		return Pattern.compile(telRegex).matcher(mobiles).matches();
	}

	private static String hex(byte[] array) {
		StringBuilder sb = new StringBuilder();
		for (byte anArray : array) {
			// The & 0xFF removes sign extension from negative bytes. OR-ing with 0x100 forces
			// three hex digits, so substring(1, 3) always keeps two, with a leading zero. Example:
			// byte 0x0A becomes "10a" and then "0a".
			sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
		}
		return sb.toString();
	}

	// 功能：获取当前界面的包名
	public static ComponentName getRunningTopActivity(Context context) {
		ComponentName cn = null;

		ActivityManager activityManager =
				(ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			// Only the first entry of the task list is read. Any exception, an empty list
			// included, leaves cn null.
			cn = activityManager.getRunningTasks(1).get(0).topActivity;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cn;
	}


	// 功能：获取当前应用软件版本号
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		String name;
		try {
			String pkName = context.getApplicationContext().getPackageName();
			PackageInfo packInfo =
					context.getApplicationContext().getPackageManager()
							.getPackageInfo(pkName, 0);
			name = packInfo.versionName;
		} catch (Exception e) {
			// Any failure while looking up the package info returns null.
			return null;
		}
		return name;
	}

	// 功能：获取Assets下文件中的内容
	public static String getJson(Context context, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf =
					new BufferedReader(new InputStreamReader(
							assetManager.open(fileName)))) {
			String line;
			// readLine strips line terminators and they are not added back, so multi-line content
			// comes back joined on one line. An IOException is rethrown as an unchecked
			// IllegalStateException.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return stringBuilder.toString();
	}

	// 功能：获取Assets下文件中的内容
	public static String getSql(Context context, String assetName) {
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open(assetName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				// Reads the asset exactly as getJson does, with lines joined and no separators.
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return stringBuilder.toString();
	}

	// 功能：設置窗口背景透明度
	public static void setBackgroundAlpha(Context context, float alpha) {
		// The context must be an Activity, or the cast throws ClassCastException. The alpha
		// applies to the whole window.
		Activity host = (Activity) context;
		WindowManager.LayoutParams params = host.getWindow().getAttributes();
		params.alpha = alpha; //0.0-1.0
		host.getWindow().setAttributes(params);
	}
}
