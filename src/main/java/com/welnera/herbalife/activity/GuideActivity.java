/*
 * Shows the first-run introduction as four swipeable pages with a dot indicator under them.
 * getView inflates each page from one shared item layout and fills it with its own picture and
 * text. The pages go to GuidePagerAdapter, which serves those same View objects to the ViewPager.
 * Only the last page shows a button; tapping it stores the is_showed_new_guide preference and
 * replaces this screen with LoginActivity.
 */
package com.welnera.herbalife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    private ViewPager vp;
    private IconPageIndicator indicator;
    private PagerAdapter pagerAdapter;
    private ArrayList<View> viewlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run first. At that point the no-title flag is still false, so the
        // title bar is found and wired, and the following call then hides it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        requestWindowNoTitle(true);
    }

    @Override
    protected void initView() {

        super.initView();

        // These lookups run inside setContentView, so vp and indicator exist before the first
        // onResume calls initData.
        vp = (ViewPager) findViewById(R.id.vp_guide);
        indicator = (IconPageIndicator) findViewById(R.id.indicator_guide);
    }

    @Override
    protected void initData() {
        // Runs on every resume, so the four pages and the adapter are rebuilt and reattached each
        // time the screen comes back.
        viewlist = new ArrayList<>();
        viewlist.add(getView(0));
        viewlist.add(getView(1));
        viewlist.add(getView(2));
        viewlist.add(getView(3));
        pagerAdapter = new GuidePagerAdapter(viewlist);
        vp.setAdapter(pagerAdapter);
        // Bound only after setAdapter, because the indicator takes its pages and icons from the
        // pager's adapter.
        indicator.setViewPager(vp);
        if (indicator != null && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Pages are plain Views kept in the list. The adapter never inflates anything; it only
     * attaches and detaches them.
     */
    private class GuidePagerAdapter extends PagerAdapter implements IconPagerAdapter{

        private ArrayList<View> viewlist;
        public GuidePagerAdapter(ArrayList<View> viewlist) {
            this.viewlist = viewlist;
        }

        @Override
        public int getCount() {
            return viewlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the View itself, so an identity comparison is enough.
            return view == o;
        }
        @Override
        public Object instantiateItem(ViewGroup container,int position){
            // Adds the stored view at index 0 of the container and returns it as the page key.
            // destroyItem removes the same view, so it can be added again later.
            container.addView(viewlist.get(position), 0);
            return  viewlist.get(position);
        }

        @Override
        public int getIconResId(int index) {
            // Returns the same dot drawable for every page, whatever the index.
            return R.drawable.viewpage_guide_point;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

    }
    /**
     * Indices 0 to 3 each pick a picture and text. Any other index falls through the switch and
     * returns the layout with its defaults unchanged.
     */
    private View getView(int index){
        View convertView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_guide_layout,null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_viewpager_guide_item);
        TextView titleText = (TextView) convertView.findViewById(R.id.tv1_viewpager_guide_item);
        TextView descText = (TextView) convertView.findViewById(R.id.tv2_viewpager_guide_item);
        View btn_go_ahead = convertView.findViewById(R.id.btn_viewpager_guide_go_ahead);
        View btn_guide_line = convertView.findViewById(R.id.view_viewpager_guide_goahead_line);
        switch (index){
            case 0:
                imageView.setImageResource(R.drawable.pic_guide_1);
                titleText.setText("更专业");
                descText.setText("你的每一项数据\n我们精雕细琢");
                // Pages 0 to 2 show the separator line. Page 3 shows the go-ahead button instead,
                // so the button and its click handler exist only on the last page.
                btn_guide_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                imageView.setImageResource(R.drawable.pic_guide_2);
                titleText.setText("更懂你");
                descText.setText("你的每一次改变\n我们用心纪念");
                btn_guide_line.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView.setImageResource(R.drawable.pic_guide_3);
                titleText.setText("更健康");
                descText.setText("80%营养+20%运动=真正健康");
                btn_guide_line.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageView.setImageResource(R.drawable.pic_guide_4);
                titleText.setText("更亲近");
                descText.setText("与你一起\n为家人保驾护航");
                btn_go_ahead.setVisibility(View.VISIBLE);
                btn_go_ahead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is written before leaving. startActivityFinishCurrent finishes
                        // this screen, so back from the login screen does not return to the guide.
                        PreferencesUtils.Client.putBoolean("is_showed_new_guide",true);
                        startActivityFinishCurrent(new Intent(GuideActivity.this,LoginActivity.class));
                    }
                });
                break;
        }
        return  convertView;
    }
}
