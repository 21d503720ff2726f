/*
 * Collects the remaining images for an identity check: a hand-held ID photo and, on the corporate
 * path, a business licence. It then submits them with ID-card data handed over by the previous
 * screen. Intent extras carry the page name, two photo references and the scanned front and back
 * ID JSON. Each capture goes through the OCR SDK's CameraActivity, is shown, recompressed in place
 * and uploaded, and the returned reference lands in _photo3 or _photo4. The licence is first sent
 * for recognition into _scanEnterpriseObject, and submission is gated by _isCanNext and
 * _isLoading.
 */
package com.evtanix.cardservice.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.evtanix.cardservice.R;
import com.evtanix.cardservice.SPUtils;
import com.evtanix.cardservice.mvp.httpUtils.HttpUtil;
import com.evtanix.cardservice.mvp.httpUtils.MyStringCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click switch uses R.id values as case labels, which lint flags as non-constant resource IDs;
 * the annotation silences that warning.
 */
@SuppressLint("NonConstantResourceId")
public class InputEnterpriseInfo extends AppCompatActivity{

    @BindView(R.id.id_txt_webTitle)
    TextView mTitle;

    /**
     * Created in onCreate; every upload, recognition and submit request goes through it with a
     * MyStringCallBack whose onError/onResponse drive the flow.
     */
    private HttpUtil httpUtil;

    @BindView(R.id.m_layout_mention)
    LinearLayout mLayoutMention;

    @BindView(R.id.m_img_addFont)
    ImageView addFontImageV;

    @BindView(R.id.m_img_FontImage)
    ImageView fontImage;

    @BindView(R.id.m_img_addBack)
    ImageView addBackImageV;

    @BindView(R.id.m_img_backImage)
    ImageView backImage;

    @BindView(R.id.m_layout_name)
    TextView mName;

    @BindView(R.id.m_layout_cerNo)
    TextView mCerNo;

    @BindView(R.id.m_txtAddBack)
    TextView backText;

    @BindView(R.id.m_layout_addBack)
    LinearLayout mLayoutAddBack;

    @BindView(R.id.m_txtAddFont)
    TextView fontText;

    private AlertDialog.Builder alertDialog;
    /**
     * These request codes pair launches with onActivityResult branches; only 106 (hand-held photo,
     * via addFontImage) and 123 (licence, via addBackImage) are started by this class.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    private static final int REQUEST_CODE_BUSINESS_LICENSE = 123;
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

    /**
     * _photo1 and _photo2 arrive as intent extras. _photo3 is set after a type "1" upload and
     * _photo4 after a type "2" upload, and both stay null until then, which is what the submit
     * methods check first.
     */
    private String _photo1,_photo2,_photo3,_photo4;

    private Dialog mDialog;
    protected Context mContext;
    /**
     * JSON strings from the previous screen; submission reads name, idNo, birthday, gender, ethnic
     * and address from the front and expiryDate from the back.
     */
    private String _scanCerFrontInfo,_scanCerBackInfo;
    /**
     * "InputCorporationInfo" selects the corporate path (licence row shown, enterprise endpoint);
     * any other value selects the personal path.
     */
    private String _pageName = "";
    /**
     * Set on the first successful enterprise response so a repeated callback cannot broadcast or
     * finish twice.
     */
    private boolean _isSuccess = false;

    /**
     * Recognised licence fields, assigned only when recognition returns code 0; submission reads
     * name, regNum, person and address from it.
     */
    JSONObject _scanEnterpriseObject;

