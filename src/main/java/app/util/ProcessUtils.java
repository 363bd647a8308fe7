/*
 * Decides whether the code runs in the app's main process, meaning a process whose name equals the
 * package name. The ActivityManager process list is checked first. When it has no matching entry
 * for this pid, the name is read from /proc/<pid>/cmdline instead.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 进程工具类
 */
public class ProcessUtils {

	/**
	 * 判断当前进程是否为主进程
	 *
	 * @param context
	 * @return
	 */
	public static boolean isMainProcess(Context context) {
		Context app = context.getApplicationContext();
		final int pid = android.os.Process.myPid();
		String processName = getCurrentProcessName(context, pid);
		if (processName == null) {
			// getCurrentProcessName returns only the package name or null. Any process whose name
			// differs, such as a secondary process, therefore reaches this fallback and is judged
			// by its own command line.
			processName = readProcessCmdline(pid);
		}
		return !TextUtils.isEmpty(processName) &&
				processName.equals(app.getPackageName());
	}

	/**
	 * 读取进程名，哪个pid的名称
	 * @param pid
	 * @return
	 */
	private static String readProcessCmdline(int pid) {
		BufferedReader cmdlineReader = null;
		try {
			cmdlineReader = new BufferedReader(
					new FileReader("/proc/" + pid + "/cmdline"));
			String processName = cmdlineReader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				// cmdline holds the name followed by NUL bytes. trim removes every character at or
				// below a space, including NUL, so the name can compare equal to the package name.
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (cmdlineReader != null) {
				try {
					cmdlineReader.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取当前Pid名称
	 *
	 * @param context
	 * @param pid
	 * @return
	 */
	private static String getCurrentProcessName(Context context, int pid) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
				activityManager.getRunningAppProcesses();
		if (runningAppProcesses == null) {
			return null;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
			if (appProcess.pid == pid && packageName.equals(appProcess
					.processName)) {
				return packageName;
			}
		}
		return null;
	}

}
