/*
 * Shows a titled page from the "name" and "url" extras, either as a web page in a WebView or, when
 * the resolved address ends in "pdf", as a PDF downloaded on a worker thread and rendered in a
 * PDFView. onCreate resolves the address, chooses which of the two views is visible, configures
 * the WebView and loads the address into it in both cases. Back navigation walks WebView history
 * before finishing, through both the hardware back key and the callback button. The static
 * goHtmlAty helpers build the intent extras this screen reads.
 */
package com.cyvimex.examai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class HTMLActivity extends BaseActivity {
    WebView mWebHtml;
    PDFView pdfView;
    /**
     * Set only between onPause and onResume while transient audio focus is held, and null
     * otherwise, which onResume uses to decide whether there is focus to abandon.
     */
    private AudioManager audioManager;//管理声音
    private AudioManager.OnAudioFocusChangeListener listener;

    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().transparentNavigationBar().statusBarDarkFont(true).statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor).fitsSystemWindows(true).init();
        Intent i = getIntent();
        setTitle(i.getStringExtra("name"));
        // A url extra containing "http" anywhere is taken as absolute; anything else is treated as
        // relative and prefixed with APP.htmlUrl. The extra must be present, since contains is
        // called on it directly.
        if (i.getStringExtra("url").contains("http")) {
            url = i.getStringExtra("url");
        } else {
            url = APP.htmlUrl + i.getStringExtra("url");
            Log.e("html:", APP.htmlUrl + i.getStringExtra("url"));
        }


        // The test is on the resolved address, so a value ending "a/b.pdf" takes this branch while
        // "a/b.pdf?v=1" does not.
        if (url.endsWith("pdf")) {//如果是pdf文件的处理
            mWebHtml.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            // Network reads cannot run on the main thread, so the whole file is downloaded here
            // into memory before anything is rendered.
            new Thread(() -> {
                try (InputStream stream = new URL(url).openStream()) {
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // read returns -1 only at end of stream; each chunk of up to 1024 bytes is
                    // appended in order.
                    while ((len = stream.read(buffer)) > -1) {
                        outStream.write(buffer, 0, len);
                    }
                    outStream.flush();
                    // PDFView is a view, so the load is posted back to the UI thread with the
                    // collected bytes.
                    runOnUiThread(() -> pdfView.fromBytes(outStream.toByteArray())
                            .enableSwipe(true) // allows to block changing pages using swipe 允许使用滑动更改页面
                            .swipeHorizontal(false) // 设置pdf文档滑动的方向，也可以说成是翻页的方向
                            .enableDoubletap(true)//是否支持双击
                            .defaultPage(0) // 设置默认显示第0页
                            .enableAnnotationRendering(false) // render annotations (such as comments, colors
                            // or forms)绘制注释（如 注释，颜色或形式）
                            .password(null)//设置密码
                            .scrollHandle(null)
                            .enableAntialiasing(true)//提高高清pdf的显示
                            .spacing(0)//设置每页上的间距
                            .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                            .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
                            .pageSnap(false) // snap pages to screen boundaries
                            .pageFling(false) // make a fling change only a single page like ViewPager
                            .nightMode(false) // toggle night mode
                            .load());
                } catch (Exception e) {
                    // Any failure while opening, reading or setting up the load ends here with a
                    // stack trace and a failure toast.
                    e.printStackTrace();
                    APP.mToast("文件加载失败");
                }
            }).start();
        } else {
            mWebHtml.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
        }

        // These settings and the loadUrl below run for PDF addresses as well, with the WebView
        // hidden.
        WebSettings setting = mWebHtml.getSettings();
        setting.setJavaScriptEnabled(true);

        mWebHtml.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed inside the page loads into this same WebView, and returning
                // true marks it handled, so each one adds to the history that back navigation
                // walks.
                view.loadUrl(url);
                return true;
            }
        });

        // Zoom is opt-in through the "isZoom" extra, which among these helpers only the Boolean
        // overload of goHtmlAty sets.
        if (i.getBooleanExtra("isZoom", false)) {
            setting.setSupportZoom(true);
            setting.setBuiltInZoomControls(true);
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            setting.setDisplayZoomControls(false);
            mWebHtml.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
            mWebHtml.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Together with the wide viewport, pages open zoomed out to fit their full width.
            mWebHtml.getSettings().setLoadWithOverviewMode(true);
        }
        if (i.getStringExtra("url").contains("http")) {
            url = i.getStringExtra("url");
            mWebHtml.loadUrl(i.getStringExtra("url"));
        } else {
            url = APP.htmlUrl + i.getStringExtra("url");
            mWebHtml.loadUrl(APP.htmlUrl + i.getStringExtra("url"));
            Log.e("html:", url);
        }
        mWebHtml.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This listener sees keys only while the WebView has focus. Only key-down is
                // handled, so the matching key-up does not trigger a second goBack; with no
                // history it returns false and the activity's normal back handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //表示按返回键 时的操作
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //后退
                        if (mWebHtml.canGoBack()) {
                            mWebHtml.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onResult(int requestCode, Intent data) {

    }


    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.callback:


                // Same rule as the back key: step back through page history while there is any,
                // otherwise close the screen.
                if (!mWebHtml.canGoBack()) {
                    finish();
                } else {
                    mWebHtml.goBack();
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected void onPause() {
        // Transient focus is requested with a listener that ignores changes, so players that
        // respect audio focus get a transient loss while this screen is paused.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int i) {
            }
        };
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The null check skips abandoning on the first resume, before any pause has requested
        // focus.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class teardown, releasing its page and
        // resources.
        mWebHtml.destroy();
        mWebHtml = null;
        super.onDestroy();
    }

    //===================创建跳转方法==========================
    public static void goHtmlAty(Activity activity, String name, String url) {
        Intent intent = new Intent(activity, HTMLActivity.class);
        intent.putExtra("type", "html");
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The only overload that passes "isZoom"; onCreate reads it with a false default, so the other
     * helpers open without zoom.
     */
    public static void goHtmlAty(Activity activity, String name, String url, Boolean isZoom) {
        Intent intent = new Intent(activity, HTMLActivity.class);
        intent.putExtra("type", "html");
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("isZoom", isZoom);
        activity.startActivity(intent);
    }

    public static void goHtmlAty(Context context, String name, String url) {
        Intent intent = new Intent(context, HTMLActivity.class);
        intent.putExtra("type", "html");
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void goHtmlAty(Activity activity, String name, String url, String orientationType) {
        Intent intent = new Intent(activity, HTMLActivity.class);
        intent.putExtra("type", "html");
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("orientationType", orientationType);
        activity.startActivity(intent);
    }

    public static void goHtmlAtyForResult(Activity activity, String name, String url, int requestCode) {
        Intent intent = new Intent(activity, HTMLActivity.class);
        intent.putExtra("type", "html");
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }
}