    /**
     * _isLoading is true from the start of a submission until its callback or a JSON failure, so
     * repeated taps are ignored meanwhile.
     */
    boolean _isLoading = false;
    /**
     * Stays false until two seconds after the upload that completes the required images; submit
     * methods return silently while it is false.
     */
    boolean _isCanNext = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.input_enterprise_info);
        ButterKnife.bind(this);


        initViews();
        httpUtil = new HttpUtil();
        mContext = this;

        // mContext is assigned just above because the dialog is built with it; on a fresh activity
        // mDialog is null here, so one dialog is created per instance.
        if (mDialog == null) {
            onCreateLoadingDialog();
        }


    }


    public void onCreateLoadingDialog() {
        mDialog = new LoadingDialog(mContext);
    }

    /**
     * The isShowing check avoids a second show when calls overlap, e.g. recognition closes the
     * dialog and the chained upload reopens it.
     */
    public void showLoadingDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void initViews() {

        Intent intent = getIntent();
        // The page name must be read before the branch below, which sets the title and layout from
        // it.
        _pageName = intent.getStringExtra("pageName");

        _photo1 = intent.getStringExtra("photo1");
        _photo2 = intent.getStringExtra("photo2");

        _scanCerFrontInfo = intent.getStringExtra("frontCerInfo");
        _scanCerBackInfo = intent.getStringExtra("backCerInfo");



        // On the personal path the licence row is made INVISIBLE, which still reserves space, so
        // its layout params also shrink it to a height of 10 px.
        if (_pageName.equals("InputCorporationInfo")) {

            mTitle.setText("法人身份认证");

        } else {
            mTitle.setText("实名认证");
            mLayoutAddBack.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.height = 10;
            mLayoutAddBack.setLayoutParams(param);
        }

        // If the front JSON cannot be parsed or lacks name or idNo, the error is only logged and
        // the two text views keep their layout text.
        try {

            JSONObject jsonObject = new JSONObject(_scanCerFrontInfo);
            String name = jsonObject.getString("name");
            String idNo = jsonObject.getString("idNo");
            mName.setText(name);
            mCerNo.setText(idNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.id_layout_back,R.id.m_img_addFont,R.id.m_img_addBack,R.id.m_txt_nextPage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout_back://返回


                finish();
                break;
            case R.id.m_img_addBack:

                addBackImage();

                break;
            case R.id.m_img_addFont:

                addFontImage();

                break;

            case R.id.m_txt_nextPage:

                goNextPage();

                break;

        }
    }

    /**
     * The camera writes to the file returned by FileUtil.getSaveFile. Result code 106 leads
     * onActivityResult to display, compress and upload the image as type "1", with no recognition
     * step.
     */
    public void addFontImage() {

        Intent intent = new Intent(InputEnterpriseInfo.this, CameraActivity.class);
        // 设置临时存储
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, "general");
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);

    }

    /**
     * Uses the same save file as addFontImage, so each capture overwrites the last; this works
     * because each result is processed as soon as it returns. Result code 123 triggers licence
     * recognition.
     */
    public void addBackImage() {

        Intent intent = new Intent(InputEnterpriseInfo.this, CameraActivity.class);
        // 设置临时存储
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, "general");
        startActivityForResult(intent, REQUEST_CODE_BUSINESS_LICENSE);

    }

    /**
     * The submit button picks the endpoint by page name; each submit method does its own checks.
     */
    public void goNextPage() {


        if (_pageName.equals("InputCorporationInfo")) {

            postEnterpriseInfoToService();

        } else {

            postPersonInfoToService();
        }

    }

    /**
     * Checks run in order: hand-held photo, licence photo, the _isCanNext delay, then an in-flight
     * request. Only the first two show a toast; the others return silently.
     */
    public void postEnterpriseInfoToService() {
        if (_photo3==null){
            ToastUtil.showToast(mContext,"请上传手持身份证照",1000);
            return;
        }
        if (_photo4==null){
            ToastUtil.showToast(mContext,"请上传营业执照照片",1000);
            return;
        }

        if (!_isCanNext){ return; }

        if (_isLoading){ return; }

        _isLoading = true;

        JSONObject json = new JSONObject();

        try {


            // Rejects the licence only when all three recognised fields are empty; e.g. name "",
            // regNum "" and person "X" passes. _scanEnterpriseObject is set here because _photo4
            // is only assigned after recognition succeeded.
            if (_scanEnterpriseObject.getString("name").equals("")
                    &&_scanEnterpriseObject.getString("regNum").equals("")
                    &&_scanEnterpriseObject.getString("person").equals("")){
                ToastUtil.showToast(mContext,"营业执照自动识别信息异常，请重新上传",1000);
                // _isLoading was already set above, so every early return inside the try must
                // clear it or later taps would be ignored.
                _isLoading = false;
                return;
            }


            json.put("deptId",SPUtils.getInstance().getString("deptId"));

            // The stored enterprise record supplies the declared values and the scan supplies the
            // "1"-suffixed keys, so the server receives both versions of name, credit number,
            // address and legal person.
            JSONObject enterpriseObject = new JSONObject(SPUtils.getInstance().getString("enterpriseInfo"));
            json.put("name",enterpriseObject.getString("name"));
            json.put("name1",_scanEnterpriseObject.getString("name"));
            json.put("creditNo",enterpriseObject.getString("creditNo"));
            json.put("creditNo1",_scanEnterpriseObject.getString("regNum"));
            json.put("address",enterpriseObject.getString("address"));
            json.put("address1",_scanEnterpriseObject.getString("address"));
            json.put("startDate",enterpriseObject.getString("startDate"));
            json.put("operName",enterpriseObject.getString("operName"));
            json.put("operName1",_scanEnterpriseObject.getString("person"));

            JSONObject cerFrontObject = new JSONObject(_scanCerFrontInfo);

            json.put("birthday",cerFrontObject.getString("birthday"));
            json.put("realName",cerFrontObject.getString("name"));
            json.put("certNo",cerFrontObject.getString("idNo"));
            json.put("gender",cerFrontObject.getString("gender"));
            json.put("nation",cerFrontObject.getString("ethnic"));


            JSONObject cerBackObject = new JSONObject(_scanCerBackInfo);

            json.put("certDate",cerBackObject.getString("expiryDate"));
            json.put("photo1",_photo1);
            json.put("photo2",_photo2);
            json.put("photo3",_photo3);
            json.put("photo4",_photo4);


        } catch (JSONException e) {
            e.printStackTrace();
            _isLoading = false;
            closeLoadingDialog();
            return;
        }

        showLoadingDialog();

        // Both callbacks clear _isLoading and close the dialog before reading the body, so a bad
        // response still leaves the button usable.
        httpUtil.postStrRequest("https://api.service.example/pigx/admin/agtReal/updateDetailInfo", json.toString(), new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Log.e("失败返回数据", e.getMessage());

                _isLoading = false;
                closeLoadingDialog();

                return;
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Log.e("成功返回数据", response);

                _isLoading = false;
                closeLoadingDialog();

                try {

                    JSONObject resultObj = new JSONObject(response);
                    String code = resultObj.getString("code");
                    // On a non-"0" code the "data" value is read as a string and parsed again, and
                    // its "msg" is shown as a toast.
                    if (!code.equals("0")) {
                        JSONObject dataObj = new JSONObject(resultObj.getString("data"));
                        String message = dataObj.getString("msg");
                        ToastUtil.showToast(mContext,message,1000);
                        return;
                    }

                    if (_isSuccess){ return; }

                    _isSuccess = true;

                    // A local broadcast reaches only receivers in this app's process; status "1"
                    // is sent before finish() closes this screen.
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    Intent intent = new Intent("ACTION_AUTHORISE_SUCCESS");
                    intent.putExtra("status","1");
                    localBroadcastManager.sendBroadcast(intent);

                    finish();

                } catch (JSONException e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Only the hand-held photo is required on this path. The address comes from the ID front, not
     * from the stored enterprise record, and no licence data is sent.
     */
    public void postPersonInfoToService() {

        if (_photo3==null){
            ToastUtil.showToast(mContext,"请上传手持身份证照",1000);
            return;
        }

        if (!_isCanNext){ return; }

        if (_isLoading){ return; }

        _isLoading = true;

        JSONObject json = new JSONObject();

        try {


            json.put("deptId",SPUtils.getInstance().getString("deptId"));

            JSONObject cerFrontObject = new JSONObject(_scanCerFrontInfo);

            json.put("birthday",cerFrontObject.getString("birthday"));
            json.put("realName",cerFrontObject.getString("name"));
            json.put("certNo",cerFrontObject.getString("idNo"));
            json.put("gender",cerFrontObject.getString("gender"));
            json.put("nation",cerFrontObject.getString("ethnic"));
            json.put("address",cerFrontObject.getString("address"));

            JSONObject cerBackObject = new JSONObject(_scanCerBackInfo);

            json.put("certDate",cerBackObject.getString("expiryDate"));
            json.put("photo1",_photo1);
            json.put("photo2",_photo2);
            json.put("photo3",_photo3);

        } catch (JSONException e) {
            e.printStackTrace();
            _isLoading = false;
            closeLoadingDialog();
            return;
        }

        showLoadingDialog();

        // Unlike the enterprise path, a transport failure here also shows a network toast.
        httpUtil.postStrRequest("https://api.service.example/pigx/admin/agtReal/uploadPersonalMsg", json.toString(), new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Log.e("失败返回数据", e.getMessage());
                ToastUtil.showToast(mContext,"网络异常",1000);
                _isLoading = false;
                closeLoadingDialog();
                return;
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Log.e("成功返回数据", response);

                _isLoading = false;
                closeLoadingDialog();

                try {

                    JSONObject resultObj = new JSONObject(response);
                    String code = resultObj.getString("code");
                    if (!code.equals("0")) {
                        // Here "data" is read directly as a nested object to get the server's
                        // message.
                        JSONObject dataObjInfo = resultObj.getJSONObject("data");
                        String message = dataObjInfo.getString("msg");
                        ToastUtil.showToast(mContext,message,1000);
                        return;
                    }

                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    Intent intent = new Intent("ACTION_AUTHORISE_SUCCESS");
                    intent.putExtra("status","1");
                    localBroadcastManager.sendBroadcast(intent);


                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Builds ID-card OCR params with direction detection and quality 20 for the given side. The
     * result is only logged and not stored in any field.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量0-100
        param.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {

                Log.e("readback", "读取信息");
                Log.e("result",result.toString());

            }

            @Override
            public void onError(OCRError error) {
            }
        });
    }

    /**
     * The checks are independent ifs, each tied to one request code and RESULT_OK; a cancelled
     * capture matches none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, getRealPathFromURI(data.getData()));
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, getRealPathFromURI(data.getData()));
        }

        // The licence flow displays the photo, overwrites the file with a compressed JPEG, then
        // sends it for recognition. The upload as type "2" starts only after recognition reports
        // code 0.
        if (requestCode == REQUEST_CODE_BUSINESS_LICENSE && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                // The path is rebuilt from FileUtil.getSaveFile rather than read from the result,
                // so it must match the path given to the camera at launch.
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                Log.e("path-----",filePath);
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_GENERAL.equals(contentType)) {
                        backText.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        addBackImageV.setImageBitmap(bitmap);

                        // Compression overwrites the same file, so the recognition and upload
                        // calls that follow send the smaller image.
                        Bitmap compressImage = BitmapFactory.decodeFile(filePath);
                        compressBmpToFile(compressImage,filePath);
                        identifyBusinessLicense(filePath);
                    }
                }
            }
        }


        // The hand-held photo takes the same display and compression steps but is uploaded
        // directly as type "1".
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                Log.e("path",filePath);
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_GENERAL.equals(contentType)) {
                        fontText.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        addFontImageV.setImageBitmap(bitmap);

                        Bitmap compressImage = BitmapFactory.decodeFile(filePath);
                        compressBmpToFile(compressImage,filePath);

                        uploadImageToService(filePath,"1");
                    }
                }


            }

        }

        // This branch only updates the image views; it neither compresses nor uploads.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_GENERAL.equals(contentType)) {
                        fontText.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        addFontImageV.setImageBitmap(bitmap);
                    } else if (CameraActivity.CONTENT_TYPE_GENERAL.equals(contentType)) {
                        backText.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        addBackImageV.setImageBitmap(bitmap);
                    }

                }
            }


        }
    }

    /**
     * Sends the licence to the recognition endpoint. On code 0 it stores the parsed "data" and
     * chains uploadImageToService, which reopens the dialog. On any other code nothing is shown
     * and _photo4 stays null, so submit keeps asking for the licence.
     */
    private void identifyBusinessLicense(String filePath) {

        showLoadingDialog();

        httpUtil.postLicenseFile("https://api.service.example/pigx/upload/tencent/business/license", filePath, new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                Log.e("失败返回数据", e.getMessage());

                closeLoadingDialog();
                ToastUtil.showToast(mContext,"上传图片失败",1000);

            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Log.e("成功返回数据", response);

                closeLoadingDialog();

                try {
                    JSONObject resultObj = new JSONObject(response);
                    Log.e("成功返回数据", resultObj.getString("data"));
                    int errorCode = resultObj.getInt("code");
                    if (errorCode == 0) {

                        _scanEnterpriseObject = new JSONObject(resultObj.getString("data"));
                        uploadImageToService(filePath,"2");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Starts at JPEG quality 80 and lowers it by 10 while the output exceeds 900 KB by integer
     * division, so sizes below 901*1024 bytes stop the loop. For example, 1.2 MB at 80, then 950
     * KB at 70, then 850 KB at 60 writes the quality-60 bytes over the file.
     */
    public static void compressBmpToFile(Bitmap bmp, String filename) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, bao);
        while (bao.toByteArray().length / 1024 > 900) {
            bao.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, bao);
        }
        // Try-with-resources closes the stream; a write failure is only logged, leaving whatever
        // the file then holds.
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            fos.write(bao.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the builder call in runOnUiThread so it can be called from a background thread.
     */
    private void alertText(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }


    /**
     * Resolves a content URI to a file path. With no cursor the URI's own path is returned;
     * otherwise the first row's DATA column is read and the cursor closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String realPath = cursor.getString(index);
            cursor.close();
            return realPath;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK's native camera helper before the activity is torn down.
        CameraNativeHelper.release();
        super.onDestroy();
    }


    /**
     * photoType "1" marks the hand-held photo and "2" the licence, and the returned "data" string
     * becomes _photo3 or _photo4. Errors and non-zero codes only show a toast, leaving the
     * reference unset.
     */
    private void uploadImageToService(String filePath, String photoType) {

        showLoadingDialog();

        httpUtil.postSingleFile("https://api.service.example/pigx/admin/file/upload", filePath, new MyStringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                Log.e("失败返回数据", e.getMessage());
                closeLoadingDialog();
                ToastUtil.showToast(mContext,"上传图片失败",1000);

            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Log.e("成功返回数据", response);

                closeLoadingDialog();

                try {
                    JSONObject resultObj = new JSONObject(response);
                    Log.e("成功返回数据", resultObj.getString("data"));
                    int errorCode = resultObj.getInt("code");

                    if (errorCode == 0) {
                        ToastUtil.showToast(mContext,"图片上传成功",1000);

                        if (photoType.equals("1")) {
                            _photo3 = resultObj.getString("data");

                            // 法人认证还需等待营业执照上传完成
                            if (_pageName.equals("InputCorporationInfo")) { return; }

                            // The flag flips two seconds later: a tap on next before then returns
                            // silently, and a tap afterwards submits.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    _isCanNext = true;
                                }
                            }, 2000);
                        } else if (photoType.equals("2")) {
                            _photo4 = resultObj.getString("data");

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    _isCanNext = true;
                                }
                            }, 2000);
                        }

                    } else {
                        ToastUtil.showToast(mContext,"上传图片失败",1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
