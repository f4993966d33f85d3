/*
 * Builds OkHttp multipart parts and request-body maps for Retrofit uploads from image paths,
 * files, key/value maps and identity-document fields. Every method is static and independent and
 * returns a new list or map, so the class holds no state beyond its two MIME constants. The image
 * helpers pick a content type from the file extension. The payment helper first compresses File
 * values with Luban and then wraps them the same way.
 */
package com.base.valvodex.net;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class RetrofitPostUtils {
    /**
     * These MIME strings are passed to MediaType.parse. The PNG one is also the default type in
     * files2Parts.
     */
    private static final String MULTIPART_PNG = "image/png";
    public static final String MULTIPART_JPG = "image/jpg";


    /**
     * 上传图片
     */
    public static List<MultipartBody.Part> getImg(List<String> imgs) {
        // Null or empty paths are skipped, so the result can be shorter than imgs. Every part uses
        // the form field name files.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String img : imgs) {
            if (!TextUtils.isEmpty(img)) {
                MediaType fileType;
                if (img.endsWith(".jpg")) {
                    fileType = MediaType.parse(MULTIPART_JPG);
                } else if (img.endsWith(".png")) {
                    fileType = MediaType.parse(MULTIPART_PNG);
                } else {
                    fileType = MediaType.parse("image/*");
                }
                File file = new File(img);
                RequestBody requestFile =
                        RequestBody.create(fileType, file);
                parts.add(MultipartBody.Part.createFormData("files", file.getName(), requestFile));
            }
        }

        return parts;
    }

    /**
     * 修改头像
     */
    public static List<MultipartBody.Part> modifyAvatar(String avatar) {
        List<MultipartBody.Part> fileList = new ArrayList<>();
        // A null or empty avatar gives an empty list, not an error. Otherwise the list holds one
        // part under the field name file.
        if (!TextUtils.isEmpty(avatar)) {
            MediaType fileType;
            if (avatar.endsWith(".jpg")) {
                fileType = MediaType.parse(MULTIPART_JPG);
            } else if (avatar.endsWith(".png")) {
                fileType = MediaType.parse(MULTIPART_PNG);
            } else {
                fileType = MediaType.parse("image/*");
            }
            File file = new File(avatar);
            RequestBody requestFile =
                    RequestBody.create(fileType, file);
            fileList.add(MultipartBody.Part.createFormData("file", file.getName(), requestFile));
        }
        return fileList;
    }

    /**
     * 保存支付方式
     */
    public static List<MultipartBody.Part> savePayMode(Context context, Map<String, Object> params) {
        List<MultipartBody.Part> fileList = new ArrayList<>();
        // Observable.fromIterable has no scheduler here, so the lambda runs synchronously on the
        // calling thread. The list is therefore complete when the method returns, in the map's
        // iteration order.
        Observable.fromIterable(params.entrySet()).subscribe((entry) -> {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries whose key is null or empty are dropped.
            if ( TextUtils.isEmpty(key)) return;
            // File values become file parts after compression. Any other value becomes a plain
            // text part through toString.
            if(value instanceof File){

                // 压缩照片（500 KB 以下不压缩）
                List<File> files = Luban.with(context)
                        .load(((File) value).getAbsoluteFile())
                        .ignoreBy(500)
                        .get();
                // Luban's get() blocks until compression is done. Only one file was loaded, so
                // index 0 holds its result, and files under 500 KB come back uncompressed.
                File file = files.get(0);
                MediaType fileType;
                String path = file.getPath();
                // The content type is chosen from the compressed file's path, not from the
                // original value.
                if (path.endsWith(".jpg")) {
                    fileType = MediaType.parse(MULTIPART_JPG);
                } else if (file.getPath().endsWith(".png")) {
                    fileType = MediaType.parse(MULTIPART_PNG);
                } else {
                    fileType = MediaType.parse("image/*");
                }
                RequestBody requestFile =
                        RequestBody.create(fileType, file);
                fileList.add(MultipartBody.Part.createFormData(key, file.getName(), requestFile));

            }else{
                fileList.add(MultipartBody.Part.createFormData(key, value.toString()));

            }
        });
        return fileList;
    }


    /**
     * 文件上传
     */
    public static List<MultipartBody.Part> getFile(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            // Null or missing files are skipped. Every existing file is sent as text/plain under
            // the field name file, whatever it contains.
            if(null != file && file.exists()){
                RequestBody requestFile = RequestBody.create(MediaType.parse("text/plain"), file);
                parts.add(MultipartBody.Part.createFormData("file", file.getName(), requestFile));
            }
        }
        return parts;
    }

    /**
     * Wraps each value as a UTF-8 text/plain body under the same key. The expression value + ""
     * turns 42 into the text 42 and a null value into the text null.
     */
    public static Map<String, RequestBody> getParamMap(Map<String, Object> body) {
        Map<String, RequestBody> map = new HashMap<>();
        // 封装请求的参数
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
            RequestBody name = RequestBody.create(mediaType, entry.getValue() + "");
            map.put(entry.getKey(), name);
        }

        return map;
    }

    /**
     * Builds an identity-document upload. It adds one file part per images entry, where the key is
     * the form field and the value is a file path, and then appends fixed-name text fields.
     */
    public static List<MultipartBody.Part>files2Parts(String certNum,String certType,String firstName,String lastName,String fullName,
                                                      String certStartTime,String certEndTime,String countryCode,HashMap<String,String> images,MediaType fileType){
        // A null fileType defaults to image/png. The chosen type is applied to every image,
        // whatever its extension.
        if(fileType == null){
            fileType = MediaType.parse(MULTIPART_PNG);//默认png

        }
        Set<Map.Entry<String, String>> sets = images.entrySet();
        List<MultipartBody.Part> fileList = new ArrayList<>();

        for ( Map.Entry<String,String> entry : sets) {
            File file = new File(entry.getValue());
            RequestBody requestFile = RequestBody.create(fileType, file);
            String  filename = file.getName() ;
            MultipartBody.Part formData=  MultipartBody.Part.createFormData(entry.getKey(), filename, requestFile);
            fileList.add(formData);

        }
        // The text fields come after all image parts. FullName is the only optional one and is
        // left out when null or empty. ClientType is always the constant 1.
        fileList.add(MultipartBody.Part.createFormData("CertNum", certNum));
        fileList.add(MultipartBody.Part.createFormData("CertType", certType));
        fileList.add(MultipartBody.Part.createFormData("FirstName", firstName));
        if(!TextUtils.isEmpty(fullName)) {
            fileList.add(MultipartBody.Part.createFormData("FullName", fullName));
        }
        fileList.add(MultipartBody.Part.createFormData("CertStartTime", certStartTime));
        fileList.add(MultipartBody.Part.createFormData("CertEndTime", certEndTime));
        fileList.add(MultipartBody.Part.createFormData("CountryCode", countryCode));
        fileList.add(MultipartBody.Part.createFormData("ClientType", "1"));
        fileList.add(MultipartBody.Part.createFormData("LastName", lastName));
        return fileList;
    }
}
