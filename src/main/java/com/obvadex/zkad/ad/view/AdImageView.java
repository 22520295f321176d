/*
 * An ImageView that loads a remote image over HTTPS and can keep the raw bytes in a disk cache,
 * one file per URL, named by SignUtils.sign(url) under ZkGlobal's path. setImageURL stores url and
 * useCache in fields and then takes one of two paths. With the cache it reads the file and falls
 * back to downloadImage when the file is missing or fails to load. Without the cache it downloads
 * on TaskExecutor and decodes directly. In cache mode the worker writes the stream to the file and
 * re-enters loadCachedImage. Every decoded bitmap is posted to ZkGlobal's handler, so
 * setImageBitmap runs there rather than on the worker. readBitmap buffers the whole stream and
 * decodes twice: first for bounds, then downsampled by calculateInSampleSize.
 */
package com.obvadex.zkad.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.nomixutils.ZkLogUtils;
import com.obvadex.zkad.core.util.SignUtils;
import com.obvadex.zkad.core.util.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网络图片控件 并且实现了自带的多图缓存功能
 */
@SuppressLint("AppCompatCustomView")
public class AdImageView extends ImageView {

    public static final String TAG = "AdImageView";

    /**
     * Read by the worker task when it runs, not when it is queued, so a later setImageURL changes
     * what a pending download uses.
     */
    public String url;// 图片地址
    /**
     * Chooses both the entry path in setImageURL and, inside the download task, whether the stream
     * goes to disk or straight to a bitmap.
     */
    public boolean useCache = false; // 是否使用缓存
    public Context context;

    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 网络加载图片
     */
    public void setImageURL(final String url, boolean useCache) {
        // Fields must be set before either path starts, because loadCachedImage, getURLPath and
        // the queued task all read them rather than parameters.
        this.url = url;
        this.useCache = useCache;
        if (useCache) { // 如果需要缓存
            loadCachedImage(); // 取缓存
        } else {
            downloadImage(); // 不取缓存直接去下载
        }
    }

