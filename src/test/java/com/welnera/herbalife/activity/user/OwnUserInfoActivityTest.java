/*
 * Tests the own-profile screen opened from settings. Covered paths are the birthday popup with a
 * retry after a failed upload, the camera-then-crop avatar path with its upload, and the height
 * popup. The screen's refusals are also covered: gender, a young birthday, missing storage and
 * unusable gallery picks. The test plays the external apps itself: it reads the EXTRA_OUTPUT the
 * screen asks for, writes a JPEG there with ImageIO and delivers RESULT_OK. Each change is then
 * checked in the login user, the local database and a fresh server fetch, after waiting on the
 * screen's asynchronous uploads.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.widget.WheelView;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.RefreshUserInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OwnUserInfoActivityTest {

    /**
     * Signs in a fresh phone, opens settings and starts this screen from the intent the settings
     * entry produced.
     */
    private OwnUserInfoActivity openFromSettings(String phone) {
        AppTestSupport.signIn(phone, "abc123", "小周");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_settings_modify_self_data).performClick();
        Intent start = shadowOf(settings).getNextStartedActivity();
        OwnUserInfoActivity activity = Robolectric.buildActivity(OwnUserInfoActivity.class, start).setup().get();
        // the starts recorded so far are not this screen's
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        return activity;
    }

    private PopupWindow popup() {
        // Reads the latest popup window from the application shadow, so each call returns
        // whichever popup opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Chooses the gallery in the avatar popup; the gallery app hands back the given result. */
    private void pickFromGallery(OwnUserInfoActivity activity, Intent picked) {
        activity.findViewById(R.id.activity_own_user_info_image).performClick();
        popup().getContentView().findViewById(R.id.btn_select_image_photo).performClick();
        // The gallery request must be a pick. The given intent is delivered as its RESULT_OK data,
        // and the main looper is idled so posted work runs before the test reads toasts.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the camera or crop app does: writes a picture to the EXTRA_OUTPUT the screen gave it. */
    private static File writePicture(Intent request, int side) throws Exception {
        // The path comes from the EXTRA_OUTPUT URI the screen put in the request. Its parent
        // folder is created so the write cannot fail on a missing folder, and then a black square
        // JPEG with sides of the given number of pixels is written there.
        File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Fetches the user by id straight from the server, independent of the app's cached login user.
     */
    private static UserInfoEntity serverCopy(int id) {
        final UserInfoEntity[] result = new UserInfoEntity[1];
        new RefreshUserInfoInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void refreshUserInfoSuccess(UserInfoEntity userInfo) { result[0] = userInfo; }
        }).request(id);
        AppTestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Picks 1985-06-01 in the birthday popup and confirms it. */
    private void pickJune1985(OwnUserInfoActivity activity) {
        // The year wheel counts from 1900, so item 85 is 1985. The month wheel starts at index 0,
        // so item 5 is the sixth month. The day wheel is left as it is.
        activity.findViewById(R.id.activity_own_user_info_age_layout).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.wv_value_one)).setCurrentItem(1985 - 1900);
        ((WheelView) popup().getContentView().findViewById(R.id.wv_value_two)).setCurrentItem(5);
        popup().getContentView().findViewById(R.id.submit).performClick();
    }

    @Test
    public void birthdayWhoseUploadFailedIsSentAgainWhenPickedAgain() {
        OwnUserInfoActivity activity = openFromSettings("13830000103");
        // The correct stored password is kept aside, and a different encrypted one is stored with
        // the tokens expired. Under these conditions the first upload fails with the
        // network-failure toast.
        String password = PreferencesUtils.Client.getString("user_password");
        PreferencesUtils.Client.putString("user_password", AppTestSupport.encrypt("other1"));
        BackendServer.expireTokens();
        pickJune1985(activity);
        AppTestSupport.waitFor(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // With the password restored, picking the same date again must upload it, and it then
        // reaches both the login user and the server.
        PreferencesUtils.Client.putString("user_password", password);
        pickJune1985(activity);
        AppTestSupport.waitFor(() -> "1985-06-01".equals(STApp.getApp().getLoginUser().getBirthdate()));
        // The server's birthdate may carry more after the date, hence the startsWith check; the
        // login user holds the bare date.
        assertTrue(serverCopy(STApp.getApp().getLoginUser().getId()).getBirthdate().startsWith("1985-06-01"));
    }

    @Test
    public void cameraAvatarBirthdayAndHeightReachServerAndDatabase() throws Exception {
        // The camera path needs mounted external storage; the unmounted case is covered in
        // checksAnswer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OwnUserInfoActivity activity = openFromSettings("13830000101");
        int id = STApp.getApp().getLoginUser().getId();

        activity.findViewById(R.id.activity_own_user_info_image).performClick();
        popup().getContentView().findViewById(R.id.btn_select_image_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera writes an 800-pixel square to its output and returns no data intent. The
        // screen must then send that same file to crop.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        File photo = writePicture(camera.intent, 800);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo.getPath(), crop.intent.getData().getPath());
        // The crop app writes a 500-pixel square, and that file is what must be uploaded: the URL
        // stored in the login user serves exactly its bytes.
        File cropped = writePicture(crop.intent, 500);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = STApp.getApp().getLoginUser().getHeadimg();
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
        // The local database stores the same avatar URL as the login user.
        assertEquals(url, HerbalifeDbService.getInstance().loadUserInfoEntity(id).getHeadimg());

        pickJune1985(activity);
        TextView age = activity.findViewById(R.id.activity_own_user_info_age);
        AppTestSupport.waitFor(() -> "1985-06-01".equals(STApp.getApp().getLoginUser().getBirthdate()));

        activity.findViewById(R.id.activity_own_user_info_height_layout).performClick();
        WheelView height = popup().getContentView().findViewById(R.id.wv_value_one);
        // Twelve steps from the wheel's initial item must show as 182 cm in the height label.
        height.setCurrentItem(height.getCurrentItem() + 12);
        popup().getContentView().findViewById(R.id.submit).performClick();
        TextView heightText = activity.findViewById(R.id.activity_own_user_info_height);
        AppTestSupport.waitFor(() -> "182 cm".equals(heightText.getText().toString()));

        // The server holds all three changes. The database keeps the bare date and the height, and
        // the age label shows the age DateUtil derives from that date.
        UserInfoEntity server = serverCopy(id);
        assertEquals(url, server.getHeadimg());
        assertTrue(server.getBirthdate().startsWith("1985-06-01"));
        assertEquals(182f, server.getHeight(), 0.01f);
        UserInfoEntity stored = HerbalifeDbService.getInstance().loadUserInfoEntity(id);
        assertEquals("1985-06-01", stored.getBirthdate());
        assertEquals(182f, stored.getHeight(), 0.01f);
        assertEquals(DateUtil.getAgeFromBirthDate("1985-06-01"), age.getText().toString());
    }

    @Test
    public void checksAnswer() throws Exception {
        OwnUserInfoActivity activity = openFromSettings("13830000102");

        // Gender cannot be changed, so tapping it only shows a toast.
        activity.findViewById(R.id.activity_own_user_info_gender_layout).performClick();
        assertEquals("性别选择后不可更改", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.activity_own_user_info_age_layout).performClick();
        WheelView year = popup().getContentView().findViewById(R.id.wv_value_one);
        // The step count, written as 2010 - 1990, moves the year twenty items on from the initial
        // one. Confirming that later year shows a notice about measurement data.
        year.setCurrentItem(year.getCurrentItem() + 2010 - 1990);
        popup().getContentView().findViewById(R.id.submit).performClick();
        // the notice dialog comes before the loading dialog of the upload
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        AlertDialog notice = (AlertDialog) shown.get(shown.size() - 2);
        assertTrue(shadowOf(notice).getMessage().toString().contains("测量数据仅作参考"));

        // With storage removed, choosing the camera shows the storage toast and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.activity_own_user_info_image).performClick();
        popup().getContentView().findViewById(R.id.btn_select_image_camera).performClick();
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A gallery result with no data URI is refused with the picture-not-found toast.
        pickFromGallery(activity, new Intent());
        assertEquals("图片不存在，请重新选择", ShadowToast.getTextOfLatestToast());

        File notAPicture = File.createTempFile("picked", ".jpg");
        Files.write(notAPicture.toPath(), new byte[] {1, 2, 3});
        // With invalid image data disallowed, the decoder fails on the three bytes. The screen
        // shows its too-large toast and no crop is started.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickFromGallery(activity, new Intent().setData(Uri.fromFile(notAPicture)));
        assertEquals("图片过大，请调低图片分辨率", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // a picture that can be read is compressed and handed to the crop app
        File picture = File.createTempFile("picked", ".jpg");
        // A readable 1600 by 1200 JPEG leads to a crop request whose data points at a non-empty
        // file.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        pickFromGallery(activity, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertTrue(new File(crop.intent.getData().getPath()).length() > 0);
    }
}
