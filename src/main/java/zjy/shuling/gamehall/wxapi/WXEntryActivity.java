/*
 * Receives WeChat's callbacks after a share started by WxManager. onCreate passes the launching
 * intent to the shared api, which calls onReq or onResp on this activity. onResp reports the
 * outcome to the Unity object and method stored by WxShare as a "code,text" string, with 1 for
 * success and 0 for failure. Both callbacks finish the activity.
 */
package zjy.shuling.gamehall.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.evmenex.android.WxManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process recreated to take the result has not run InitSdk, so api is made here.
        if (WxManager.api == null)
            WxManager.api = WXAPIFactory.createWXAPI(this, null, false);
        // Dispatches the intent to onReq or onResp on this instance.
        WxManager.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e(TAG,"进入  回调处理");
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.d("wx-","COMMAND_GETMESSAGE_FROM_WX: ");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.d("wx-","COMMAND_SHOWMESSAGE_FROM_WX: ");
                break;
            default:
                break;
        }
        // Requests from WeChat are only logged; the activity closes whatever the type.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG,"进入  onResp");
        // Any nonzero errCode is reported to Unity as a failure.
        if (resp.errCode!=0) {
            //分享成功返回0，否则失败
            UnityPlayer.UnitySendMessage(WxManager.unityObjectName,WxManager.unityMethod,"0,分享失败");
        } else {
            UnityPlayer.UnitySendMessage(WxManager.unityObjectName,WxManager.unityMethod,"1,分享成功");
        }
        // Closing here returns the user to the game's activity.
        finish();
    }
}
