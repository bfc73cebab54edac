/*
 * Lets the user pick a new avatar from the gallery or camera, optionally crop it, and shows the
 * decoded image in an ImageView. showPopup opens a bottom dialog whose buttons start the gallery
 * (request code 4) or the camera (request code 2) through the hosting Activity, so mContext must
 * be an Activity. The Uri or Intent that comes back can then go to cropImageUri, cropImageUri2 and
 * the setImageView or getBitmap overloads. imageUri and userIconPathTemp are shared state:
 * openCamera and cropImageUri2 set imageUri, decodeUriAsBitmap and getBitmap fall back to it, and
 * deleteTempIconPath removes the camera file and clears it. uploadUserIcon and setMyPath do
 * nothing in this class, and a subclass can override them to act on the chosen image or the camera
 * path.
 */
package com.eltevan.ldjliveapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.eltevan.ldjliveapp.R;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.play.wkvideoplayer.util.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *  * 更换头像工具类
 *  
 */

public class UserIcoUtlis {
    /**
     * Uri of the current capture target or crop source. openCamera and cropImageUri2 set it,
     * decodeUriAsBitmap and getBitmap read it as a fallback, and deleteTempIconPath sets it back
     * to null when it removes the temp file.
     */
    public Uri imageUri;

    /**
     * ImageView used by the one-argument setImageView(Uri). It stays null until
     * setImageView(ImageView) is called.
     */
    private ImageView imageview;

    /**
     * Empty file that createIconPathTemp creates as the camera output. It is kept so that
     * deleteTempIconPath can remove it once the image has been shown.
     */
    private File userIconPathTemp;

    /**
     * Rebuilt on every call of getUseiIconRelativePath, so it only ever holds the path from that
     * call.
     */
    private StringBuffer pathSB;

    private static final String USER_ICON = "usericon.png";

    private liveApplication apps=null;

    public Context mContext=null;

    /**
     * Mode string checked by showPopup. The value "policeupload" sends the camera button down a
     * separate path that uses a timestamped file and makes no permission check.
     */
    private String uploadType;

    /**
     * mContext is later cast to Activity for startActivityForResult, for permission requests and
     * for the display width, so it must be an Activity for those calls to work.
     */
    public UserIcoUtlis(Context mContext) {
        this.mContext = mContext;
        apps=liveApplication.Companion.instance();
    }

    /**
     * Leaves mContext null, so any method that starts an activity, opens a Uri or loads with Glide
     * needs the one-argument constructor instead.
     */
    public UserIcoUtlis() {

    }

    public String getUploadtype() {
        return uploadType;
    }

