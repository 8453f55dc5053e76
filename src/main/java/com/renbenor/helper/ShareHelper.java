/*
 * Builds WeChat share messages for a web page, a mini-program card or a local image and sends them
 * through the IWXAPI held by GlobalContext. Every share method fills a WXMediaMessage with a title
 * and description and passes it to sendMessage, which picks chat or timeline. Image shares first
 * copy the file into the activity's cache and give WeChat a FileProvider content URI with read
 * permission, so the activity passed to the constructor must still be usable while sharing.
 */
package com.renbenor.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {
    Activity mActivity;
    public ShareHelper(Activity activity){
        mActivity=activity;
    }
    public void shareWeb(String url,int shareType,String title,String desc,String iconPath) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title=title;
        msg.description=desc;

        sendMessage(msg,shareType);
    }
    /**
     * Shares a release-build mini-program; url becomes the object's webpageUrl, and userName and
     * path are passed through as given.
     */
    public void shareMiniProgramCard(String url,String userName,String path,int shareType,String title,String desc){
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.userName = userName;
        miniProgram.path = path;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = miniProgram;
        msg.title=title;
        msg.description=desc;

        sendMessage(msg,shareType);
    }

    public void sharePictureByImgFilePath(String imgPath,int shareType,String title,String desc) {
        // path is the content URI string from getFileUri, or null when the file is missing or
        // cannot be copied or exposed; it is set on the image object and sent either way.
        String path = getFileUri(new File(imgPath));
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = path;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.title=title;
        msg.description=desc;

        sendMessage(msg,shareType);
    }
    private static void sendMessage(WXMediaMessage msg,int wxType) {

        MyLogger.i("-----sendMessage--------");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id, so two requests made in the same
        // millisecond share one.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 1 发到会话，其余发到朋友圈
        if(wxType==1){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        IWXAPI wxApi = GlobalContext.getInstance().getWxApi();

        wxApi.sendReq(req);
    }

    /**
     * 复制文件到 App 的缓存目录并获取 FileProvider Uri
     *
     * @param file 要复制的文件
     * @return 复制后的文件的 Uri
     */
    public String getFileUri(File file) {
        if (file == null || !file.exists()) {
            return null;
        }

        // 复制文件到 App 的缓存目录
        String fileItem = copyFileToShareData(file);
        if (fileItem == null) {
            return null;
        }
        File sourceFile = new File(fileItem);
        Uri fileUri;
        try {
            // The authority is the package name plus ".fileprovider"; it has to match a provider
            // declared for this app that covers the shareData cache folder, or this throws
            // IllegalArgumentException and null is returned.
            fileUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", sourceFile);

            // 授予微信读取该文件的权限
            mActivity.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 返回文件 Uri
            return fileUri.toString();
        } catch (IllegalArgumentException e) {
            MyLogger.e("Failed to get content URI: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            MyLogger.e("An error occurred: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将文件复制到 App 的缓存目录
     *
     * @param file 要复制的文件
     * @return 复制后的文件路径
     */
    public String copyFileToShareData(File file) {

        // Copies go to a shareData folder under the cache directory; a file with the same name
        // there is overwritten, so two different files of one name keep only the latest copy.
        File shareDir = new File(mActivity.getCacheDir(), "shareData");
        if (!shareDir.exists()) {
            shareDir.mkdir();
        }

        File destFile = new File(shareDir, file.getName());
        try (FileInputStream fis = new FileInputStream(file); FileOutputStream fos = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, ending the loop; each chunk of up to 1024 bytes is
            // written exactly as read.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write failure null is returned and any partly written copy is left in
            // place.
            return null;
        }
        return destFile.getAbsolutePath();
    }
}
