/*
 * Shares either a title, summary and link or a single image to WeChat chats or Moments, to SMS, or
 * to the clipboard. The constructor creates and registers the WeChat API object once and keeps the
 * context, which every method uses for intents, the clipboard and toasts. Web-page shares build a
 * WXWebpageObject message with an optional thumbnail, either downloaded or decoded from base64.
 * Image shares download the picture and send it as a WXImageObject. Downloads report back through
 * GlideWrapper callbacks, and the context is cast to WebIndexActivity to show and hide a loading
 * dialog, so those paths need that activity as the context.
 */
package com.telvovan.wdservice.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvovan.commlib.util.ToolUtils;
import com.telvovan.wdservice.activity.WebIndexActivity;

public class ShareHelper {
    private final String APP_ID_TENCENT_SHARE = "YOUR_QQ_APP_ID";

    private IWXAPI mWechatShare;
    private final String APP_ID_WECHAT_SHARE = "YOUR_WECHAT_APP_ID";

    private final String APP_ID_WEIBO_SHARE = "YOUR_WEIBO_APP_ID";

    private Context mContext;

    public ShareHelper(Context context) {
        mContext = context;

        // The boolean asks the SDK to check the app signature; registerApp must be called before
        // any sendReq.
        mWechatShare = WXAPIFactory.createWXAPI(context, APP_ID_WECHAT_SHARE, true);
        mWechatShare.registerApp(APP_ID_WECHAT_SHARE);
    }

