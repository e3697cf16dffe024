package com.welnera.herbalife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.welnera.herbalife.R;

/**
 * Popup offering where a picture comes from: the camera or the gallery. Each button dismisses the
 * popup after its listener runs.
 */
public class SelectImage extends PopupWindow implements OnClickListener {

    private Activity mContext;
    private View mMenuView;
    private OnClickListener listener_camera;
    private OnClickListener listener_photo;

    private ViewFlipper viewfipper;
    private Button btn_camera, btn_photo, btn_cancel;

    public SelectImage(Activity context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_select_image, null);

        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        btn_camera = (Button) mMenuView.findViewById(R.id.btn_select_image_camera);
        btn_photo = (Button) mMenuView.findViewById(R.id.btn_select_image_photo);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        btn_camera.setOnClickListener(this);
        btn_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        viewfipper.addView(mMenuView);
        viewfipper.setFlipInterval(6000000);

        this.setContentView(viewfipper);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.update();
    }

    /**
     * @param listener runs when 拍照 is chosen
     */
    public void setCameraListener(OnClickListener listener) {
        this.listener_camera = listener;
    }

    /**
     * @param listener runs when 从相册选择 is chosen
     */
    public void setPhotoListener(OnClickListener listener) {
        this.listener_photo = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();
        // Dims the host activity while the popup is up; dismissing restores it
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mContext.getWindow().setAttributes(lp);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_image_camera:
                if (listener_camera != null) {
                    listener_camera.onClick(btn_camera);
                }
                break;
            case R.id.btn_select_image_photo:
                if (listener_photo != null) {
                    listener_photo.onClick(btn_photo);
                }
                break;
        }
        this.dismiss();
    }
}
