/*
 * Uploads a batch of files one at a time through FileUploader and reports to the bridge as Object
 * arrays whose first element is a status: 0 with uploaded and total bytes for progress, 1 on
 * finish, 2 with the server response after the last file, -1 on error. Each upload's response
 * callback starts the next file, and an error stops the chain.
 */
package com.renbenor.helper;

import android.app.Activity;

import com.renbenor.common.GlobalContext;
import com.renbenor.common.MyLogger;
import com.renbenor.helper.upload.FileUploader;
import com.renbenor.helper.upload.ProgressRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadHelper {
    /**
     * The totals, the file list and the counters of the current batch; each start clears them.
     */
    long fileTotalSize = 0;
    long fileUpSize = 0;
    int changeNum = 0;
    Object[] upProgressObj = new Object[3];
    Activity activity;
    public UploadHelper(Activity act){
        activity = act;
    }
    List<File> allFiles = new ArrayList<>();


    /**
     * uploadIndex counts responses received and selects the next file; uploadState is 0 while
     * running and -1 after an error.
     */
    int uploadIndex=0;
    int uploadState=0;
    public void startUploadFiles(String[] files){
        clearBatch();
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i].replace("file://",""));
            fileTotalSize += file.length();
            allFiles.add(file);
        }
        MyLogger.i("-----UploadHelper---size="+allFiles.size()+"  totalSize="+fileTotalSize);


        if (allFiles.size() <= 0) {
            // An empty list sends nothing to the bridge at all.
            return;
        }
        exeUploadFile(allFiles.get(0),false);
    }
    //头像上传
    public void startUploadAvatar(String path){
        clearBatch();
        File file = new File(path.replace("file://",""));
        fileTotalSize += file.length();
        allFiles.add(file);

        // An avatar batch holds one file, so its first response ends the batch with status 2.
        exeUploadFile(file,true);
    }
    private void clearBatch(){
        allFiles.clear();
        fileTotalSize = fileUpSize = 0;
        changeNum = uploadIndex = uploadState = 0;
    }
    public void exeUploadFile(File file,boolean isAvatar){

        List<File> files = new ArrayList<>();
        files.add(file);
        FileUploader.uploadFiles(files, isAvatar,new ProgressRequestBody.UploadCallbacks() {

            @Override
            public void onResponse(String response) {
                MyLogger.i("------UploadHelper.onResponse------");
                uploadIndex++;
                // After an error no further file is started and no final result is sent, though
                // the index still advances.
                if (uploadState==-1) {
                    return;
                }
                if (uploadState == 0) {
                    // 逐个上传，全部完成后回传结果
                    if (uploadIndex < allFiles.size()) {
                        exeUploadFile(allFiles.get(uploadIndex),isAvatar);
                    }else{
                        Object[] result = new Object[]{2,response};
                        GlobalContext.getInstance().getBridge().sendUploadResult(result);
                    }

                }
            }
            @Override
            public void onAddChanged(long currSize) {

                changeNum++;
                fileUpSize +=currSize;
                // 每三次进度变化或上传完成时回传进度
                if(changeNum % 3 ==0 || fileUpSize >= fileTotalSize ){
                    // The same array is refilled and sent again each time instead of a new one
                    // being built.
                    upProgressObj[0] = 0;
                    upProgressObj[1] = fileUpSize;
                    upProgressObj[2] = fileTotalSize;
                    GlobalContext.getInstance().getBridge().sendUploadResult(upProgressObj);
                }
            }

            @Override
            public void onError() {
                uploadState=-1;
                MyLogger.i("-----UploadHelper.onError------");
                Object[] result = new Object[]{-1};
                GlobalContext.getInstance().getBridge().sendUploadResult(result);
            }

            @Override
            public void onFinish() {
                MyLogger.i("------UploadHelper.onFinish------");
                Object[] result = new Object[]{1};
                GlobalContext.getInstance().getBridge().sendUploadResult(result);
            }

        });
    }
}
