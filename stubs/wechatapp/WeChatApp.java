// Stand-in for the WeChat app, which does not run here: it reads the request that the OpenSDK
// sent it and calls the app back through <app package>.wxapi.WXEntryActivity, as WeChat does.
package wechatapp;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    /** The share request in the intent that the OpenSDK started WeChat with. */
    public static SendMessageToWX.Req receive(Intent sent) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent.getExtras());
        return req;
    }

    /** WeChat's answer to a share request that ended with errCode. */
    public static Intent answer(String appPackage, SendMessageToWX.Req req, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        Bundle message = new Bundle();
        resp.toBundle(message);
        return callBack(appPackage, message);
    }

    /** The intent that opens the app's WXEntryActivity with a message, signed as the OpenSDK checks it. */
    public static Intent callBack(String appPackage, Bundle message) {
        String content = "weixin://" + appPackage;
        Intent intent = new Intent().setClassName(appPackage, appPackage + ".wxapi.WXEntryActivity");
        intent.putExtras(message);
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra(ConstantsAPI.CONTENT, content);
        intent.putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, PACKAGE);
        intent.putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, PACKAGE));
        return intent;
    }
}
