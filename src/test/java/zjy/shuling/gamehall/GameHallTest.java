/*
 * Drives the game hall under Robolectric. open() launches the launcher activity. share() registers
 * with WeChat through WxManager and rebuilds the share request from the intent that was started.
 * WeChatApp.answer or callBack builds a reply, and closesOn delivers it to WXEntryActivity. What
 * reached the game is read from log lines tagged "Unity", and registrations are read from the
 * application's broadcasts.
 */
package zjy.shuling.gamehall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evmenex.android.WxManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import wechatapp.WeChatApp;
import zjy.shuling.gamehall.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class GameHallTest {
    /** Starts the manifest's launcher activity, as Android does. */
    static MainActivity open() {
        // The launch intent is resolved through the package manager, so the manifest is checked
        // and not only the class; setup() takes the activity through create, start and resume.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The game registers and shares; returns the request that reached WeChat. */
    static SendMessageToWX.Req share(MainActivity activity, String appId, String content, String scene, String url) {
        // InitSdk comes before WxShare. Replies go to game object Hall, method OnShare, which is
        // the prefix of the Unity log lines checked later.
        WxManager.getWxManager().InitSdk(appId, activity);
        WxManager.getWxManager().WxShare(content, scene, url, "Hall", "OnShare");
        // Only the next started intent is taken, and the request is rebuilt from its extras after
        // the package check.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeChatApp.PACKAGE, sent.getComponent().getPackageName());
        return WeChatApp.receive(sent);
    }

    static boolean closesOn(Intent fromWeChat) {
        // True when WXEntryActivity has called finish by the end of setup.
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing();
    }

    static List<String> broadcastContents(MainActivity activity) {
        List<String> contents = new ArrayList<>();
        for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            contents.add(i.getStringExtra(ConstantsAPI.CONTENT));
        }
        return contents;
    }

    @Test
    public void opensTheUnityPlayer() {
        ViewGroup content = open().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void registersWithWeChat() {
        MainActivity activity = open();
        WxManager.getWxManager().InitSdk("wx123", activity);
        assertTrue(broadcastContents(activity).contains("weixin://registerapp?appid=wx123"));
    }

    @Test
    public void sharesTheWebPageToAChat() {
        // The content is split at '#', so "Title#Description" gives that title and that
        // description, and scene "1" picks the chat session.
        SendMessageToWX.Req req = share(open(), "wx123", "Title#Description", "1", "https://example.com/p");
        assertEquals("Title", req.message.title);
        assertEquals("Description", req.message.description);
        assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Decoding the thumbnail bytes fills outWidth and outHeight, which must both be 200.
        BitmapFactory.Options thumb = new BitmapFactory.Options();
        BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length, thumb);
        assertEquals(List.of(200, 200), List.of(thumb.outWidth, thumb.outHeight));
        // Without '#', the whole content becomes the title and the description is empty, not null.
        assertEquals("", share(open(), "wx123", "Title", "1", "https://example.com/p").message.description);
    }

    @Test
    public void tellsTheGameHowTheShareEnded() {
        MainActivity activity = open();
        SendMessageToWX.Req req = share(activity, "wx123", "T#D", "2", "https://example.com/p");
        assertTrue(closesOn(WeChatApp.answer(activity.getPackageName(), req, 0)));
        // Clearing the static api means the second reply arrives with no SDK object set; it must
        // still reach the game, as log entry 1 shows.
        WxManager.api = null; // the process was recreated while WeChat was open
        closesOn(WeChatApp.answer(activity.getPackageName(), req, SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL));
        // Log order follows reply order: success sends 1 and the cancelled share sends 0, each
        // followed by its message after the comma.
        assertEquals("Hall.OnShare: 1,分享成功", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals("Hall.OnShare: 0,分享失败", ShadowLog.getLogsForTag("Unity").get(1).msg);
    }

    @Test
    public void takesRequestsFromWeChat() {
        MainActivity activity = open();
        WxManager.getWxManager().InitSdk("wx123", activity);
        // A request that comes from WeChat, rather than a reply to a share, must close the entry
        // activity and send nothing to the game.
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage();
        Bundle message = new Bundle();
        show.toBundle(message);
        assertTrue(closesOn(WeChatApp.callBack(activity.getPackageName(), message)));
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    @Test
    public void chatIsTheSceneForAnyValueButTwo() {
        WxManager wx = WxManager.getWxManager();
        // Only "2" picks the timeline; "1" and the empty string both fall back to the chat
        // session.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.getTargetScene("2"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.getTargetScene("1"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.getTargetScene(""));
    }
}
