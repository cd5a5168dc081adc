/*
 * Shows three full-screen guide images in a ViewPager and uses a shared click listener to move on
 * to the web entry page. The listener builds the same file URL from FileStorageHelper and
 * FirstActivity.ENTRANCE that FirstActivity.nextStep uses. It then opens WebIndexActivity with the
 * navigation bar hidden and finishes this screen.
 */
package com.telvovan.wdservice.activity;

import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.telvovan.commlib.base.BaseActivity;
import com.telvovan.wdservice.R;
import com.telvovan.wdservice.adapter.GuidePagerAdapter;
import com.telvovan.wdservice.databinding.ActivityGuideBinding;
import com.telvovan.wdservice.utils.FileStorageHelper;

import java.util.ArrayList;

import org.apache.cordova.bean.RouteBean;

public class GuideActivity extends BaseActivity {
    ActivityGuideBinding mBinding;
    Resources mRes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRes = getResources();
        // The layout is inflated through data binding, so views such as vpGuide are reached
        // through mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_guide);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        // The images and the click listener are passed to GuidePagerAdapter together; the adapter
        // decides where the listener is attached.
        GuidePagerAdapter adapter = new GuidePagerAdapter(this, getGuideImages(), createClickListener());
        mBinding.vpGuide.setAdapter(adapter);
    }

    private ArrayList<Drawable> getGuideImages() {
        ArrayList<Drawable> guideImages = new ArrayList<>();
        guideImages.add(mRes.getDrawable(R.drawable.img_guide_image1));
        guideImages.add(mRes.getDrawable(R.drawable.img_guide_image2));
        guideImages.add(mRes.getDrawable(R.drawable.img_guide_image3));
        return guideImages;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the URL built in FirstActivity.nextStep, so both routes open the same
                // entry page.
                String url = "file:///" + FileStorageHelper.getHtmlFileName(GuideActivity.this) + FirstActivity.ENTRANCE;
                RouteBean routeBean = new RouteBean();
                routeBean.setHideNavBar(true);
                FirstActivity.gotoWebIndexActivity(GuideActivity.this, url, false, routeBean);
                // Finishing keeps the guide out of the back stack.
                finish();
            }
        };
    }

    @Override
    public void onClick(View v) {

    }
}