    public void setUploadtype(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setImageView(ImageView imageview) {
        this.imageview = imageview;
    }

    /**
     * 显示一个底部菜单窗口
     */
    public void showPopup(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // 点击周围空白，退出
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // 窗口布局文件
        View contentView = View.inflate(mContext,
                R.layout.bottom_dialog_layout, null);

        // Zero spacing lets the inflated layout reach the dialog edges instead of sitting inside
        // the default padding.
        dialog.setView(contentView, 0, 0, 0, 0);
        Button photos = (Button) contentView.findViewById(R.id.df_myself_personalInfo_openPhtots);
        Button camera = (Button) contentView.findViewById(R.id.df_myself_personalInfo_openCamera);
        Button hiddenUp = (Button) contentView.findViewById(R.id.df_myself_personalInfo_hideMenu);
        Button btuploadtyupe = (Button) contentView.findViewById(R.id.bt_uploadtype);
        btuploadtyupe.setText("设置头像"
        );

        // Closes the dialog before the picker starts, so the dialog is not still showing when the
        // app comes back.
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("tuiliu".equals(uploadType)) {
                }
                openPhotos();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("policeupload".equals(uploadType)) {
                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/aaaa");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File medailFile = new File(file, System.currentTimeMillis() + ".jpg");
                    Uri medailuri = Uri.fromFile(medailFile);
                    String fileName = medailFile.getPath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, medailuri);
                    // The path and Uri reach setMyPath before the camera starts, so an override
                    // can record where the photo will be written.
                    setMyPath(fileName, medailuri);
                    ((Activity) mContext).startActivityForResult(intent, 2);
                    return;
                } else {
                    // Below Android 6.0 permissions are granted at install time, so the camera
                    // opens without a runtime check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        openCamera();
                    } else {
                        // Collects only the permissions that are not yet granted, so the system
                        // dialog asks for just those.
                        List<String> needApplyList = new ArrayList<>();
                        needApplyList.clear();
                        String[] Permission=new String[]{
                                Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE	 //相机
                        };
                        for (int i = 0; i <Permission.length; i++) {
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Permission[i])
                                    != PackageManager.PERMISSION_GRANTED) {
                                // 没有权限，申请权限。
                                needApplyList.add(Permission[i]);
                            }
                        }
                        // When both permissions are granted the camera opens now. Otherwise they
                        // are requested under request code 1 and the camera does not open in this
                        // call; it has to be started again once the Activity receives the grant
                        // result.
                        if (needApplyList.isEmpty()) {
                            openCamera();
                        } else {
                            String[] tmpArray = new String[needApplyList.size()];
                            ActivityCompat.requestPermissions((Activity) mContext, needApplyList.toArray(tmpArray), 1);
                        }
                    }

                }
            }
        });
        hiddenUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window is adjusted after show(); BOTTOM gravity anchors it to the bottom edge of the
        // screen.
        dialog.show();
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.personal_info_bottom_dialog);
        // alpha 0.8 draws the dialog at 80% opacity. The width is set to the full display width,
        // for example 1080 px on a screen 1080 pixels wide, in place of the narrower default
        // dialog width.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.8f;
        // 以下代码设置窗口大小，改变默认大小（为全屏）
        wl.width = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth());
        window.setAttributes(wl);
    }


    /**
     * 打开相册
     */
    private void openPhotos() {
        Intent intent;
        // The result comes back under request code 4, with the content Uri of the picked image as
        // the Intent data.
        intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) mContext).startActivityForResult(intent, 4);
    }

    /**
     * 打开相机
     */
    protected void openCamera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null file means createNewFile threw, and in that case the camera is not started.
        File file = createIconPathTemp();
        if (file == null) {
            return;
        }
        // getUseiIconRelativePath normally creates this directory already; this check makes sure
        // the parent exists before the camera writes into it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(mContext, "com.eltevan.ldjliveapp.fileProvider",
                    file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 开启一个带有返回值的Activity，请求码为2
        ((Activity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * 生成头像存放的file对象
     * @return 创建的file对象
     */
    private File createIconPathTemp() {
        String relativePath = getUseiIconRelativePath(FileUtils.getFileName());
        userIconPathTemp = new File(Environment.getExternalStorageDirectory(),
                relativePath);
        try {
            // createNewFile returns false, without throwing, when the file already exists, so an
            // existing file is reused. Only an IOException gives null.
            userIconPathTemp.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return userIconPathTemp;
    }

    /**
     * 获取头像相对路径
     *
     * @param fileName 文件名
     * @return 相对路径
     */
    private String getUseiIconRelativePath(String fileName) {
        // A fresh buffer on each call keeps earlier paths from piling up.
        pathSB = new StringBuffer();
        // APP_ICON_DIR_NAME
        pathSB.append("IconLoadDemo");
        // File.separator 【表示分隔符/】
        // APP_ICON_DIR_NAME/
        pathSB.append(File.separator);

        // Adds a per-user subdirectory. For example, user id 42 and file name a.png give
        // "IconLoadDemo/42/a.png".
        pathSB.append(liveApplication.Companion.getMUserInfo().getUserid());
        /* userIconPathTemp 文件夹名字 */
        File iconDir = new File(Environment.getExternalStorageDirectory(),
                pathSB.toString());
        // The directory is created here, before the file name is appended, so createNewFile later
        // has a parent to write into.
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        /* 设置头像文件路径 */
        pathSB.append(File.separator);
        pathSB.append(fileName);
        return pathSB.toString();
    }

    /**
     * 更新头像为用户通过照相、相册选择的图片
     *
     * @param uri 用户调用照相机或者相册所选择的文件Uri
     */
    public void setImageView(Uri uri, ImageView imageView) {
        // For a null Uri, an image that does not decode, or a bitmap reported as size zero, the
        // method returns without saving or uploading.
        if (uri == null) {
            return;
        }
        // decodeUriAsBitmap already puts the bitmap into imageView. The view is set again below
        // only if the size check passes.
        Bitmap bitmap = decodeUriAsBitmap(uri, imageView);
        if (bitmap == null) {
            return;
        }
        if (FileUtils.getBitmapSize(bitmap) == 0) {
            return;
        }
        // After showing the image, saveUserIcon deletes the camera temp file, which also clears
        // imageUri, and the bitmap is passed to uploadUserIcon.
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        //设置用户头像图标
        imageView.setImageDrawable(bd);
        //保存头像图标到本地
        saveUserIcon(bd);
        //上传用户头像到服务器
        this.uploadUserIcon(bitmap);
    }
    /**
     * Uses the ImageView stored by setImageView(ImageView), which decodeUriAsBitmap writes into,
     * so that must be set first. Unlike the two-argument version it does not delete the temp file,
     * so imageUri stays set.
     */
    public void setImageView(Uri uri) {
        if (uri == null) {
            return;
        }
        Bitmap bitmap = decodeUriAsBitmap(uri, imageview);
        if (bitmap == null) {
            return;
        }
        if (FileUtils.getBitmapSize(bitmap) == 0) {
            return;
        }
        //存储头像
        uploadUserIcon(bitmap);
    }
    public void uploadUserIcon(Bitmap bitmap){
    }
    /**
     * The drawable is only checked for null; what this method actually does is delete the camera
     * temp file.
     */
    private void saveUserIcon(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        deleteTempIconPath();
    }

    /**
     * 删除头像的临时缓存文件
     */
    private void deleteTempIconPath() {
        //判断文件是或存在
        if (userIconPathTemp != null && userIconPathTemp.exists()) {
            // imageUri is cleared only when a temp file existed, so a Uri recorded by
            // cropImageUri2 survives when there is no camera file.
            userIconPathTemp.delete();
            Log.d("ActSphLogin", "userIconPathTemp 删除成功");
            imageUri = null;
        } else {
            Log.d("ActSphLogin", "userIconPathTemp 不存在");
        }
    }

    /**
     * Uri解析转化为bitmap
     *
     * @param uri 待解析的Uri
     * @return 解析完成的bitmap
     */
    public  Bitmap decodeUriAsBitmap(Uri uri, ImageView imageView) {
        // Decodes uri first and, if that gives null, the imageUri field. The result, even when it
        // is null, is put into imageView before it is returned, so imageView must not be null
        // here.
        Bitmap bitmap = null;
        if (null != uri) {
            try {
                // 该方法表示解析指定的图片uri参数
                //解析返回的图像，如果无法解码返回 null。
                bitmap = decodeAndClose(uri);
                // The fallback runs only when the first stream opened but decoded to null. If
                // opening the first Uri throws, the fallback is never tried and bitmap stays null.
                if (bitmap == null && imageUri != null) {
                    bitmap = decodeAndClose(imageUri);
                }
                Log.d("ActSphLogin", "解析Bitmap图片成功");
            } catch (FileNotFoundException e) {
                Log.d("ActSphLogin", "找不到文件 " + e.toString());
            }
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            imageView.setImageDrawable(bd);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * The stream is closed in finally, so it is released whether decoding succeeds, returns null
     * or throws. Errors from closing are ignored.
     */
    private Bitmap decodeAndClose(Uri uri) throws FileNotFoundException {
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * 裁剪图片
     *
     * @param uri         裁剪的Uri
     * @param requestCode 请求码
     */
    public  void cropImageUri(Uri uri, int requestCode) {
        // Asks an external crop activity for a square 1:1 image scaled to 800x800 PNG, written
        // back over the same uri it reads from. The result arrives under requestCode.
        Log.d("ActSphLogin", "裁剪图片");
        // 开始裁剪程序
        Intent intent = new Intent("com.android.camera.action.CROP");
        /*
         * Build.VERSION.SDK_INT 表示获取当前sdk版本 Build.VERSION_CODES 表示当前版本代号
         * 7.0的系统版本代号为24
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 the crop app needs explicit read and write grants on a content Uri,
            // both to read the source and to overwrite it.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");// 设置要裁剪的图片
        intent.putExtra("crop", "true"); // crop是裁剪的意思
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("scale", true);
        // The image is not returned in the Intent extras, so the caller has to read it from the
        // output uri.
        intent.putExtra("return-data", false);
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片
     *
     * @param uri         裁剪的Uri
     */
    public void cropImageUri2(Uri uri) {
        // Any exception, such as failing to create the temp file, is caught and no crop activity
        // starts.
        try {
            Log.d("ActSphLogin", "裁剪图片2");
            //新建一个intent对象
            Intent intent = new Intent("com.android.camera.action.CROP");

            /*
             * Build.VERSION.SDK_INT 表示获取当前sdk版本 Build.VERSION_CODES 表示当前版本代号
             * 7.0的系统版本代号为24
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //create temp file
            File fileTemp = new File(Environment.getExternalStorageDirectory().getPath(), "icon.png");
            // icon.png in the external storage root is deleted and recreated so that each crop
            // writes into an empty file. setImageView(Intent, ImageView) and getBitmap read this
            // same path.
            if (fileTemp.exists()) {
                fileTemp.delete();
            }
            fileTemp.createNewFile();
            Uri imageUri2 = Uri.fromFile(fileTemp);//通过路径转换成Uri

            intent.putExtra("crop", true); //设置可以裁剪
            intent.putExtra("aspectX", 1);//x方向比例
            intent.putExtra("aspectY", 1);//y方向比例
            // The output edge is 200 dp converted to pixels by DensityUtil, so its size in pixels
            // depends on the screen.
            intent.putExtra("outputX", DensityUtil.dip2px(mContext,200));//裁剪区宽度 单位px
            intent.putExtra("outputY", DensityUtil.dip2px(mContext,200));//裁剪区高度 单位px
            intent.putExtra("scale", true); //支持裁剪之后缩放
            intent.putExtra("return-data", false);//返回数据 因为图片较大 适合适用uri的方式 这里则规定为false
            // With a null uri no input data is set and imageUri keeps whatever value it had
            // before.
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");// 设置要裁剪的图片
                imageUri = uri;//把原图片的Uri记录住，如果裁剪失败可以直接拿这个原图去显示
            }
            if (imageUri2 != null) {
                // The crop output goes to the temp file instead of over the source, so the
                // original stays readable at imageUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2); //保存的的URI指定为先前创建的临时文件
            }
            intent.putExtra("noFaceDetection", true); // 是否取消人脸识别
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString()); // 输出格式
            ///开启一个带有返回值的Activity，请求码为5
            ((Activity) mContext).startActivityForResult(intent, 5);
        }catch (Exception e){}
    }

    /**
     * 更新头像为用户剪切后的bitmap对象
     * Intent data：剪切后返回的图片
     */
    public void setImageView(Intent data, ImageView imageView) {
        Log.d("ActSphLogin", "设置图片到View");
        if (data == null)
            return;

        Bundle extras = data.getExtras();
        // Uses the bitmap from the "data" extra when there is one. cropImageUri2 asks for
        // return-data false, so after that crop the image usually comes from the else branch
        // reading icon.png.
        Bitmap bitmap = extras != null ? (Bitmap) extras.getParcelable("data") : null;
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            imageView.setImageDrawable(bd);
            //保存头像图标到本地
            saveUserIcon(bd);
            uploadUserIcon(bitmap);
        } else {
            //没有返回图片，将源数据图片显示
            RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            // Memory and disk caching are skipped because icon.png is rewritten under the same
            // path on every crop, and a cached copy would show the previous image.
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "icon.png");
            Glide.with(mContext).load(file).apply(options).into(imageView);
        }
    }

    /**
     * 获取图片bitmap对象
     * Intent data：剪切后返回的图片
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public Bitmap getBitmap(Intent data, ImageView imageView) {
        // Unlike setImageView(Intent, ImageView), this only decodes the image and sets it as the
        // view background. It neither deletes the temp file nor calls uploadUserIcon.
        Log.d("ActSphLogin", "设置图片到View");
        if (data == null)
            return null;

        Bitmap bitmap = null;
        Bundle extras = data.getExtras();
        if (extras != null) {
            bitmap = extras.getParcelable("data");
            // If the extras hold no "data" bitmap, the method falls back to decoding imageUri, for
            // example the source recorded by cropImageUri2.
            if (bitmap == null) {
                try {
                    bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(imageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //没有返回图片，将源数据图片显示
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "icon.png");
            try {
                // With no extras at all, the crop output file icon.png is decoded. decodeFile
                // returns null if the file is missing or cannot be decoded.
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setBackground needs API 16, which matches the RequiresApi annotation. A null bitmap
        // still replaces the current background.
        imageView.setBackground(new BitmapDrawable(bitmap));
        return bitmap;
    }

    public void  setMyPath(String path,Uri uri){
    }
}
