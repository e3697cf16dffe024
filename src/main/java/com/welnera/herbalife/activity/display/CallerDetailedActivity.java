/*
 * Shows one measurement message passed in as a serialized MessageMeasureInfo extra, with the
 * screen title from the "title" extra and a date extra holding epoch milliseconds. initView binds
 * the labels and initData fills them, adding a label or unit to each value; nothing is filled when
 * the info extra is absent.
 */
package com.welnera.herbalife.activity.display;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.model.MessageMeasureInfo;
import com.welnera.herbalife.util.DateUtil;

import java.util.Date;

public class CallerDetailedActivity extends BaseActivity {
    private TextView time;
    private TextView phone;
    private TextView description;
    private TextView weight;
    private TextView bmi;
    private TextView body_fat_ratio;
    private TextView total_visceral_index;
    private TextView basal_metabolism;
    private MessageMeasureInfo mMessageMeasureInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_assessment);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        super.initView();
        // The generic data1 to data3 labels of this layout hold the time, the phone number and the
        // description.
        time = (TextView) findViewById(R.id.data1);
        phone = (TextView) findViewById(R.id.data2);
        description = (TextView) findViewById(R.id.data3);
        weight = (TextView) findViewById(R.id.weight);
        bmi = (TextView) findViewById(R.id.bmi);
        body_fat_ratio = (TextView) findViewById(R.id.body_fat_ratio);
        total_visceral_index = (TextView) findViewById(R.id.total_visceral_index);
        basal_metabolism = (TextView) findViewById(R.id.basal_metabolism);
    }

    protected void initData() {
        super.initData();
        // Any exception in this block is swallowed, so a failure part way through leaves the
        // remaining labels as the layout set them while the screen still opens.
        try {
            // The cast fails if the extra holds a different Serializable type, and the outer catch
            // then absorbs it before anything, including the title, is set.
            mMessageMeasureInfo = (MessageMeasureInfo) intent.getSerializableExtra("mMessageMeasureInfo");
            String title =  intent.getStringExtra("title");
            setTitle(title);
            if (mMessageMeasureInfo != null) {
                String date = intent.getStringExtra("date");
                // "date" is expected as epoch milliseconds in a string. A missing or non-numeric
                // value leaves time unchanged and does not stop the other fields.
                if (date != null) try {
                    Date measureDate = new Date();
                    measureDate.setTime(Long.parseLong(date));
                    time.setText(DateUtil.yymmddhhmm.format(measureDate));
                } catch (Exception e) {
                }
                phone.setText("手机号码" + mMessageMeasureInfo.phone);
                description.setText(mMessageMeasureInfo.description);
                // Values are concatenated as they are, e.g. a weight of 65.3 becomes "65.3kg";
                // bmi, body fat ratio and basal rate get "kg/m²", "%" and "kcal/day" the same way.
                weight.setText(mMessageMeasureInfo.weight + "kg");
                bmi.setText(mMessageMeasureInfo.bmi + "kg/m²");
                body_fat_ratio.setText(mMessageMeasureInfo.bodyfatrate + "%");
                // This is the only value passed to setText with no unit appended.
                total_visceral_index.setText(mMessageMeasureInfo.visceralfatindex);
                basal_metabolism.setText(mMessageMeasureInfo.basalmetabolicrate + "kcal/day");
            }
        } catch (Exception e) {
        }
    }
}
