/*
 * Turns scale frames received over Bluetooth into measurement records for the member shown in the
 * pager. A valid stable frame is posted to the UI thread, where calculate sends the reading and
 * that member's profile to the server. A normal result opens the success dialog, while the
 * data-exception result opens the error dialog, which can resend the reading without impedance.
 * Confirming sends AddRecord for the scale id the server returned, and its success caches the
 * record and opens the report screen. isTesting stays set through this whole chain, so frames
 * arriving meanwhile are dropped.
 */
package com.welnera.herbalife.activity.display;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.activity.coach.GuestActivity3;
import com.welnera.herbalife.adapter.MainPageViewPagerAdapter;
import com.welnera.herbalife.ble.BleStateListener;
import com.welnera.herbalife.config.GlobalVariables;
import com.welnera.herbalife.dao.ScaleDetailDao;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.AddRecordInterface;
import com.welnera.herbalife.web.interfaces.GetVersionInterface;
import com.welnera.herbalife.web.interfaces.HasNewMessageInterface;
import com.welnera.herbalife.web.interfaces.UserDataCalculateInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.TestErrorDialog;
import com.welnera.herbalife.widget.dialog.TestSuccessDialog;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页：显示的用户及秤上的测量。也是客座流程的测量页（intent_is_guest）。
 */
public class MainPageActivity extends BaseActivity implements BleStateListener {

    // 秤的数据帧：头，体重(0.1kg)2字节，阻抗2字节，标志(bit0稳定)，前6字节的异或校验
    private static final int FRAME_LENGTH = 7;
    private static final byte FRAME_HEADER = (byte) 0xCA;

    private ViewPager vp_mainpage;
    private IconPageIndicator indicator_mainpage;
    private MainPageViewPagerAdapter adapter;

