/*
 * Drives the InputEnterpriseInfo screen under Robolectric through Start's open and tap helpers,
 * against the ApiServer running in the same JVM. Each test then checks what the screen shows, the
 * latest toast, the files and submissions the server kept, and the ACTION_AUTHORISE_SUCCESS
 * broadcasts. Before each test the server is started, which does nothing if it already runs. Its
 * maps are also emptied and its licence answer is set. Start.tap returns only after the loading
 * dialog has closed (or 20 s have passed) and a further 2 s of main-looper time, so each assertion
 * sees the finished step.
 */
package com.evtanix.cardservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evtanix.cardservice.ui.InputEnterpriseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The screen's jobs (shared/PROJECT.md), through the start's host part and the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Licence recognition answers with this JSON. corporationDataIsSubmitted expects its four
     * values back as name1, creditNo1, operName1 and address1.
     */
    private static final String LICENCE = "{\"name\":\"Licence Co\",\"regNum\":\"R-1\",\"person\":\"Li Person\",\"address\":\"Licence Road\"}";

    @Before
    public void server() throws Exception {
        ApiServer.start();
        // ApiServer names each upload from files.size() + 1, so clearing here makes every test's
        // first upload upload-1.jpg.
        ApiServer.files.clear();
        ApiServer.submissions.clear();
        ApiServer.licence = LICENCE;
    }

    private static Properties input(String flow) throws Exception {
        return Start.read("stubs/" + flow + ".properties");
    }

    /**
     * Taps in the given order. m_img_addFont has the camera return hand.jpg, and every other tap
     * names licence.jpg. Start.tap builds the camera only when the tap started an activity for
     * result, so taps such as m_txt_nextPage leave the picture unused.
     */
    private static InputEnterpriseInfo withPhotos(Properties input, String... taps) throws Exception {
        InputEnterpriseInfo screen = Start.open(input);
        for (String tap : taps) {
            Start.tap(screen, tap, tap.equals("m_img_addFont") ? "stubs/hand.jpg" : "stubs/licence.jpg");
        }
        return screen;
    }

    private static String toast() {
        // Only the latest toast is read, so each check sees the last message of the step before
        // it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensEachFlow() throws Exception {
        InputEnterpriseInfo corporation = Start.open(input("corporation"));
        assertEquals("法人身份认证", Start.text(corporation, R.id.id_txt_webTitle));
        assertEquals("张三", Start.text(corporation, R.id.m_layout_name));
        assertEquals("110101199001011234", Start.text(corporation, R.id.m_layout_cerNo));
        assertEquals(View.VISIBLE, corporation.findViewById(R.id.m_layout_addBack).getVisibility());

        // frontCerInfo text that is not JSON must still let the personal flow open. The name and
        // ID fields then show their labels.
        Properties notJson = input("personal");
        notJson.setProperty("frontCerInfo", "not json");
        InputEnterpriseInfo personal = Start.open(notJson);
        assertEquals("实名认证", Start.text(personal, R.id.id_txt_webTitle));
        assertEquals("姓名", Start.text(personal, R.id.m_layout_name));
        assertEquals("身份证号", Start.text(personal, R.id.m_layout_cerNo));
        View licenceBlock = personal.findViewById(R.id.m_layout_addBack);
        // INVISIBLE keeps the block in the layout, which is why it still has a height of 10.
        assertEquals(View.INVISIBLE, licenceBlock.getVisibility());
        assertEquals(10, licenceBlock.getHeight());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        InputEnterpriseInfo screen = Start.open(input("personal"));
        Start.tap(screen, "id_layout_back", null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void handHeldPhotoIsShownAndUploadedAsJpeg() throws Exception {
        InputEnterpriseInfo screen = withPhotos(input("corporation"), "m_img_addFont");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.m_txtAddFont).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.m_img_addFont)).getDrawable());
        assertEquals("图片上传成功", toast());
        // 0xFF 0xD8 opens every JPEG. A length unlike hand.jpg's shows that the screen re-encoded
        // the picture instead of sending the file unchanged.
        byte[] stored = ApiServer.files.get("upload-1.jpg");
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        assertTrue(stored.length != new File("stubs/hand.jpg").length());
    }

    @Test
    public void licenceIsRecognisedThenUploaded() throws Exception {
        InputEnterpriseInfo screen = withPhotos(input("corporation"), "m_img_addBack");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.m_txtAddBack).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.m_img_addBack)).getDrawable());
        // Recognition posts to the licence path, which reads the file part but stores nothing.
        // Only the following upload adds upload-1.jpg.
        assertEquals(Collections.singleton("upload-1.jpg"), ApiServer.files.keySet());
        assertEquals("图片上传成功", toast());
    }

    @Test
    public void corporationDataIsSubmitted() throws Exception {
        InputEnterpriseInfo screen = withPhotos(input("corporation"), "m_img_addFont", "m_img_addBack", "m_txt_nextPage");
        JSONObject body = ApiServer.submissions.get("/pigx/admin/agtReal/updateDetailInfo");
        assertEquals("42", body.getString("deptId"));
        assertEquals("北京示例科技有限公司", body.getString("name"));
        assertEquals("Licence Co", body.getString("name1"));
        assertEquals("R-1", body.getString("creditNo1"));
        assertEquals("Li Person", body.getString("operName1"));
        assertEquals("Licence Road", body.getString("address1"));
        assertEquals("2015-06-01", body.getString("startDate"));
        assertEquals("110101199001011234", body.getString("certNo"));
        assertEquals("2035-01-01", body.getString("certDate"));
        // photo1 is passed through from the input's extra. photo3 and photo4 follow upload order:
        // the hand-held photo was uploaded first (upload-1) and the licence second (upload-2).
        assertEquals("front-1.jpg", body.getString("photo1"));
        assertEquals("upload-1.jpg", body.getString("photo3"));
        assertEquals("upload-2.jpg", body.getString("photo4"));
        // Exactly one broadcast, with status "1", is sent before the screen finishes.
        assertEquals(Collections.singletonList("1"), Start.broadcasts);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void personalDataIsSubmitted() throws Exception {
        InputEnterpriseInfo screen = withPhotos(input("personal"), "m_img_addFont", "m_txt_nextPage");
        JSONObject body = ApiServer.submissions.get("/pigx/admin/agtReal/uploadPersonalMsg");
        assertEquals("李四", body.getString("realName"));
        assertEquals("上海市黄浦区南京东路2号", body.getString("address"));
        assertEquals("2036-02-02", body.getString("certDate"));
        assertEquals("upload-1.jpg", body.getString("photo3"));
        // The personal flow uploads only the hand-held photo, so its body carries no photo4.
        assertFalse(body.has("photo4"));
        assertEquals(Collections.singletonList("1"), Start.broadcasts);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedIdCardImageIsRecognised() throws Exception {
        InputEnterpriseInfo screen = Start.open(input("personal"));
        // A numeric id hands the screen an activity result with request code 201 and the file's
        // URI. The recognition result is logged under the tag "result", naming the front side and
        // the image path.
        Start.tap(screen, "201", "stubs/hand.jpg");
        String result = ShadowLog.getLogsForTag("result").get(0).msg;
        assertTrue(result, result.contains("side=front") && result.contains("hand.jpg"));
    }

    @Test
    public void corporationSubmitChecksPhotosThenLicenceReading() throws Exception {
        // A licence reading with blank name, regNum and person must stop the submission. The
        // toasts expected below fix the order of the checks: hand-held photo first, then licence
        // photo, then the reading.
        ApiServer.licence = "{\"name\":\"\",\"regNum\":\"\",\"person\":\"\",\"address\":\"Licence Road\"}";
        InputEnterpriseInfo screen = withPhotos(input("corporation"), "m_txt_nextPage");
        assertEquals("请上传手持身份证照", toast());
        Start.tap(screen, "m_img_addFont", "stubs/hand.jpg");
        Start.tap(screen, "m_txt_nextPage", null);
        assertEquals("请上传营业执照照片", toast());
        Start.tap(screen, "m_img_addBack", "stubs/licence.jpg");
        Start.tap(screen, "m_txt_nextPage", null);
        assertEquals("营业执照自动识别信息异常，请重新上传", toast());
        // None of the three attempts reached a submission path.
        assertTrue(ApiServer.submissions.isEmpty());
    }

    @Test
    public void refusedSubmissionToastsTheServersMessage() throws Exception {
        String[][] flows = {{"corporation", "m_img_addFont", "m_img_addBack", "m_txt_nextPage"},
                {"personal", "m_img_addFont", "m_txt_nextPage"}};
        for (String[] flow : flows) {
            Properties input = input(flow[0]);
            // An empty deptId makes the server answer code 1 with msg "deptId is empty". In both
            // flows the screen must toast that message and stay open.
            input.setProperty("deptId", "");
            InputEnterpriseInfo screen = withPhotos(input, Arrays.copyOfRange(flow, 1, flow.length));
            assertEquals("deptId is empty", toast());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void withNoServerTheErrorsShowAndLoadingCloses() throws Exception {
        InputEnterpriseInfo screen = withPhotos(input("personal"), "m_img_addFont");
        // With the server stopped, the submit and the upload each fail in OkHttp's onFailure. The
        // screen must toast its error and close the loading dialog. The finally block restarts the
        // server even when an assertion fails.
        ApiServer.stop();
        try {
            Start.tap(screen, "m_txt_nextPage", null);
            assertEquals("网络异常", toast());
            assertFalse(Start.loading());
            Start.tap(screen, "m_img_addFont", "stubs/hand.jpg");
            assertEquals("上传图片失败", toast());
            assertFalse(Start.loading());
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void largePictureIsWrittenBackUnder922KB() throws Exception {
        // Seed 1 gives the same noise on every run. Random pixels compress poorly, so at quality
        // 80 the JPEG exceeds 922 KB (922 × 1024 = 944,128 bytes). compressBmpToFile must still
        // write a non-empty file below that size.
        Random random = new Random(1);
        int[] pixels = new int[1300 * 1300];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        Bitmap noise = Bitmap.createBitmap(pixels, 1300, 1300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream atEighty = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 80, atEighty);
        File file = File.createTempFile("large", ".jpg");
        InputEnterpriseInfo.compressBmpToFile(noise, file.getPath());
        assertTrue(atEighty.size() > 922 * 1024);
        assertTrue(file.length() > 0 && file.length() < 922 * 1024);
    }
}
