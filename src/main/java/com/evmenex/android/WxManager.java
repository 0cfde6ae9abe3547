/*
 * Wraps the WeChat open SDK so a Unity game can share a web page. InitSdk registers the app and
 * keeps the activity. WxShare then builds a webpage message with a thumbnail and sends it to the
 * chosen scene. The Unity callback target is kept in static fields so that WXEntryActivity, a
 * separate activity, can report the share result back. One lazily built instance is handed out by
 * getWxManager.
 */
package com.evmenex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import zjy.shuling.gamehall.R;

public class WxManager {
    /**
     * Volatile, together with the double-checked lock in getWxManager, so a thread that reads a
     * non-null reference sees a fully constructed instance.
     */
    private static volatile WxManager wxManager;
    private Activity currentActivity;
    /**
     * Static and public so WXEntryActivity can reuse it, or create it when its process was started
     * only to deliver a result.
     */
    public static IWXAPI api;
    private Handler mHandler;
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Both are overwritten on each WxShare call and read by WXEntryActivity to address
     * UnitySendMessage; they stay empty until the first share.
     */
    public static String unityObjectName = "";
    public static String unityMethod = "";
    /**
     * Width and height in pixels of the square thumbnail.
     */
    private static final int THUMB_SIZE = 200;

    private WxManager() {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
    }

    public static WxManager getWxManager() {
        if (wxManager == null) {
            synchronized (WxManager.class) {
                if (wxManager == null) {
                    wxManager = new WxManager();
                }
            }
        }
        return wxManager;
    }

    /**
     * Must run before WxShare, since it dereferences the static api created here.
     */
    public void InitSdk(String appId, Activity currentActivity) {
        // Kept because WxShare loads the thumbnail drawable from this activity's resources.
        this.currentActivity = currentActivity;
        api = WXAPIFactory.createWXAPI(currentActivity, null,false);
        api.registerApp(appId);
        Log.d("wx-", "InitSdk: ");
    }

    // content is "title#description"
    public void WxShare(String content,String scene,String webpageUrl,String unityObjectName,String unityMethod) {
        WxManager.unityObjectName = unityObjectName;
        WxManager.unityMethod = unityMethod; //回调方法名
        //调用分享方法
        String[] parts = content.split("#");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Text before the first '#' is the title and text up to the next '#' is the description.
        // "Hi#Play" gives "Hi" and "Play", "Hi" alone gives an empty description, and anything
        // after a second '#' is dropped.
        msg.title = parts[0];
        msg.description = parts.length > 1 ? parts[1] : "";
        // The thumbnail comes from a fixed drawable and is scaled to 200x200; the source bitmap is
        // recycled once the scaled copy exists.
        Bitmap thumb = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.send_img_ff);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, 32 * 1024);
        // The tag is "webpage" plus the current milliseconds, so at 1234 ms it is "webpage1234".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getTargetScene(scene);
        // Sending returns immediately; the outcome arrives later in WXEntryActivity.onResp.
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * "1" means chat session and "2" means timeline; any other value, including "", falls back to
     * session, while null throws NullPointerException from the String switch.
     */
    public int getTargetScene(String targetScene) {
        switch (targetScene) {
            case "1":
                return SendMessageToWX.Req.WXSceneSession;
            case "2":
                return SendMessageToWX.Req.WXSceneTimeline;
            default:
                return SendMessageToWX.Req.WXSceneSession;
        }
    }

    //编码转换
    public static byte[] bmpToByteArray(final Bitmap bmp, final int maxSize) {
        // PNG is tried first, then JPEG at quality 100, 90 and downward until the bytes fit
        // maxSize. The loop stops when options reaches 10, so the last try is quality 20 and the
        // result can still exceed maxSize.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        int options = 100;
        while (output.toByteArray().length > maxSize && options != 10) {
            // Discards the previous attempt so the new encoding is not appended to it.
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
        }
        return output.toByteArray();
    }

}