    private boolean isGuest = false;// 是否客座测量
    /**
     * True from a reading until its record is confirmed or dropped; readings in between are
     * ignored.
     */
    private boolean isTesting = false;
    private boolean isKeepAnyway = false;// 异常数据仍然载入
    private UserInfoEntity mTestUser;// 本次测量的用户
    private ScaleDetailEntity mScaleDetailEntity;// 本次测量的结果
    /**
     * Holds the menstruation choice made in either dialog; showRecord stores it on the record as 1
     * or 0.
     */
    private boolean mIsMenstruation;
    /**
     * Kept after the first request so the error dialog can resend the same reading, minus
     * impedance.
     */
    private HashMap<String, String> mTestParams;
    /**
     * The AddRecord callbacks check this dialog: while it is still showing, the attempt stays open
     * for another confirm.
     */
    private TestSuccessDialog testSuccessDialog;
    private TestErrorDialog testErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In guest mode the page shows only STApp's guest user, sends isvisitor instead of userid,
        // and ends on GuestActivity3.
        isGuest = getIntent().getBooleanExtra("intent_is_guest", false);
        setContentView(R.layout.activity_main_page);
        // Asked once on the way in, for the hotline that Settings shows; About offers the update.
        new GetVersionInterface(this, httpListener).request();
        if (isGuest) {
            setTitle("访客");
        } else {
            setTitle("主页");
            setLeftTitleEnable(false);
            // 首次显示语音帮助
            if (!PreferencesUtils.Client.getBoolean("is_showed_voice_help", false)) {
                startActivity(new Intent(this, MaskActivity.class));
            }
        }
    }

    @Override
    protected void initView() {
        vp_mainpage = (ViewPager) findViewById(R.id.vp_mainpage);
        indicator_mainpage = (IconPageIndicator) findViewById(R.id.indicator_mainpage);
        adapter = new MainPageViewPagerAdapter(this, getShowUsers());
        adapter.setGuestMode(isGuest);
        vp_mainpage.setAdapter(adapter);
        indicator_mainpage.setViewPager(vp_mainpage);
        // The member shown is the selected user, whose data the other tabs and screens show
        indicator_mainpage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes the adapter's current list, which initData replaces with a
                // freshly fetched one.
                STApp.getApp().setSelectedUser(adapter.getData().get(position));
            }
        });
    }

    @Override
    protected void initData() {
        // The list may have changed while away (family, profile, a new weight).
        adapter.setAll(getShowUsers());
        // The indicator rebuilds its page icons only when told, so here it catches up with the new
        // user count.
        indicator_mainpage.notifyDataSetChanged();
        if (!isGuest) {
            new HasNewMessageInterface(this, httpListener).request();
        }
    }

    private ArrayList<UserInfoEntity> getShowUsers() {
        // A guest measurement always has exactly one page, holding the guest user from STApp.
        if (isGuest) {
            ArrayList<UserInfoEntity> users = new ArrayList<UserInfoEntity>();
            users.add(STApp.getApp().getGuestUser());
            return users;
        }
        return STApp.getApp().getShowUserList();
    }

    public boolean isGuest() {
        return isGuest;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Posts a stable reading for the user on the shown page.
     */
    private void calculate(float weight, int impedance) {
        // An empty pager has no member to measure, and a reading in progress owns the shared
        // fields, so in both cases the frame is dropped.
        if (isTesting || adapter.getCount() == 0) {
            return;
        }
        isTesting = true;
        // Each new reading starts on the normal path; only the error dialog's keep choice sets
        // this again.
        isKeepAnyway = false;
        // The member on the page shown at the moment of the reading is the one measured, even if
        // the page changes before the result returns.
        mTestUser = adapter.getData().get(vp_mainpage.getCurrentItem());
        mTestParams = new HashMap<String, String>();
        // Values are sent as text: 75.0 kg becomes "75.0" and an impedance of 500 becomes "500".
        mTestParams.put("weight", weight + "");
        mTestParams.put("impedance", impedance + "");
        mTestParams.put("height", mTestUser.getHeight() + "");
        mTestParams.put("birthdate", mTestUser.getBirthdate());
        mTestParams.put("gender", mTestUser.getGender() + "");
        if (isGuest) {
            mTestParams.put("isvisitor", "1");
        } else {
            mTestParams.put("userid", mTestUser.getId() + "");
        }
        showNoCancelLoadingDialog(null);
        new UserDataCalculateInterface(this, httpListener).request("MeasureRecord/Calculate", mTestParams);
    }

    private void showTestSuccessDialog() {
        testSuccessDialog = new TestSuccessDialog(this, R.style.ActivityDialogStyle);
        testSuccessDialog.setGender(mTestUser.getGender());
        testSuccessDialog.setTestSuccessDialogClick(new TestSuccessDialog.TestSuccessDialogClick() {
            @Override
            public void enter(boolean isMenstruation) {
                // The dialog stays open while AddRecord runs; addRecordSuccess closes it, and a
                // failure leaves it up for another try.
                addRecord(isMenstruation);
            }
        });
        testSuccessDialog.setOnCancelListener(againTestOnCancel);
        testSuccessDialog.show();
    }

    private void showTestErrorDialog() {
        testErrorDialog = new TestErrorDialog(this, R.style.ActivityDialogStyle);
        testErrorDialog.setGender(mTestUser.getGender());
        testErrorDialog.setTestErrorDialogClick(new TestErrorDialog.TestErrorDialogClick() {
            @Override
            public void loadData(boolean isMenstruation) {
                testErrorDialog.dismiss();
                // Kept without the impedance, so the server computes only the weight-based
                // values; the record is then confirmed straight away.
                mIsMenstruation = isMenstruation;
                isKeepAnyway = true;
                mTestParams.remove("impedance");
                showNoCancelLoadingDialog(null);
                new UserDataCalculateInterface(MainPageActivity.this, httpListener).request("MeasureRecord/Calculate", mTestParams);
            }

            @Override
            public void againTest() {
                testErrorDialog.dismiss();
                // Clearing the flag lets the next stable frame start a new reading.
                isTesting = false;
            }
        });
        testErrorDialog.setOnCancelListener(againTestOnCancel);
        testErrorDialog.show();
    }

    // A result dialog closed with back drops the reading, so the next one is measured
    private final DialogInterface.OnCancelListener againTestOnCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            isTesting = false;
        }
    };

    private void addRecord(boolean isMenstruation) {
        mIsMenstruation = isMenstruation;
        showNoCancelLoadingDialog(null);
        // Needs mScaleDetailEntity from uploadImpedanceSuccess, because the record is confirmed by
        // the scale id the server returned.
        new AddRecordInterface(this, httpListener).request(mScaleDetailEntity.getScaleId(), isMenstruation, true);
    }

    /**
     * The record is kept: cached locally and shown on the report screen.
     */
    private void showRecord() {
        // The chain ends here, so from now on a new stable frame starts a new reading.
        isTesting = false;
        mScaleDetailEntity.setIsMenstruation(mIsMenstruation ? 1 : 0);
        ScaleDetailDao.getInstance().insertItem(mScaleDetailEntity);
        mTestUser.setWeight(mScaleDetailEntity.getWeight());
        if (isGuest) {
            // The guest screen receives the whole record through STApp's parameter object, while
            // the member report receives only the ids.
            STApp.getApp().setActivityParameterObject(mScaleDetailEntity);
            Intent intent = new Intent(this, GuestActivity3.class);
            intent.putExtra("intent_extra_scale_id", mScaleDetailEntity.getScaleId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ScaleDetailInfoActivity.class);
            intent.putExtra("intent_extra_user_id", mTestUser.getId());
            intent.putExtra("intent_extra_scale_id", mScaleDetailEntity.getScaleId());
            startActivity(intent);
        }
    }

    HttpListener httpListener = new HttpListener() {

        @Override
        public void uploadImpedanceSuccess(ScaleDetailEntity item) {
            dismissLoadingDialog();
            mScaleDetailEntity = item;
            // On the keep path the menstruation choice was already made in the error dialog, so
            // the record is confirmed without showing the success dialog.
            if (isKeepAnyway) {
                addRecord(mIsMenstruation);
            } else {
                showTestSuccessDialog();
            }
        }

        @Override
        public void uploadImpedanceFail(int errCode, String errMsg) {
            dismissLoadingDialog();
            // Only this code means the reading itself was rejected and may be kept anyway; any
            // other error ends the attempt and shows its message.
            if (errCode == GlobalVariables.NET_ERROR_TEST_DATA_EXCEPTION) {
                showTestErrorDialog();
            } else {
                isTesting = false;
                showExceptionMessage(errMsg);
            }
        }

        @Override
        public void addRecordSuccess() {
            dismissLoadingDialog();
            // No success dialog is open on the keep path, hence the check.
            if (testSuccessDialog != null && testSuccessDialog.isShowing()) {
                testSuccessDialog.dismiss();
            }
            showRecord();
        }

        @Override
        public void addRecordFail(int errCode, String errMsg) {
            dismissLoadingDialog();
            showExceptionMessage(errMsg);
            // Without the success dialog there is nothing left to retry from.
            if (testSuccessDialog == null || !testSuccessDialog.isShowing()) {
                isTesting = false;
            }
        }

        @Override
        public void getVersionSuccess(String version, int versionCode, String downloadUrl, String versionStr,
                                      String content, int downloadType, String hotLine) {
            STApp.getApp().setHotLine(hotLine);
        }

        @Override
        public void hasNewMessageSuccess(boolean hasMessage) {
            // Stored so screens opened later can read the flag; the main activity is updated only
            // if it exists.
            PreferencesUtils.User.putBoolean("user_has_hot_message", hasMessage);
            MainActivity mainActivity = STApp.getApp().getMainActivity();
            if (mainActivity != null) {
                mainActivity.setSettingHasMessage(hasMessage);
            }
        }
    };

    @Override
    public void BleRead(final byte[] data) {
        // A frame that is short, unstable or fails its checksum is ignored.
        if (data == null || data.length < FRAME_LENGTH || data[0] != FRAME_HEADER || (data[5] & 0x01) == 0) {
            return;
        }
        byte check = 0;
        // The XOR of bytes 0 to 5 must equal byte 6; bytes whose XOR is 0x3A need 0x3A as the last
        // byte.
        for (int i = 0; i < FRAME_LENGTH - 1; i++) {
            check ^= data[i];
        }
        if (check != data[FRAME_LENGTH - 1]) {
            return;
        }
        // The big-endian pairs are masked with 0xFF because Java bytes are signed. For example,
        // 0x02, 0xEE gives 750, so 75.0 kg, and 0x01, 0xF4 gives an impedance of 500.
        final float weight = (((data[1] & 0xFF) << 8) | (data[2] & 0xFF)) / 10f;
        final int impedance = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
        // calculate touches the pager, the dialogs and isTesting, so it runs on the UI thread
        // whatever thread the frame arrived on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                calculate(weight, impedance);
            }
        });
    }

    @Override
    public void BleConnectFail() {
    }

    @Override
    public void BleConnectSuccess() {
    }

    @Override
    public void BleConnectLost() {
    }

    @Override
    public void bleServicesDiscoveredSuccess(BluetoothGatt gatt) {
    }

    @Override
    public void scanBleFinish() {
    }

    @Override
    public void getBoundListBle(List<BluetoothDevice> ListBle) {
    }

    @Override
    public void scanBleScanFound(BluetoothDevice device) {
    }

    @Override
    public void unableBleModule() {
    }

    @Override
    public void openBleSettingSuccess() {
    }

    @Override
    public void openBleSettingCancel() {
    }
}
