/*
 * Reports RAM and storage sizes in KiB, by dividing byte counts by 1024. It uses ActivityManager
 * for total memory and StatFs for the data partition and external storage. It returns 0 when the
 * memory query throws or when external storage is not mounted.
 */
package com.dallevex.security.unifyid.DeviceInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Memory {
    /**
     * For example, totalMem of 8,589,934,592 bytes returns 8,388,608. NoSuchFieldError is an
     * Error, so it needs its own catch clause.
     */
    public static long getTotalMemory(Context context) {
        long size = 0L;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            size = mi.totalMem ;
            size = size/1024L;
        }catch (NoSuchFieldError e) {
            return 0L;
        } catch (Exception e) {
            return 0L;
        }
        return size;
    }

    /**
     * Uses the data partition. For example, 4096-byte blocks × 1,000,000 blocks = 4,096,000,000
     * bytes, which returns 4,000,000. StatFs failures are not caught here and reach the caller.
     */
    public static long getInternalToatalSpace(Context context) {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return blockSize * totalBlocks / 1024L;
    }

    public static long getAvailableInternalToatalSpace(Context context) {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks / 1024L;
    }

    /**
     * Returns 0 unless the state is MEDIA_MOUNTED, so 0 can mean either unmounted or an empty
     * volume.
     */
    public static long getExternalMemorySize(Context context){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return blockSize * totalBlocks / 1024L;
        } else {
            return 0L;
        }
    }

    /**
     * getAvailableBlocksLong counts only blocks available to apps, which excludes any reserved
     * blocks.
     */
    public static long getAvailableExternalMemorySize(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks *blockSize / 1024L;
        } else {
            return 0L;
        }
    }

}
