/*
 * Shows a five-page full-screen image walkthrough, or goes straight to MainAct when a stored
 * preference says the app has been opened before. onCreate reads two boolean preferences and may
 * force the walkthrough once more when the installed version code is 210. It then builds the pager
 * pages from image files scaled by getImage. The fifth page carries a button that opens MainAct
 * and closes this activity. "notFirstOpen" is written on a first pass so that later launches skip
 * the walkthrough.
 */
package com.mellelia.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mellelia.app.common.WrapContentHeightViewPager;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContextUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;

public class FirstGuideAct extends BaseActivity {


    /**
     * ViewPager控件
     */
    private WrapContentHeightViewPager mViewPager;

    /**
     * Decides between the walkthrough and MainAct, then inflates the five pages and hands them to
     * the pager in display order.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //已有任务被带到前台时直接结束
        if((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            // In this branch nothing else in onCreate runs, so no window flags or layout are set
            // before the activity closes.
            finish();
        }else{
            //去掉活动标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Both preferences read false when never stored, so a fresh install always reaches the
            // walkthrough branch.
            boolean notFirst = AppUtil.getPreferenceBooleanDefaultFalse("notFirstOpen");
            // "newOpen" records that the one-time reset for version code 210 has already been
            // applied.
            boolean modifyVersion = AppUtil.getPreferenceBooleanDefaultFalse("newOpen");
            PackageManager pm = ContextUtil.getInstance().getPackageManager();
            try {
                // Flags 0 ask only for basic package data, which includes versionCode.
                // NameNotFoundException is caught and logged, and notFirst keeps the stored value.
                PackageInfo pi = pm.getPackageInfo(ContextUtil.getInstance().getPackageName(), 0);
                if (pi != null) {
                    int code = pi.versionCode;
                    // On version code 210, the first launch that finds newOpen unset stores
                    // newOpen and clears notFirst, so the walkthrough shows even if notFirstOpen
                    // was already true. Later launches find newOpen true and skip this.
                    if (code == 210) {
                        if(!modifyVersion){
                            AppUtil.setPreference("newOpen", true);
                            notFirst = false;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (notFirst) {
                Intent intent = new Intent(this, MainAct.class);
                startActivity(intent);
                finish();
            }else{
                // 第一次打开，记录下来
                AppUtil.setPreference("notFirstOpen", true);
            }

            setContentView(R.layout.activity_main);
            mViewPager = (WrapContentHeightViewPager) findViewById(R.id.whatsnew_viewpager);
            //定义一个布局
            LayoutInflater mLi = LayoutInflater.from(this);
            //分别引入五个布局
            ImageView page1 = (ImageView) mLi.inflate(R.layout.guide_in, null);
            page1.setImageBitmap(getImage("guideIn1.png"));
            ImageView page2 = (ImageView) mLi.inflate(R.layout.guide_in, null);
            page2.setImageBitmap(getImage("guideIn2.png"));
            ImageView page3 = (ImageView) mLi.inflate(R.layout.guide_in, null);
            page3.setImageBitmap(getImage("guideIn3.png"));
            ImageView page4 = (ImageView) mLi.inflate(R.layout.guide_in, null);
            page4.setImageBitmap(getImage("guideIn4.png"));
            // The last page uses a different layout that holds both an image and a button.
            FrameLayout page5 = (FrameLayout) mLi.inflate(R.layout.guide_in2, null);
            ViewUtil.find(page5, R.id.imageBtn, ImageButton.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing after starting MainAct removes the guide from the back stack, so
                    // pressing back in MainAct does not return here.
                    Intent intent = new Intent(FirstGuideAct.this, MainAct.class);
                    FirstGuideAct.this.startActivity(intent);
                    FirstGuideAct.this.finish();
                }
            });
            ViewUtil.find(page5, R.id.image, ImageView.class).setImageBitmap(getImage("guideIn5.png"));

            //每个页面的view数据
            ArrayList<View> views = new ArrayList<View>();
            views.add(page1);
            views.add(page2);
            views.add(page3);
            views.add(page4);
            views.add(page5);
            //每个页面的Title数据
            ArrayList<String> titles = new ArrayList<String>();
            titles.add("tab1");
            titles.add("tab2");
            titles.add("tab3");
            titles.add("tab4");
            titles.add("tab5");
            //自定义的适配器
            MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views, titles);
            if (mPagerAdapter == null) {
                Log.e("sss", "ssss");
            } else if (mViewPager == null) {
                Log.e("aaa", "aaa");
            }
            //加载适配器
            mViewPager.setAdapter(mPagerAdapter);
        }
    }


    /**
     * Scales an image file to the screen width, keeping its aspect ratio, and cuts off the bottom
     * if the result is taller than the screen. Example: a 720x1600 image on a 1080x1920 screen
     * gives ratio 1.5 and a 1080x2400 bitmap, which is then cut to its top 1080x1920.
     */
    private Bitmap getImage(String imageName){
        Bitmap origBitmap = FileUtil.readImageFile(imageName);

        //使图片等于屏幕宽度
        int w = origBitmap.getWidth();
        int sWidth = AppUtil.getScreenWidth();
        // The float cast avoids integer division: 1080 / 720 in int arithmetic would give 1
        // instead of 1.5.
        float ratio = sWidth / (float)w;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);

        int sHeight = AppUtil.getScreenHeight();
        // The true argument turns on bilinear filtering while scaling.
        Bitmap bitmap = Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
        if(bitmap.getHeight() > sHeight){
            // The crop starts at (0, 0), so the top of the scaled image is kept.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, sWidth, sHeight);
        }
        return bitmap;
    }

}