    /**
     * 分享到微信朋友
     *
     * @param targetUrl 分享的地址
     * @param title     分享的标题
     * @param summary   分享的摘要
     */
    public void shareToWechatFriend(String title, String summary, String targetUrl, String imageUrl) {
        // WXSceneSession targets a single chat, while the quan variant below uses WXSceneTimeline
        // for Moments.
        shareToWechat(title, summary, targetUrl, imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param targetUrl 分享的地址
     * @param title     分享的标题
     * @param summary   分享的摘要
     */
    public void shareToWechatquan(String title, String summary, String targetUrl, String imageUrl) {
        shareToWechat(title, summary, targetUrl, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享到短信
     *
     * @param title 分享的标题
     */
    public void shareToSMS(String title, String summary, String targetUrl, String imageUrl){
        // The bare smsto: URI leaves the recipient blank for the user to fill in, and imageUrl is
        // not used for SMS.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
        // The sms_body extra prefills the message text that SMS apps read.
        intent.putExtra("sms_body", buildPlainText(title, summary, targetUrl));
        mContext.startActivity(intent);
    }

    /**
     * 复制文字到剪切板
     */
    public void copyShareContent(String title, String summary, String targetUrl, String imageUrl){
        ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has the same three-line layout as the SMS body, and the clip label is
        // empty.
        ClipData clipData = ClipData.newPlainText("", buildPlainText(title, summary, targetUrl));
        cmb.setPrimaryClip(clipData);
        showToast("复制剪切板成功");
    }

    private String buildPlainText(String title, String summary, String targetUrl) {
        // Puts title, summary and link on separate lines, e.g. "A", "B", "u" give "A\nB\nu". A
        // null title throws from the StringBuilder constructor, while a null summary or url
        // appends the text null.
        StringBuilder stringBuilder = new StringBuilder(title);
        stringBuilder.append("\n").append(summary).append("\n").append(targetUrl);
        return stringBuilder.toString();
    }

    /**
     * 微信分享库，url和显示文字灵活，图片小容量
     *
     * @param targetUrl 分享到地址
     * @param title     分享的标题
     * @param summary   分享的描述
     * @param imageUrl  缩略图，网络地址或 base64 数据
     * @param scene     分享方式  SendMessageToWX.Req.WXSceneSession朋友  SendMessageToWX.Req.WXSceneTimeline朋友圈
     */
    private void shareToWechat(String title, String summary, String targetUrl, String imageUrl, int scene) {
        //微信分享库，图片的url和显示的文字影响分享到图片

        if (!mWechatShare.isWXAppInstalled()) {
            // Without the client installed nothing is sent, and the user sees only this toast.
            showToast("您还未安装微信客户端");
            return;
        }

        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = targetUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = summary;
        //所使用的 thumbData 图片好像有最大 32k 限制。当超过该限制时会偶尔出现分享失败的问题。

        if (TextUtils.isEmpty(imageUrl)) {
            // With no image, the page message is sent at once without thumbData.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is a millisecond timestamp that identifies this request in the SDK's
            // response.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            mWechatShare.sendReq(req);
        } else {
            if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
                ((WebIndexActivity)mContext).showLoadingDialog();
                // The load is asynchronous and the request is sent from onLoadSuccess, so the
                // listener captures msg and scene. On failure nothing is shared.
                GlideWrapper.glideAsBitmap(mContext, imageUrl, new GlideWrapper.GlideLoadResultListener() {
                    @Override
                    public void onLoadFailed(Exception e) {
                        ((WebIndexActivity)mContext).hideLoadingDialog();
                        showToast("图片加载失败");
                    }

                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        ((WebIndexActivity)mContext).hideLoadingDialog();

                        // The loaded bitmap is converted by ToolUtils.bmpToByteArray and attached
                        // as the message thumbnail.
                        msg.thumbData = ToolUtils.bmpToByteArray(resource, 25000);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = scene;
                        mWechatShare.sendReq(req);
                    }
                });
            }  else {
                // Decoded on the calling thread, so this branch sends without a loading dialog.
                msg.thumbData = ToolUtils.bmpToByteArray(ToolUtils.base64ToBitmap(imageUrl), 25000);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
                mWechatShare.sendReq(req);
            }
        }
    }

    /**
     * 微信分享库，url和显示文字灵活，图片小容量
     *
     * @param imageUrl 图片地址
     */
    public void shareToWechatFriend(String imageUrl) {
        // These single-argument overloads share only an image, not a web page.
        shareToWechat(imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 微信分享库，url和显示文字灵活，图片小容量
     *
     * @param imageUrl     分享到地址
     */
    public void shareToWechatquan(String imageUrl) {
        shareToWechat(imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     *  分享图片
     * @param imageUrl
     * @param scene
     */
    private void shareToWechat(String imageUrl, int scene) {
        //微信分享库，图片的url和显示的文字影响分享到图片

        if (!mWechatShare.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }

        // An empty imageUrl returns silently, with no toast and no request.
        if (!TextUtils.isEmpty(imageUrl)) {
                ((WebIndexActivity)mContext).showLoadingDialog();
                GlideWrapper.glideAsBitmap(mContext, imageUrl, new GlideWrapper.GlideLoadResultListener() {
                    @Override
                    public void onLoadFailed(Exception e) {
                        ((WebIndexActivity)mContext).hideLoadingDialog();
                        showToast("图片加载失败");
                    }

                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        ((WebIndexActivity)mContext).hideLoadingDialog();

                        // The same bitmap is used twice: once as the full image data, and again as
                        // the thumbnail with a different second argument.
                        WXImageObject imageObject = new WXImageObject(ToolUtils.bmpToByteArray(resource, 0));
                        WXMediaMessage mediaMessage = new WXMediaMessage();
                        mediaMessage.mediaObject = imageObject;
                        mediaMessage.thumbData = ToolUtils.bmpToByteArray(resource, 30000);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Prefixed with img so image requests differ from web-page ones, whose
                        // transaction is only the timestamp.
                        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
                        req.message = mediaMessage;
                        req.scene = scene;
                        mWechatShare.sendReq(req);
                    }
                });
        }
    }

    /**
     * 分享到短信
     *
     * @param imageUrl  分享的地址
     */
    public void shareToSMS(String imageUrl){
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
        // Here the image address itself becomes the SMS text.
        intent.putExtra("sms_body", imageUrl);
        mContext.startActivity(intent);
    }

    /**
     * 复制文字到剪切板 图片
     *
     * @param imageUrl
     */
    public void copyShareContent(String imageUrl){
        ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the image address as plain text, not the image itself.
        ClipData clipData = ClipData.newPlainText("", imageUrl);
        cmb.setPrimaryClip(clipData);
        showToast("复制剪切板成功");
    }

    private void showToast(String msg) {
        // All user feedback in this class goes through short toasts on mContext.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
