/*
 * Prefetches reward videos into the local cache directory and builds a JSON request body
 * describing the ad slot, device and app. proLoadVideo posts a body to ZkGlobal's videoCacheUrl on
 * a TaskExecutor thread. For each returned video whose id.mp4 name is not already among the files
 * getFileName lists, it starts a DownloadManager request into the directory from getDir, once
 * isInsideDir confirms the target stays inside it. getNewParams builds a JSON string with imp,
 * device and app sections. Failures in either method are printed or logged and never thrown to the
 * caller.
 */
package com.obvadex.zkad.nomixutils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.core.download.DownloadManager;
import com.obvadex.zkad.core.util.DeviceInfoUtils;
import com.obvadex.zkad.core.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreLoadVideoUtils
{
    /**
     * Returns at once; the request, parsing and download starts all run on the executor thread,
     * and no result or error reaches the caller.
     */
    public static void proLoadVideo( final Context context, final String params){
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection urlConnection = null;
                String sResult = "";

                try{
                    URL url = new URL( ZkGlobal.getInstance().videoCacheUrl);
                    urlConnection = (HttpURLConnection)url.openConnection();
                    urlConnection.setDoOutput( true );
                    urlConnection.setDoInput( true );
                    urlConnection.setUseCaches( false );
                    urlConnection.setConnectTimeout( 10 * 1000 );
                    urlConnection.setReadTimeout( 10 * 1000 );
                    urlConnection.setRequestMethod( "POST" );
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    // The second Content-Type call replaces this one, so the body is declared as
                    // JSON.
                    urlConnection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
                    urlConnection.setRequestProperty( "Content-Type", "application/json" );
                    // Content-Length counts UTF-8 bytes rather than characters, matching the bytes
                    // the writer below sends.
                    urlConnection.setRequestProperty( "Content-Length", params.getBytes("UTF-8").length + "" );
                    urlConnection.setRequestProperty( "Connection", "Keep-Alive" );
                    urlConnection.connect();
                    OutputStreamWriter writer = new OutputStreamWriter( urlConnection.getOutputStream(), "UTF-8" );
                    writer.write( params + "" );
                    writer.flush();
                    writer.close();
                    urlConnection.getResponseCode();
                    // An HTTP error status makes getInputStream throw, which lands in the outer
                    // catch and is only logged.
                    BufferedReader reader = new BufferedReader( new InputStreamReader(urlConnection.getInputStream()) );
                    String line = "";
                    // Lines are joined without separators, which the JSON parse below tolerates.
                    while ( (line = reader.readLine()) != null ){
                        sResult += line;
                    }
                    reader.close();

                    try{

                        JSONObject jsonObject = new JSONObject( sResult );
                        ZkLogUtils.d( true,"预加载视频："+sResult);

                        // Only result == 1 triggers downloads; a missing key reads as 0 and, like
                        // any other value, just logs the body.
                        int result = jsonObject.optInt( "result" );

                        if( result == 1 ){
                            JSONArray jsonArray = jsonObject.optJSONArray( "data" );

                            // If "data" is absent, optJSONArray returns null and the resulting
                            // exception is caught by the inner catch and logged.
                            if( jsonArray.length() > 0 ){
                                // The listing is taken once before the loop, so two items with the
                                // same id in one response both pass the existence check.
                                List<String> existedVideoNameList = getFileName();
                                for( int i = 0; i < jsonArray.length(); i++ ){
                                    JSONObject item = (JSONObject)jsonArray.get( i );
                                    JSONObject video = item.optJSONObject( "video" );
                                    // File names come from the video id, e.g. id "abc" gives
                                    // abc.mp4; an item without a video object throws, ending the
                                    // loop through the inner catch.
                                    String filename = video.optString("id" )+".mp4";

                                    String videoUrl = video.optString( "url" );

                                    if(!existedVideoNameList.contains(filename)){
                                        ZkLogUtils.d(true,"文件名称:"+filename+"不存在");
                                        File cacheDir = getDir();
                                        File downloadFile = new File( cacheDir, filename );
                                        // Guards against ids containing path parts: an id such as
                                        // "../x" resolves outside the cache directory and is
                                        // skipped, while later items continue.
                                        if( !isInsideDir( cacheDir, downloadFile ) ){
                                            ZkLogUtils.d(true,"文件名称:"+filename+"不在缓存目录内");
                                            continue;
                                        }
                                        DownloadManager.getInstance().buildRequest(videoUrl,downloadFile, "DownLoadVideoAction" ).start( context );
                                    }else{
                                        ZkLogUtils.d(true,"文件名称:"+filename+"已经存在");
                                    }
                                }
                            }

                        }else{
                            ZkLogUtils.d(true,"引擎暂无预加载数据返回："+sResult);
                        }
                    }catch ( Throwable e ){
                        e.printStackTrace();
                        ZkLogUtils.d(true,"视频缓存json解析："+e.getMessage());
                    }
                    
                }catch( Throwable e ){
                    e.printStackTrace();
                    ZkLogUtils.d(true,"请求服务器返回的错误信息为："+e.getMessage());
                }
                finally{
                    // Runs after success and after every failure, so the connection is released in
                    // each case.
                    if( urlConnection != null ){
                        urlConnection.disconnect();
                    }
                }

            }
        });

    }

    private static boolean isInsideDir( File dir, File file ){
        try{
            // Canonical paths resolve ".." and symbolic links before the prefix comparison.
            String base = dir.getCanonicalPath();
            // The trailing separator keeps a sibling such as /cache/videos2/a.mp4 from matching
            // the base /cache/videos.
            if( !base.endsWith( File.separator ) ){
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith( base );
        }catch ( IOException e ){
            return false;
        }
    }

    public static File getDir() {
        // Creates the directory, including missing parents, on first use.
        File file = new File(ZkGlobal.getInstance().videCachePath);
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public static List<String> getFileName(){
        // Builds the path directly instead of calling getDir, so listing never creates the
        // directory.
        File dir = new File(ZkGlobal.getInstance().videCachePath);
        File[] files = dir.listFiles();
        List<String> fileNames = new ArrayList<String>();
        // 缓存目录尚未创建时没有文件
        if (files == null) {
            return fileNames;
        }

        for (int i = 0; i < files.length; i++) {
            // Subdirectories are ignored; names keep their extension, matching the id.mp4 form
            // compared in proLoadVideo.
            if (files[i].isFile()) {
                ZkLogUtils.d(true,"缓存文件名称:"+files[i].getName());
                fileNames.add(files[i].getName());
            }
        }
        return fileNames;
    }



    public static String getNewParams( Context context, int width, int height, String placeId ){

        try{
            JSONObject root = new JSONObject();

            JSONObject impJson = new JSONObject();
            impJson.put( "position", placeId);

            // A zero width or height leaves that key out of the imp object rather than sending 0.
            if(width!=0)
                impJson.put( "w", width);
            if(height!=0)
                impJson.put( "h", height);

            // ads_count, place_attribute and render_type are sent as strings, while open_type is a
            // number: 0 while ZkGlobal's isFirst flag is set, otherwise 1.
            impJson.put( "ads_count", "3" );
            impJson.put( "place_attribute", "1" );
			impJson.put("render_type", "2");
            if(ZkGlobal.getInstance().isFirst){
                impJson.put( "open_type", 0 );
            }else{
                impJson.put( "open_type", 1 );
            }
            root.put( "imp", impJson );

            JSONObject deviceJson = new JSONObject();
            deviceJson.put( "os", 2 );                /**< 操作系统类型 */
            deviceJson.put( "imei", DeviceInfoUtils.getImei(context) );                /**< 操作系统imei号 */
            deviceJson.put( "imsi", DeviceInfoUtils.getImsi(context) );                /**< 操作系统imsi号 */
            // Appending "" turns a null from these helpers into the text "null", so the key is
            // kept; fields put without it, such as imei, are dropped by org.json when null.
            deviceJson.put( "androidid", DeviceInfoUtils.getAndroidId(context) + "" );            /**< androidid号 */
            // Colons are stripped, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff; a null MAC throws
            // here and makes the whole method return an empty string.
            deviceJson.put( "mac", DeviceInfoUtils.getMac(context).replace(":", "") + "" );                /**< mac地址 */
            deviceJson.put( "ip", DeviceInfoUtils.getIp(context) + "" );                    /**< 设备ip */
            deviceJson.put( "model", DeviceInfoUtils.getModel(context) + "" );                /**< 设备型号 */
            deviceJson.put( "osv", DeviceInfoUtils.getOsVersion() + "" );                    /**< 操作系统版本 */
            deviceJson.put( "connectiontype", DeviceInfoUtils.getConnectionType(context) );    /**< 网络连接类型 */
            deviceJson.put( "w", DeviceInfoUtils.getScreenWidth(context) );                        /**< 屏幕宽度 */
            deviceJson.put( "h", DeviceInfoUtils.getScreenHeight(context) );                        /**< 屏幕高度 */
            deviceJson.put( "make", Build.BRAND );                        /**< 设备生产厂商 */
            deviceJson.put( "suuid", DeviceInfoUtils.getSuuid(context) + "" );                /**< 设备suuid */
            deviceJson.put( "sdkv", ZkGlobal.getInstance().zkVersion + ""  );                    /**< sdk版本 */
            deviceJson.put( "net", DeviceInfoUtils.getConnectionType(context) + "" );                    /**< 网络类型 */
            deviceJson.put("language", DeviceInfoUtils.getLanguage());              /**< 系统语言*/

            // A null or empty OAID both send an empty string.
            if(TextUtils.isEmpty(ZkGlobal.getInstance().oaId)){
                deviceJson.put( "oaid","" );
            }else{
                deviceJson.put( "oaid",ZkGlobal.getInstance().oaId );
            }

            root.put( "device", deviceJson );

            JSONObject app = new JSONObject();
            app.put( "name", DeviceInfoUtils.getAppName(context) );/**< 应用的名称 */
            app.put( "bundle", DeviceInfoUtils.getPackageName(context) );/**< 应用的ID */
            app.put( "ver", DeviceInfoUtils.getAppVersion(context) );/**< 应用的版本号 */
            root.put( "app", app );

            return root.toString();

        }catch ( Exception e ){
            e.printStackTrace();
        }

        return "";

    }
}
