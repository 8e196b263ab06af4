/*
 * Static helpers for an Android app with no shared state. They make bitmap and video thumbnails
 * and find storage paths, including parsing mount output for an external card. Others estimate a
 * centre point from three circles, delete folders recursively, look up strings in lists, and
 * launch a file viewer or another installed app. getCenterPoint relies on getIntersectPoints,
 * which approximates where two circles meet by sampling points on each. openFile relies on
 * getMIMEType and the extension table in CmnObjectDefines.
 */
package com.veltato.motor.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class CmnObjectFuncs {

    /**
     * Parses the Build.VERSION.SDK string and returns 0 if it is not a number.
     */
    public static int getAndroidSDKVersion() {
        int nVersion = 0;
        try {
            nVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return nVersion;
    }

    /**
     * 生成图片缩略图
     *
     * @param pathName
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getImageThumbnail(String pathName,
                                           int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // 获取这个图片的宽和高，注意此处的bitmap为null
        bitmap = BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;
        // Using the smaller ratio keeps the sampled image at least as large as the target on the
        // tighter axis. For 4000x3000 into 200x200 the ratios are 20 and 15, so the sample size is
        // 15, which the decoder may round down to a power of two. extractThumbnail then scales and
        // centre-crops to exactly 200x200 and recycles the intermediate bitmap.
        int widthScale = opts.outWidth / width;
        int heightScale = opts.outHeight / height;
        // 缩放
        int scale = 1;
        if (widthScale >= heightScale) {
            scale = heightScale;
        } else {
            scale = widthScale;
        }
        if (scale <= 0) {
            scale = 1;
        }
        opts.inSampleSize = scale;// 设置缩放比例
        // 重新读入图片，注意这次要把opts.inJustDecodeBounds设置为false
        bitmap = BitmapFactory.decodeFile(pathName, opts);
        // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    // 获取视频的缩略图
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        // Crops the frame to the exact requested size and recycles the frame bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 获取内置的SD卡路径
     *
     * @return
     */
    public static String getInnerSDCardPath() {
        String sdcardPath;
        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        return sdcardPath;
    }

    /**
     * 获取外置的SD卡路径
     *
     * @return
     */
    public static String getExtSDCardPath() {
        String sdcardPath = "";
        ArrayList<String> extSDCardPathArrayList = getExtSDCardPathArrayList();
        // Returns the first path found, or an empty string when none qualifies.
        if (extSDCardPathArrayList.size() > 0) {
            sdcardPath = extSDCardPathArrayList.get(0);
        }
        return sdcardPath;
    }

    /**
     * 获取外置的SD卡路径
     *
     * @return
     */
    private static ArrayList<String> getExtSDCardPathArrayList() {
        ArrayList<String> extSdCardPathArrayList = new ArrayList<>();
        String line;
        Process proc = null;
        BufferedReader br = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Runs the mount command and scans its text output. Only lines that mention extSdCard
            // are considered.
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    // The second space-separated token is taken as the mount point. Tokens that
                    // contain a dot, or do not name an existing directory, are skipped. A line
                    // with fewer than two tokens throws, and the catch returns whatever was
                    // collected so far.
                    String[] arr = line.split(" ");
                    String devMountInfoElement = arr[1];
                    if (devMountInfoElement.contains(".")) {
                        continue;
                    }
                    File f = new File(devMountInfoElement);
                    if (!f.isDirectory()) {
                        continue;
                    }

                    extSdCardPathArrayList.add(devMountInfoElement);
                }
            }
            isr.close();
            return extSdCardPathArrayList;
        } catch (Exception e) {
            return extSdCardPathArrayList;
        } finally {
            // The reader is closed and the process destroyed on every path, including both
            // returns.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    //三圆求中心点：有半径小于100的取半径最小的圆心，否则取两两交点的平均值
    public static Point getCenterPoint(Point a, int aR, Point b, int bR, Point c, int cR) {
        // If any radius is under 100, the centre of the smallest circle is returned. On a tie the
        // earlier of a, b, c wins: radii 80, 80, 300 return a.
        if ((aR < 100) || (bR < 100) || (cR < 100)) {
            //最小值
            int minR = Math.min(Math.min(aR, bR), cR);
            if ((minR == aR)) {
                return a;
            }
            if ((minR == bR)) {
                return b;
            }
            if ((minR == cR)) {
                return c;
            }
        }
        //判断两圆相交的必要条件
        {
            //判断a，b相交
            if ((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) > (aR + bR) * (aR + bR)) {
                return null;
            }
            //判断a，c相交
            if ((a.x - c.x) * (a.x - c.x) + (a.y - c.y) * (a.y - c.y) > (aR + cR) * (aR + cR)) {
                return null;
            }
            //判断b，c相交
            if ((b.x - c.x) * (b.x - c.x) + (b.y - c.y) * (b.y - c.y) > (bR + cR) * (bR + cR)) {
                return null;
            }
        }

        // Each call returns exactly two points on the first circle of its pair, so the get(0) and
        // get(1) calls below always find elements.
        ArrayList<Point> interPointAB = getIntersectPoints(a, aR, b, bR);
        ArrayList<Point> interPointAC = getIntersectPoints(a, aR, c, cR);
        ArrayList<Point> interPointBC = getIntersectPoints(b, bR, c, cR);

        // Each coordinate is divided by 6 before summing, so every term is truncated separately:
        // six x values of 11 give 1*6 = 6 rather than 11.
        int x = (interPointAB.get(0).x / 6 + interPointAB.get(1).x / 6 +
                interPointAC.get(0).x / 6 + interPointAC.get(1).x / 6 +
                interPointBC.get(0).x / 6 + interPointBC.get(1).x / 6);
        int y = (interPointAB.get(0).y / 6 + interPointAB.get(1).y / 6 +
                interPointAC.get(0).y / 6 + interPointAC.get(1).y / 6 +
                interPointBC.get(0).y / 6 + interPointBC.get(1).y / 6);
        return new Point(x, y);
    }

    //获取圆的边界点的算法
    public static ArrayList<Point> getIntersectPoints(Point a, int aR, Point b, int bR) {
        // Samples 100 points evenly around each circle, about 0.0628 rad apart, with the offsets
        // truncated to whole pixels.
        final int m = 100;  //顶点的个数
        // 每个顶点所占的弧度  2Π/m
        double perAngle = Math.PI * 2 / m;

        ArrayList<Point> pointsA = new ArrayList<Point>();
        ArrayList<Point> pointsB = new ArrayList<Point>();

        for (int i = 0; i < m; i++) {
            int x = a.x + (int) (aR * Math.cos(perAngle * i));
            int y = a.y + (int) (aR * Math.sin(perAngle * i));
            Point p = new Point(x, y);
            pointsA.add(p);
        }

        for (int i = 0; i < m; i++) {
            int x = b.x + (int) (bR * Math.cos(perAngle * i));
            int y = b.y + (int) (bR * Math.sin(perAngle * i));
            Point p = new Point(x, y);
            pointsB.add(p);
        }

        int smallestEdges = Math.min((int) (aR * Math.sin(perAngle)), (int) (bR * Math.sin(perAngle)));


        Point pointA0 = null, pointA1 = null;
        // -1 marks that no pair has been measured yet. The first pair seeds both the nearest and
        // second-nearest slots with the same point.
        int nearestDistSq = -1, secondDistSq = -1;

        // 找出A圆上离B圆最近的两个点
        for (int i = 0; i < pointsA.size(); i++) {
            Point _a = pointsA.get(i);
            for (int j = 0; j < pointsB.size(); j++) {
                Point _b = pointsB.get(j);
                int distSq = Math.abs(_a.x - _b.x) * Math.abs(_a.x - _b.x) + Math.abs(_a.y - _b.y) * Math.abs(_a.y - _b.y);
                if (nearestDistSq == -1) {
                    pointA0 = _a;
                    pointA1 = pointA0;
                    nearestDistSq = distSq;
                    secondDistSq = distSq;
                }
                if (distSq < nearestDistSq) {
                    // A new closest distance moves the previous nearest point into the second
                    // slot, but only when it comes from a different A point. A closer pair on the
                    // same A point leaves both slots unchanged.
                    if (pointA0.x != _a.x || pointA0.y != _a.y) {
                        pointA1 = new Point(pointA0.x, pointA0.y);
                        pointA0 = new Point(_a.x, _a.y);
                        secondDistSq = nearestDistSq;
                        nearestDistSq = distSq;
                    }
                } else if (distSq < secondDistSq && distSq > nearestDistSq) {
                    pointA1 = new Point(_a.x, _a.y);
                    secondDistSq = distSq;
                }
            }
        }
        ArrayList<Point> result = new ArrayList<Point>();
        result.add(pointA0);
        result.add(pointA1);
        return result;
    }
    
    /*
     * 判断直线P3P4与P1P2的交点是否落在P1P2的范围内
    */

    private static boolean isLineIntersected(Point p1, Point p2, Point p3, Point p4) {
        int dx1 = p2.x - p1.x;
        int dy1 = p2.y - p1.y;
        int dx2 = p4.x - p3.x;
        int dy2 = p4.y - p3.y;

        if (dx1 == 0) {
            //p1p2 平行Y轴
            return false;
        }
        int D = dx2 * dy1 - dx1 * dy2;
        if (D == 0) {
            //p1p2 和p3p4 平行
            return false;
        }
        Point point = new Point();

        //计算交点坐标  
        point.x = ((p1.x * dy1 - p1.y * dx1) * dx2 - (p3.x * dy2 - p3.y * dx2) * dx1) / D;
        point.y = (point.x * dy1 + p1.y * dx1 - p1.x * dy1) / dx1;
        if (point.x >= Math.max(p1.x, p2.x) || point.x <= Math.min(p1.x, p2.x) || point.y >= Math.max(p1.y, p2.y) || point.y <= Math.min(p1.y, p2.y)) {
            //交点在p1p2区域外，不相交
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除文件夹
     *
     * @param path 文件夹路径
     */
    public static void deleteDir(String path) {
        // Deletes files, recurses into subfolders, then removes the folder itself. A missing path,
        // a plain file or a null listing returns without deleting anything. Delete results are
        // ignored, so a folder that still has children after a failed delete stays.
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file.getPath());
            }
        }
        dir.delete();
    }

    public static boolean isArrayListContainsString(ArrayList<String> paraAL, String paraStr) {
        boolean        resultFlag = false;
        // Linear scan using equals that stops at the first match. An empty list gives false.
        for (int tmpI = 0; tmpI < paraAL.size(); tmpI++) {
            String tmpCurStr = paraAL.get(tmpI);
            if (tmpCurStr.equals(paraStr)) {
                resultFlag = true;
                break;
            }
        }
        return resultFlag;
    }

    public static void removeStringFromArrayList(ArrayList<String> paraAL, String paraStr) {
        // Removes only the first equal entry. The break also stops the loop from running on
        // indices that shifted after the removal.
        for (int tmpI = 0; tmpI < paraAL.size(); tmpI++) {
            String tmpCurStr = paraAL.get(tmpI);
            if (tmpCurStr.equals(paraStr)) {
                paraAL.remove(tmpI);
                break;
            }
        }
    }

    // 打开文件
    public static void openFile(Context context, File file) {
        Intent intent = new Intent();
        // 设置intent的Flag和Action属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = getMIMEType(file);
        // 设置intent的data和Type属性。
        intent.setDataAndType(/* uri */Uri.fromFile(file), type);
        // 跳转
        context.startActivity(intent);

    }

    // 根据文件后缀名获得对应的MIME类型。
    public static String getMIMEType(File f) {
        String type = "*/*";
        String fName = f.getName();
        // 取得扩展名
        int dotPosition = fName.lastIndexOf(".");
        if (dotPosition < 0) {
            return "*/*";
        }
        String end = fName.substring(dotPosition).toLowerCase();
        if (end == "") {
            return "*/*";
        }
        // 按后缀名的类型去匹配MIME类型
        for (int i = 0; i < CmnObjectDefines.Const_Mime_MapTable.length; i++) {
            if (end.equals(CmnObjectDefines.Const_Mime_MapTable[i][0])) {
                type = CmnObjectDefines.Const_Mime_MapTable[i][1];
            }
        }
        return type;
    }

    public static void openAppByPackageName(Context paraContext, String paraPackageName) {

        PackageManager pm = paraContext.getPackageManager();
        PackageInfo pi = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. pi
            // then stays null and a toast is shown instead.
            pi = pm.getPackageInfo(paraPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (pi == null) {
            Toast.makeText(paraContext, "应用程序未安装！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        // Finds the package's launcher activities and starts the first one returned, using an
        // explicit component. If the package has none, nothing is launched.
        Iterator<ResolveInfo> resolveIterator = pm.queryIntentActivities(resolveIntent, 0).iterator();
        ResolveInfo resolveinfo = resolveIterator.hasNext() ? resolveIterator.next() : null;

        if (resolveinfo != null) {

            String className = resolveinfo.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(paraPackageName, className);
            intent.setComponent(cn);

            paraContext.startActivity(intent);
        }
    }
}
