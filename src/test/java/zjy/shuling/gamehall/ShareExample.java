/*
 * Runs one full share with values from system properties, or the defaults given in each
 * getProperty call. It prints what WeChat registered and received and what the game was sent. It
 * reuses GameHallTest's helpers in their required order: open, share, answer, then read the Unity
 * log.
 */
package zjy.shuling.gamehall;

import static zjy.shuling.gamehall.GameHallTest.*;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wechatapp.WeChatApp;

/**
 * The start: plays the Unity game's part under Robolectric, as the README says; the WeChat
 * stand-in answers the share with errCode.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    @Test
    public void run() {
        MainActivity activity = open();
        SendMessageToWX.Req req = share(activity, System.getProperty("appId", "wxgamehall"),
                System.getProperty("content", "Game hall#Come and play"), System.getProperty("scene", "1"),
                System.getProperty("url", "https://example.com/hall"));
        for (String content : broadcastContents(activity)) {
            System.out.println("WeChat registered: " + content);
        }
        // Any scene other than the timeline constant is printed as chat; the thumbnail is shown
        // only by its byte count.
        System.out.println("WeChat received: title=" + req.message.title + ", description=" + req.message.description
                + ", url=" + ((WXWebpageObject) req.message.mediaObject).webpageUrl
                + ", scene=" + (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "chat")
                + ", thumbnail=" + req.message.thumbData.length + " bytes");
        // errCode defaults to 0, which means success; a non-numeric value makes parseInt throw
        // before any answer is sent.
        int errCode = Integer.parseInt(System.getProperty("errCode", "0"));
        closesOn(WeChatApp.answer(activity.getPackageName(), req, errCode));
        for (ShadowLog.LogItem sent : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity was sent: " + sent.msg);
        }
    }
}
