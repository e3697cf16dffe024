/*
 * Shows a six-page guide to body circumference measurements, one site per page, each with a
 * picture, instructions and a dot indicator below. getView builds each page from one item layout,
 * and GuidePagerAdapter serves those Views to the ViewPager. The back key is swallowed, so the
 * only way out is the button on the last page, which stores the is_showed_weidu_new_guide
 * preference and finishes the screen.
 */
package com.welnera.herbalife.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.PreferencesUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

/**
 * 围度测量引导页面
 */
public class GuideWeiduActivity extends BaseActivity {
    private ViewPager vp;
    private IconPageIndicator indicator;
    private PagerAdapter pagerAdapter;
    private ArrayList<View> viewlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is found and wired during setContentView because the no-title flag is
        // still false then; requestWindowNoTitle then hides it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_addnew_weidu);
        requestWindowNoTitle(true);
    }

    @Override
    protected void initView() {

        super.initView();

        vp = (ViewPager) findViewById(R.id.vp_weidu_guide);
        indicator = (IconPageIndicator) findViewById(R.id.indicator_weidu_guide);
    }

    @Override
    protected void initData() {
        // Rebuilt on every resume, so returning to the screen creates six fresh pages and a new
        // adapter.
        viewlist = new ArrayList<>();
        viewlist.add(getView(0));
        viewlist.add(getView(1));
        viewlist.add(getView(2));
        viewlist.add(getView(3));
        viewlist.add(getView(4));
        viewlist.add(getView(5));
        pagerAdapter = new GuidePagerAdapter(viewlist);
        vp.setAdapter(pagerAdapter);
        // Bound after setAdapter, because the indicator takes its page count and icons from the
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

    //引导页不能通过返回键退出
    @Override
    public void onBackPressed() {
    }

    /**
     * Serves the stored Views as pages without inflating anything. Each page's key is the View
     * itself.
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
            return view == o;
        }
        @Override
        public Object instantiateItem(ViewGroup container,int position){
            // Inserts the view at index 0 and returns that same View. destroyItem removes it
            // again, so a stored View can be reattached when the page comes back.
            container.addView(viewlist.get(position), 0);
            return  viewlist.get(position);
        }

        @Override
        public int getIconResId(int index) {
            // All pages use the same weidu dot drawable.
            return R.drawable.viewpage_weidu_guide_point;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

    }
    /**
     * Indices 0 to 5 each set a picture and instructions. Any other index returns the layout
     * untouched, and only index 5 shows and wires the button.
     */
    private View getView(int index){
        View convertView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_weidu_guide_layout,null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_viewpager_weidu_guide_item);
        TextView descText = (TextView) convertView.findViewById(R.id.tv1_viewpager_weidu_guide_item);
        View btn_go_ahead = convertView.findViewById(R.id.btn_viewpager_weidu_guide_go_ahead);
        switch (index){
            case 0:
                imageView.setImageResource(R.drawable.pic_weidu_guide_xiongwei);
                descText.setText("穿单薄衣物，软尺水平围绕胸部最丰满处一周测量。");
                break;
            case 1:
                imageView.setImageResource(R.drawable.pic_weidu_guide_yaowei);
                descText.setText("穿单薄衣物，正常呼吸，将软尺贴着皮肤围绕腰部最细处一周测量（向心性肥胖者在肚脐上方3cm的水平位置），吐气结束时读取数值。");
                break;
            case 2:
                imageView.setImageResource(R.drawable.pic_weidu_guide_tunwei);
                descText.setText("穿单薄衣物，将软尺贴着皮肤围绕臀部最丰满处一周测量。");
                break;
            case 3:
                imageView.setImageResource(R.drawable.pic_weidu_guide_shangbiwei);
                descText.setText("穿单薄衣物，上臂自然下垂，用软尺围绕上臂中点一周测量。");
                break;
            case 4:
                imageView.setImageResource(R.drawable.pic_weidu_guide_datui);
                descText.setText("穿单薄衣物，自然站立，在大腿最上部位，臀折线下，用软尺围绕一周测量。");
                break;
            case 5:
                imageView.setImageResource(R.drawable.pic_weidu_guide_xiaotuiwei);
                descText.setText("穿单薄衣物，软尺水平围绕小腿最饱满处一周测量。");
                btn_go_ahead.setVisibility(View.VISIBLE);
                btn_go_ahead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the flag, then finish closes the guide. The preference key
                        // differs from the first-run guide's, so the two guides are tracked
                        // separately.
                        PreferencesUtils.Client.putBoolean("is_showed_weidu_new_guide",true);
                        finish();
                    }
                });
                break;
        }
        return  convertView;
    }
}