    /**
     * 线程池执行  用于处理下载图片
     */
    public void downloadImage() {

        // 线程池执行  用于处理下载图片
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                HttpsURLConnection urlconn = null;
                try {
                    // The cast means only HTTPS connections are accepted; any other scheme throws
                    // ClassCastException, which the catch below only logs.
                    urlconn = (HttpsURLConnection) new URL(url).openConnection(); // 打开连接
                    is = urlconn.getInputStream(); // 获得输入流
                    if (useCache) { // 如果需要缓存
                        // In cache mode the network stream is consumed once, into the file, and
                        // the bitmap then comes from reading that file back.
                        saveStreamToCache(is); // 存文件
                        loadCachedImage(); // 重新取文件
                    } else {
                        final Bitmap bitmap = readBitmap(is); // 读取流中的图片数据
                        ZkGlobal.getInstance().zkgLobalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AdImageView.this.setImageBitmap(bitmap);
                            }
                        });
                    }
                    // Disconnects here on success; the catch disconnects on failure, and the
                    // finally closes the stream in both cases.
                    urlconn.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (urlconn != null) {
                        urlconn.disconnect();
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 手机文件读取缓存
     */
    public void loadCachedImage() {
        // The file name is the URL's signature, the same one saveStreamToCache writes, so a
        // repeated URL finds its earlier download.
        File f = new File(ZkGlobal.getInstance().path, getURLPath());
        if (f.exists()) {// 如果缓存文件存在 则开始读取缓存
            try {
                ZkLogUtils.d("user iv cache start");
                // Runs on whatever thread called this, which is the caller's thread when entered
                // from setImageURL and the worker when entered after a download.
                FileInputStream fis = new FileInputStream(f);
                final Bitmap bitmap = readBitmap(fis);
                fis.close();
                ZkGlobal.getInstance().zkgLobalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdImageView.this.setImageBitmap(bitmap);
                    }
                });
                ZkLogUtils.d("user iv cache end");
            } catch (Throwable e) {
                // Any exception while opening or reading the file, such as the file vanishing
                // after the exists check, turns into a fresh download.
                e.printStackTrace();
                ZkLogUtils.d("Throwable user network iv");
                // 图片数据读取异常 直接读取远程的数据  通过线程池读取
                downloadImage();
            }
        } else {
            ZkLogUtils.d("user network iv");
            // 缓存文件不存在 下载远程的数据 并保存缓存文件
            downloadImage();
        }
    }

    /**
     * 将远程图片通过这个方法将数据写入缓存
     * @param is 输入流形式
     */
    public void saveStreamToCache(InputStream is) {

        FileOutputStream fos = null;
        try {
            // 先在手机上创建缓存目录
            File dir = new File(ZkGlobal.getInstance().path);
            // The mkdirs result is not checked; if the directory cannot be made, the
            // FileOutputStream below throws and the failure is only logged.
            if (!dir.exists())
                dir.mkdirs();
            // 读取返回的图片数据写入手机本地文件
            File f = new File(ZkGlobal.getInstance().path, getURLPath());//获取文件名字
            fos = new FileOutputStream(f);
            byte[] buff = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1; the input stream is closed by
            // downloadImage, not here.
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            ZkLogUtils.d("iv cach success");
        } catch (Throwable e) {
            e.printStackTrace();
            ZkLogUtils.d(true, "iv cach fail");
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * Shared by the save and load paths so both agree on the cache file name for the current url.
     */
    public String getURLPath() {
        return SignUtils.sign(url);
    }

    /**
     * 这个方法可以直接读取和下载 这样所有的代码都在这里面
     */
    public Bitmap readBitmap(InputStream is) {

        // 读取输入流 使用字节数组输出流 得到完整的图像的字节数组的形式
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Read errors are caught and logged, so whatever bytes arrived before the error are still
        // decoded below.
        try {
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = is.read(buff)) > -1) {
                os.write(buff, 0, len);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 得到压缩的图片数据
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize depends on those values. The buffered bytes are wrapped again
        // because the first decode consumes its stream.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, opts);
        // 必须先解析此文件而不用为读取图像
        // 只是边界尺寸
        opts.inSampleSize = calculateInSampleSize(opts); // 通过控件的大小得到压缩比
        opts.inJustDecodeBounds = false; // 不解析文件边界
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, opts); // 再读一遍
        // 得到对应压缩比的图片的数据
        return bitmap;
    }

    /**
     * 通过读取的图片原始宽高 以及控件的宽高 得到合适的压缩比 输入参数必须调用BitmapFactory.decodeStream(xx,null,opt)读取过。
     *
     * @return 压缩比
     */
    public int calculateInSampleSize(BitmapFactory.Options options) {
        // 得到控件宽高
        final int reqWidth = getTargetWidth();
        final int reqHeight = getTargetHeight();

        // 得到图片宽高
        int rawWidth = options.outWidth;
        ZkLogUtils.d(true, "network iv real width：" + rawWidth);
        int rawHeight = options.outHeight;
        ZkLogUtils.d(true, "network iv real height：" + rawHeight);
        int inSampleSize = 1;

        int newWidth = rawWidth;
        int newHeight = rawHeight;

        // 计算压缩比率
        while (true) {
            // Returns the smallest power of two s with raw/(2*s) within the target on both axes,
            // so the decoded image can be up to twice the view size. For example, a 2000x1500
            // image in a 500x400 view gives s=1: 1000 > 500, so s=2: 500 <= 500 and 375 <= 400,
            // and the result is 2, decoding to 1000x750. If the bounds pass failed, outWidth is
            // -1, so the test passes at once and the result is 1.
            if (newWidth / 2 / inSampleSize <= reqWidth && newHeight / 2 / inSampleSize <= reqHeight) {
                break;
            }
            inSampleSize *= 2;
        }
        ZkLogUtils.d(true, "inSampleSize values: " + inSampleSize);
        return inSampleSize;
    }

    /**
     * 获取Iv宽度
     */
    public int getTargetWidth() {
        //获取屏幕分辨率的宽高
        //获取DisplayMetrics
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        //获取view的布局属性
        ViewGroup.LayoutParams params = this.getLayoutParams();
        //获取view的宽度
        int realWidth = this.getWidth();
        // getWidth is 0 before layout, so the layout params are tried next. MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) stay non-positive and fall through to the screen width. The result is
        // therefore always positive.
        if (realWidth <= 0) {
            //如果是wrap_content 为-2, 如果是match_parent 为-1
            if (params != null) {
                realWidth = params.width;
                ZkLogUtils.d(true, "Iv real width1：" + realWidth);
            }
        }
        if (realWidth <= 0) {
            realWidth = dm.widthPixels;
            ZkLogUtils.d(true, "Iv screent width3：" + realWidth);
        }
        ZkLogUtils.d(true, "Iv real width：" + realWidth);
        return realWidth;
    }

    /**
     * 获取Iv高度
     */
    public int getTargetHeight() {
        //获取屏幕分辨率的宽高
        //获取DisplayMetrics
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        //获取view的布局属性
        ViewGroup.LayoutParams params = this.getLayoutParams();
        //获取view的高度
        int realHeight = this.getHeight();
        // Same fallback chain as getTargetWidth: the measured height, then an explicit layout
        // height, then the screen height.
        if (realHeight <= 0) {
            //如果是wrap_content 为-2, 如果是match_parent 为-1
            if (params != null) {
                realHeight = params.height;
                ZkLogUtils.d(true, "Iv  realHeight1：" + realHeight);
            }
        }

        if (realHeight <= 0) {
            //屏幕高度用于计算图片的压缩比率
            realHeight = dm.heightPixels;
            ZkLogUtils.d(true, "Iv realHeight1：" + realHeight);
        }
        ZkLogUtils.d(true, "Iv realHeight：" + realHeight);
        return realHeight;
    }
}
