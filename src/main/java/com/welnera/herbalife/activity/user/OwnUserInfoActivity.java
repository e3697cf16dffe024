/*
 * Shows and edits the logged-in user's profile: portrait, name, age, gender and height. The
 * profile entity is loaded from the local database in refreshUi and shared by every handler. The
 * birthday and height pickers change it in place and send it to the server; the shared
 * httpListener then saves it, updates the app-wide user copies and redraws the fields on success,
 * or restores the database values on failure. A portrait comes from the camera or gallery into a
 * fixed file, goes through a crop activity into a second file, and is then uploaded. A broadcast
 * receiver reloads the screen from the database when user info changes.
 */
package com.welnera.herbalife.activity.user;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.AddHistoryActivity;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.web.interfaces.UploadImageInterface;
import com.welnera.herbalife.web.interfaces.UploadInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.SelectBirthday;
import com.welnera.herbalife.widget.SelectImage;
import com.welnera.herbalife.widget.SelectLength;
import com.welnera.library.file.FileUtils;
import com.welnera.library.math.BitmapMath;
import com.welnera.library.widght.circle.CircleImageView;

import java.io.File;
import java.math.BigDecimal;

public class OwnUserInfoActivity extends BaseActivity {

	/**
	 * Size in pixels of the square crop output that cropImage requests.
	 */
	private static final int BITMAP_WIDTH = 500;
	private static final int BITMAP_HEIGHT = 500;
	/**
	 * Request codes that tell onActivityResult whether the camera, gallery or crop activity
	 * returned.
	 */
	private static final int REQUEST_CAMERA = 111;
	private static final int REQUEST_PHOTO = 112;
	private static final int REQUEST_CUT = 113;

	private CircleImageView headView;
	private TextView cName;
	private TextView cAge;
	private TextView cGender;
	private TextView cHeight;
	private View cAgeLayout;
	private View cGenderLayout;
	private View cHeightLayout;
	private View cNameLayout;
	private View cAddWeiDuBtn;
	private UserInfoEntity userInfoEntity;
	private UserInfoChangeReceiver userInfoChangeReceiver;

