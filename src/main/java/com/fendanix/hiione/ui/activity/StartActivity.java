/*
 * Shows a full-screen launch page for a fixed delay, then opens MainActivity and finishes. If
 * SpCache holds a path to a file that exists, that file is loaded into imageView1 and the delay
 * grows from 1500 to 4000 ms. Analytics settings are applied, and StartPageDownloadService is
 * started without waiting for it.
 */
package com.fendanix.hiione.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.fendanix.hiione.R;
import com.fendanix.hiione.services.StartPageDownloadService;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.utils.SpCache;
import com.fendanix.hiione.utils.imgloader.ILFactory;
import com.fendanix.hiione.utils.imgloader.ILoader;

import java.io.File;

public class StartActivity extends BaseActivity {
    @BindView(R.id.imageView1)
    ImageView imageView1;

    /**
     * Milliseconds before moving on. A stored path whose file was deleted keeps the 1500 default.
     */
    private long splashDelay = 1500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_logpage);
        ButterKnife.bind(this);
        //友盟
        MobclickAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.a(false);
        //开屏图片显示
        String path = SpCache.getString("sp_hiione_startpage_url_key", "");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                splashDelay = 4000;
                ILFactory.getInstance().load(imageView1, file, new ILoader.Options(R.drawable.white, R.drawable.white));
            }
        }
        //跳转下一个界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openActivity(MainActivity.class);
                finish();
            }
        }, splashDelay);
        //后台下载开屏图片
        startService(new Intent(this, StartPageDownloadService.class));
    }
}
