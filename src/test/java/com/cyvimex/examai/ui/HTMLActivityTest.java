/*
 * Tests HTMLActivity, which shows the page named by its type, name, url and isZoom extras, and
 * also checks the titles of ForgotActivity and PoliciesActivity. open builds that intent and sets
 * the activity up. A relative url is loaded under APP.htmlUrl and a full url is loaded as given. A
 * .pdf url is downloaded into pdfView and the web view is hidden. Back handling is driven through
 * the web view's key listener and the title bar's callback, with the history filled by hand on the
 * shadow web view.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.cyvimex.examai.APP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HTMLActivityTest extends AppTestBase {

    static HTMLActivity open(String name, String u, boolean zoom) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HTMLActivity.class)
                .putExtra("type", "html").putExtra("name", name).putExtra("url", u).putExtra("isZoom", zoom);
        return Robolectric.buildActivity(HTMLActivity.class, i).setup().get();
    }

    @Test
    public void relativeUrlGetsServerAndZoom() {
        HTMLActivity a = open("隐私政策", "admin/privacy.html", true);
        assertEquals("隐私政策|", texts(a.title));
        // A relative url is prefixed with APP.htmlUrl.
        assertEquals(APP.htmlUrl + "admin/privacy.html", shadowOf(a.mWebHtml).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.mWebHtml.getVisibility());
        assertEquals(View.GONE, a.pdfView.getVisibility());
        WebSettings s = a.mWebHtml.getSettings();
        // isZoom=true turns on JavaScript, zoom with hidden zoom controls, wide viewport and
        // overview mode.
        assertTrue(s.getJavaScriptEnabled() && s.supportZoom() && s.getBuiltInZoomControls() && !s.getDisplayZoomControls() && s.getUseWideViewPort() && s.getLoadWithOverviewMode());

        HTMLActivity b = open("查看答卷", url + "pc/#/lookExam?examResultId=501", false);
        assertEquals(url + "pc/#/lookExam?examResultId=501", shadowOf(b.mWebHtml).getLastLoadedUrl());
        // With isZoom=false, wide viewport and overview mode stay off.
        assertFalse(b.mWebHtml.getSettings().getUseWideViewPort() || b.mWebHtml.getSettings().getLoadWithOverviewMode());
    }

    @Test
    public void pdfIsDownloadedIntoPdfView() {
        HTMLActivity a = open("使用指南", "files/guide.pdf", false);
        assertEquals(View.GONE, a.mWebHtml.getVisibility());
        assertEquals(View.VISIBLE, a.pdfView.getVisibility());
        // The PDF is fetched in the background, so the test waits until bytes reach the view.
        waitFor(() -> a.pdfView.getLoadedBytes() != null);
        assertArrayEquals(server().file("files/guide.pdf"), a.pdfView.getLoadedBytes());
    }

    @Test
    public void backAndCallbackStepBackThroughHistory() {
        String first = APP.htmlUrl + "admin/privacy.html", second = APP.htmlUrl + "admin/service.html";
        HTMLActivity a = open("隐私政策", "admin/privacy.html", false);
        ShadowWebView web = shadowOf(a.mWebHtml);
        web.pushEntryToHistory(first);
        // True means the client loaded the link in the same web view itself, which the last loaded
        // url confirms.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.mWebHtml, second));
        assertEquals(second, web.getLastLoadedUrl());
        web.pushEntryToHistory(second);
        // View has no getter for its key listener, so it is read through the private mListenerInfo
        // field.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(a.mWebHtml, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history present, back steps the web view back and is consumed. With no history
        // left, the next back returns false and goes to the activity.
        assertTrue(keys.onKey(a.mWebHtml, KeyEvent.KEYCODE_BACK, back));
        assertEquals(first, a.mWebHtml.getUrl());
        assertFalse(keys.onKey(a.mWebHtml, KeyEvent.KEYCODE_BACK, back));

        web.pushEntryToHistory(second);
        click(a.callback);
        // Two goBack calls: one from the key listener above, one from this tap, which steps back
        // instead of finishing.
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // With the history used up, the same callback finishes the activity.
        click(a.callback);
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgotAndPoliciesShowTheirTitles() {
        ForgotActivity f = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        assertEquals("忘记密码|", texts(f.title));
        assertEquals("请联系管理员重置密码|", texts(f.ui_forgot_content));
        PoliciesActivity p = Robolectric.buildActivity(PoliciesActivity.class).setup().get();
        assertEquals("隐私政策|", texts(p.title));
    }
}
