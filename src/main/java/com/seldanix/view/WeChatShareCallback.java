/*
 * Completes a share once the thumbnail has loaded. It shrinks the thumbnail to a 50x50 PNG for the
 * message, fills the title fields by scene, dismisses the dialog, and sends the request through
 * the dialog's API object.
 */
package com.seldanix.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.seldanix.core.ThumbnailCallback;
import com.seldanix.mobilely.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

class WeChatShareCallback implements ThumbnailCallback {
    final ShareDialog dialog;
    private final WXMediaMessage message;
    private final int scene;
    WeChatShareCallback(ShareDialog d,WXMediaMessage msg,int scene) {
        dialog = d;
        message=msg;
        this.scene=scene;
    }

    @Override
    public void onLoaded(Bitmap thumbBitmap) {
            // Scaled copy; the source bitmap is left as it is, and the copy is recycled inside
            // compressToBytes once its bytes are taken.
            Bitmap tempBitmap=Bitmap.createScaledBitmap(thumbBitmap, 50, 50, true);
            if(tempBitmap!=null){
               System.out.println("缩略图不为空");

               message.thumbData=ShareDialog.compressToBytes(tempBitmap,true);
            }else{
               System.out.println("缩略图未取到");
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Unique transaction string, "webpage" plus the current milliseconds, from
            // ShareDialog.withTimestamp.
            req.transaction = dialog.withTimestamp("webpage");
            req.message = message;
            // Session shares show the fixed default title with the article title as the
            // description; timeline shares show the article title as the title and set no
            // description here.
            if(scene==SendMessageToWX.Req.WXSceneSession){
                message.title=dialog.defaultTitle;
                message.description=dialog.shareTitle;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                System.out.println("发送到微信好友！！");
            }else{
                message.title=dialog.shareTitle;
                req.scene=SendMessageToWX.Req.WXSceneTimeline;
                System.out.println("发送到微信朋友圈！！");
            }

             // The dialog is dismissed before the request is handed off.
             dialog.dismiss();
             // The context is cast to Activity on the following line, so the dialog must have been
             // created with an Activity.
             dialog.wxApi.sendReq(req);
             ((Activity)dialog.context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

}