	/**
	 * Holds the camera output or the compressed gallery image. The crop step reads it and writes
	 * mCropBitmapPath. Both names are fixed, so each new pick overwrites the previous files.
	 */
	private String mImagePath;
	private String mCropBitmapPath;
	SelectBirthday mSelectBirthday;
	SelectLength mSelectLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_own_user_info);
		setRightTitleEnable(false, "");
		setTitle("个人资料");
		// Both paths are built here, before any picker can run, so onActivityResult can rely on
		// them.
		mImagePath = FileUtils.getInstance().getAppPath(this) + "portrait.jpg";
		mCropBitmapPath = FileUtils.getInstance().getAppPath(this) + "portrait_crop.jpg";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_own_user_info_image: {
			showPickDialog();
			break;
		}
		case R.id.activity_own_user_info_name_layout: {
			startActivity(new Intent(this, InputNameActivity.class));
			break;
		}
		case R.id.activity_own_user_info_age_layout: {
			AndroidUtil.hideSoftInput(this, cName);
			// The picker starts from the stored birth date, formatted by DateUtil.formatYYMMDD.
			mSelectBirthday = new SelectBirthday(this, DateUtil.formatYYMMDD(userInfoEntity.getBirthdate()), "生日");
			mSelectBirthday.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 未满18岁时提示测量数据仅作参考
					int age = 18;
					// If DateUtil throws on the picked value, age stays 18 and no notice is shown.
					// Both branches below show the same notice text; for example, a birthday
					// giving age 10 takes the second branch.
					try {
						age = DateUtil.getAgeIntFromBirthDate(mSelectBirthday.getResult());
					} catch (Exception e) {
						age = 18;
					}

					if (age < 6) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OwnUserInfoActivity.this,
								R.style.whiteDialog);
						builder.setMessage("6-18岁儿童青少年处于生长发育期，体成分波动较大，测量数据仅作参考。");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else if (age < 18) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OwnUserInfoActivity.this,
								R.style.whiteDialog);
						builder.setMessage("6-18岁儿童青少年处于生长发育期，体成分波动较大，测量数据仅作参考。");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
					// The upload runs only when the chosen birthday differs from the stored one.
					// The entity is updated before the request is sent, so the success callback
					// saves the new value; a failure puts the stored one back.
					if (!userInfoEntity.getBirthdate().equals(mSelectBirthday.getResult())) {
						userInfoEntity.setBirthdate(mSelectBirthday.getResult());
						showLoadingDialog(getText(R.string.net_commit).toString());
						UploadInfoInterface uploadInfoInterface = new UploadInfoInterface(OwnUserInfoActivity.this,
								httpListener);
						uploadInfoInterface.requestBirthday(userInfoEntity.getId(), userInfoEntity.getBirthdate());
					}
				}
			});
			// The picker pops up from the bottom of the base layout. Nothing is uploaded until its
			// confirm listener runs.
			mSelectBirthday.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
			break;
		}
		case R.id.activity_own_user_info_gender_layout: {
			// Gender cannot be edited here; tapping it only shows a notice.
			showExceptionMessage("性别选择后不可更改");
			break;
		}
		case R.id.activity_own_user_info_height_layout: {
			AndroidUtil.hideSoftInput(this, cName);
			// The stored height is cast to int for the picker's starting value, so 172.8 starts at
			// 172.
			mSelectLength = new SelectLength(this, (int) userInfoEntity.getHeight(), "身高", "", 80, 220, null);
			mSelectLength.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picked string is parsed as a float and compared with the stored value,
					// so confirming 172 over a stored 172.0 sends nothing. As with the birthday,
					// the entity is updated before the request, and uploadInfoFail restores it.
					if (userInfoEntity.getHeight() != Float.valueOf(mSelectLength.getResult())) {
						userInfoEntity.setHeight(Float.valueOf(mSelectLength.getResult()));
						showLoadingDialog(getText(R.string.net_commit).toString());
						UploadInfoInterface uploadInfoInterface = new UploadInfoInterface(OwnUserInfoActivity.this,
								httpListener);
						uploadInfoInterface.requestHeight(userInfoEntity.getId(), userInfoEntity.getHeight());
					}
				}
			});
			mSelectLength.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
			break;
		}
		case R.id.activity_own_user_info_add_weidu_btn: {
			Intent intent_write = new Intent(this, AddHistoryActivity.class);
			// AddHistoryActivity receives this profile's id under this extra key.
			intent_write.putExtra("intent_extra_user_id", userInfoEntity.getId());
			startActivity(intent_write);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		headView = (CircleImageView) this.findViewById(R.id.activity_own_user_info_image);
		cName = (TextView) this.findViewById(R.id.activity_own_user_info_name);
		cAge = (TextView) this.findViewById(R.id.activity_own_user_info_age);
		cGender = (TextView) this.findViewById(R.id.activity_own_user_info_gender);
		cHeight = (TextView) this.findViewById(R.id.activity_own_user_info_height);
		cAgeLayout = this.findViewById(R.id.activity_own_user_info_age_layout);
		cGenderLayout = this.findViewById(R.id.activity_own_user_info_gender_layout);
		cHeightLayout = this.findViewById(R.id.activity_own_user_info_height_layout);
		cNameLayout = this.findViewById(R.id.activity_own_user_info_name_layout);
		cAddWeiDuBtn = this.findViewById(R.id.activity_own_user_info_add_weidu_btn);
		// All six views route their taps to onClick.
		registerClickListener(headView, cAgeLayout, cHeightLayout, cAddWeiDuBtn, cNameLayout, cGenderLayout);
		// Fills the views from the database as soon as they have been found.
		refreshUi();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onPause() {
		// The receiver is registered while the activity is paused and unregistered on resume, so
		// only changes made on other screens trigger refreshUi. It is created once and reused for
		// each pause.
		if (userInfoChangeReceiver == null) {
			userInfoChangeReceiver = new UserInfoChangeReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_broadcast_user_info");
		registerReceiver(userInfoChangeReceiver, filter);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On the first resume no receiver exists yet, so nothing is unregistered.
		if (userInfoChangeReceiver != null) {
			unregisterReceiver(userInfoChangeReceiver);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException. After
		// onResume the receiver is already unregistered, so the catch swallows that case.
		try {
			if (userInfoChangeReceiver != null) {
				unregisterReceiver(userInfoChangeReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/** 选择图片拍照或者相册上传 */
	private void showPickDialog() {
		SelectImage selectImage = new SelectImage(this);
		selectImage.setCameraListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes the full-size photo straight to mImagePath through
				// EXTRA_OUTPUT, so onActivityResult reads the file rather than the returned
				// intent.
				if (FileUtils.getInstance().existSDCard()) {
					try {
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(mImagePath)));
						startActivityForResult(getImageByCamera, REQUEST_CAMERA);
					} catch (SecurityException e) {
						showExceptionMessage("请您在设置中允许使用摄像头权限");
					}
				} else {
					showExceptionMessage("请确认已经插入SD卡");
				}
			}
		});
		selectImage.setPhotoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no app handles ACTION_PICK, the exception is caught and the tap does nothing.
				try {
					Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picture, REQUEST_PHOTO);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		selectImage.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// The photo already sits in mImagePath, so it goes straight to cropping.
				cropImage(Uri.fromFile(new File(mImagePath)), Uri.fromFile(new File(mCropBitmapPath)));
				break;
			case REQUEST_PHOTO:
				if (data.getData() != null) {
					// The picked content URI is resolved to a file path and compressed into
					// mImagePath, so both sources reach cropImage through the same file.
					int state = BitmapMath.compressBitmapPixels(BitmapMath.getPathForUri(this, data.getData()),
							mImagePath);
					// 5001：图片过大，压缩失败
					if (state == 5001) {
						showExceptionMessage("图片过大，请调低图片分辨率");
						System.gc();
						return;
					}
					cropImage(Uri.fromFile(new File(mImagePath)), Uri.fromFile(new File(mCropBitmapPath)));
				} else {
					showExceptionMessage("图片不存在，请重新选择");
				}
				break;
			case REQUEST_CUT:
				// mCropBitmapPath is set in onCreate, so this check passes whenever the crop
				// returned OK. The crop file is decoded for immediate display and then uploaded.
				if (!TextUtils.isEmpty(mCropBitmapPath)) {
					Bitmap image = BitmapFactory.decodeFile(mCropBitmapPath);
					headView.setImageBitmap(image);
					showLoadingDialog("上传中...");
					UploadImageInterface uploadImageInterface = new UploadImageInterface(this, httpListener);
					uploadImageInterface.request(userInfoEntity.getId(), mCropBitmapPath);
				} else {
					showExceptionMessage("上传失败");
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 裁剪图片 */
	private void cropImage(Uri srcUri, Uri outUri) {
		// Asks a crop activity for a 1:1 crop scaled to 500 by 500. The result is written as JPEG
		// to outUri rather than returned in the intent, because return-data is false.
		Intent intent = new Intent();
		// 指定动作为裁剪压缩
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪压缩后是一个正方形
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", BITMAP_WIDTH);
		intent.putExtra("outputY", BITMAP_HEIGHT);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CUT);
	}

	/**
	 * Shared by the image and info uploads. Each success or fail callback closes the loading
	 * dialog opened before the request.
	 */
	HttpListener httpListener = new HttpListener() {

		@Override
		public void uploadImageSuccess(String url) {
			dismissLoadingDialog();
			// The app keeps separate login and selected user objects; each gets the new url only
			// when its id matches this profile.
			if (userInfoEntity.getId() == STApp.getApp().getLoginUser().getId()) {
				STApp.getApp().getLoginUser().setHeadimg(url);
			}
			if (userInfoEntity.getId() == STApp.getApp().getSelectedUser().getId()) {
				STApp.getApp().getSelectedUser().setHeadimg(url);
			}
			userInfoEntity.setHeadimg(url);
			// The url is saved locally, and the view reloads the portrait from it, replacing the
			// cropped bitmap shown before the upload.
			HerbalifeDbService.getInstance().saveUserInfoEntity(userInfoEntity);
			STApp.getApp().setShowUserList(userInfoEntity.getId(), userInfoEntity);
			UniversalImageLoader.getImageLoader().displayImage(userInfoEntity.getHeadimg(), headView);
			showExceptionMessage("上传成功");
		}

		@Override
		public void uploadImageFail(int errorState, String message) {
			dismissLoadingDialog();
			showExceptionMessage(message);
		}

		@Override
		public void uploadInfoSuccess() {
			dismissLoadingDialog();
			// The login user is replaced by this entity without an id check, since refreshUi
			// loaded it by the login user's id. The selected user is replaced only when it is the
			// same profile.
			STApp.getApp().setLoginUser(userInfoEntity);
			if (userInfoEntity.getId() == STApp.getApp().getSelectedUser().getId()) {
				STApp.getApp().setSelectedUser(userInfoEntity);
			}
			try {
				cAge.setText(DateUtil.getAgeFromBirthDate(userInfoEntity.getBirthdate()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// BigDecimal rounds half up to whole centimetres; for example, 172.5 shows as 173 cm
			// and 172.4 as 172 cm.
			int height = new BigDecimal(userInfoEntity.getHeight()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			cHeight.setText(height + " cm");
			cGender.setText(userInfoEntity.getGender() == 1 ? "男" : "女");
			// The database is written only after the server accepts the change, so uploadInfoFail
			// can reload the old values from it.
			HerbalifeDbService.getInstance().saveUserInfoEntity(userInfoEntity);
		}

		@Override
		public void uploadInfoFail(int errorState, String message) {
			dismissLoadingDialog();
			// The picked birthday and height are not kept, so picking the same value again retries.
			UserInfoEntity stored = HerbalifeDbService.getInstance().loadUserInfoEntity(userInfoEntity.getId());
			userInfoEntity.setBirthdate(stored.getBirthdate());
			userInfoEntity.setHeight(stored.getHeight());
			showExceptionMessage(message);
		}
	};

	private void refreshUi() {
		// The entity is always reloaded by the login user's id, replacing any in-memory copy. The
		// title shows the login user's name.
		userInfoEntity = HerbalifeDbService.getInstance().loadUserInfoEntity(STApp.getApp().getLoginUser().getId());
		setTitle(STApp.getApp().getLoginUser().getUsername());
		// When no row exists, the views keep their layout defaults.
		if (userInfoEntity != null) {
			cName.setText(userInfoEntity.getUsername());
			try {
				cAge.setText(DateUtil.getAgeFromBirthDate(userInfoEntity.getBirthdate()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			cGender.setText(1 == userInfoEntity.getGender() ? "男" : "女");
			int height = new BigDecimal(userInfoEntity.getHeight()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			cHeight.setText(height + " cm");
			UniversalImageLoader.getImageLoader().displayImage(userInfoEntity.getHeadimg(), headView);
		}
	}

	/**
	 * 内部类,收到用户信息变更广播后刷新界面。
	 */
	public class UserInfoChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the user-info action triggers a reload, matching the filter built in onPause.
			if (intent.getAction().equals("action_broadcast_user_info")) {
				refreshUi();
			}
		}
	}
}
