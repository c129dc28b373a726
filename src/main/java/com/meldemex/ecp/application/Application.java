package com.meldemex.ecp.application;

/**
 * The count is static, so it outlives activities and is shared by every test in the process.
 */
public class Application extends android.app.Application {

	// 计数，有网络时由 WebActivity 重置
	public static int num = 0;
}
