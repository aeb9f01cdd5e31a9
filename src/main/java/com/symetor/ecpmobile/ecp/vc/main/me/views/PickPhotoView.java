/*
 * Bottom-anchored popup that lets the user take a new photo with the camera or pick an existing
 * image, then reports the resulting file path to an OnPhotoResultListener. Both actions start
 * another activity through the host Activity, with request code 33 for the camera or 34 for the
 * picker, so the host must forward its onActivityResult calls here. The camera path stores its
 * target directory, file name and Uri in fields that onActivityResult reads back. A successful
 * result of either kind dismisses the popup.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;

public class PickPhotoView extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View parentView;
    private OnPhotoResultListener onPhotoResultListener;
    /**
     * file, imageUri and imgname are set by takePhoto and read when request code 33 returns; file
     * holds the directory, not the photo itself.
     */
    private File file;
    private Uri imageUri;
    private String imgname;

    public PickPhotoView(Activity context,View parentView) {
        this.context=context;
        this.parentView=parentView;
        setWidth( parentView.getWidth());
        setHeight(parentView.getHeight());
        View view= LayoutInflater.from(context).inflate(R.layout.pop_pickphoto, null);
        this.setContentView(view);
        view.findViewById(R.id.pop_cancel).setOnClickListener(this);
        view.findViewById(R.id.pop_photo).setOnClickListener(this);
        view.findViewById(R.id.pop_takephoto).setOnClickListener(this);

        this.setAnimationStyle(R.style.pop_anim);
        this.setFocusable(true);
        this.setTouchable(true);
    }

    public void show(){
        showAtLocation(parentView,Gravity.BOTTOM,0,0);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.pop_cancel){
            dismiss();
        }else if(id==R.id.pop_takephoto){
            takePhoto();
        }else if(id==R.id.pop_photo){
            pickPhoto();
        }
    }

    private String getImgPath(){
        // The external storage root plus DCIM/Camera, ending in a separator so a file name can be
        // appended directly.
        return(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera" + File.separator);
    }

    private String getHeadImgName(){
        // Current epoch milliseconds plus ".jpg", e.g. 1234567890123.jpg, so names are unique only
        // down to the millisecond.
        return System.currentTimeMillis()+".jpg";
    }

    private void takePhoto(){
        file = new File(getImgPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        imgname=getHeadImgName();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            //7.0以下
            imageUri = Uri.fromFile(new File(file, imgname));
        }else {
            //7.0以上
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            imageUri = Uri.fromFile(new File(file, imgname));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        context.startActivityForResult(intent, 33);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return before dismiss(), so the popup stays open for another
        // try.
        if(resultCode!=context.RESULT_OK) {
            return;
        }
        if (requestCode == 33) {
            try {
                // 把新拍摄的图片添加到系统图片库中
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imageUri.getPath(), imgname, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to scan the camera directory path held in file, then hands
            // the listener the photo's path taken from imageUri.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            if (onPhotoResultListener!=null){
                onPhotoResultListener.onCameraResult(imageUri.getPath());
            }
        }
        if (requestCode == 34) {
            // FileHelper turns the chosen content Uri into a file-system path before it reaches
            // the listener.
            Uri uri = data.getData();
            String picPath = FileHelper.getPath(context, uri);
            if (onPhotoResultListener!=null){
                onPhotoResultListener.onPhotoResult(picPath);
            }
        }
        this.dismiss();
    }

    public void setOnPhotoResultListener(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    private void pickPhoto(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // If no activity handles ACTION_GET_CONTENT for images, a toast is shown instead and
            // the popup stays open.
            context.startActivityForResult(Intent.createChooser(intent, "选择图片"), 34);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "未安装文件管理应用", Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnPhotoResultListener{
        void onCameraResult(String result);
        void onPhotoResult(String result);
    }
}
