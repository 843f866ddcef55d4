/*
 * Tests that the J builders write process-wide static values, which activities built later read:
 * the status bar colour in BaseActivity and the title bar look in JtitleView. The statics outlive
 * each test, so the @After method resets them to fixed starting values. One test builds an
 * activity to see the values applied, and the other reads the statics directly.
 */
package com.garraro.Jview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.garraro.Jbase.BaseActivity;
import com.garraro.Jbase.BaseActivityTest;
import com.garraro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JTest {

    @After
    public void restoreDefaults() {
        BaseActivity.APPcolor = 0xffff00ff;
        // The second test expects -1 for fields that were left unset or have been reset, such as
        // leftTxtColor and leftImage.
        JtitleView.titleHeight = JtitleView.titleColor = JtitleView.leftImage = -1;
        JtitleView.leftTxtColor = JtitleView.centerTxtColor = -1;
        JtitleView.leftText = "返回";
        JtitleView.leftTxtSize = 14;
        JtitleView.centerTxtSize = 18;
        JtitleView.textLeftPadd = JtitleView.textRightPadd = 10;
    }

    @Test
    public void buildersStyleEveryNewActivity() {
        // The builders run before the activity is built because their values are expected to be
        // read when its title bar is created. The hex string is expected to arrive as the opaque
        // colour 0xff123456.
        J.BuilderBaseAty().setTATUScolor("#123456").build();
        J.BuilderTitleView().setTitleHeight(120).setTitleColor(Color.GREEN)
                .setLeftTxtData("后退", 12, Color.BLUE).setCenterData(20, "#ff0000").build();
        BaseActivityTest.A a = Robolectric.buildActivity(BaseActivityTest.A.class).setup().get();
        assertTrue(BaseActivityTest.statusTint(a, 0xff123456));
        assertEquals(120, a.title.getLayoutParams().height);
        assertEquals(Color.GREEN, ((ColorDrawable) a.title.getBackground()).getColor());
        TextView center = BaseActivityTest.center(a);
        assertEquals(Color.RED, center.getCurrentTextColor());
        // getTextSize returns pixels; dividing by scaledDensity gives back the 20 sp passed to
        // setCenterData.
        assertEquals(20f, center.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // The back text is expected to be the second child of the title bar's first child.
        TextView back = (TextView) ((android.view.ViewGroup) a.title.getChildAt(0)).getChildAt(1);
        assertEquals("后退", back.getText().toString());
        assertEquals(Color.BLUE, back.getCurrentTextColor());
    }

    @Test
    public void unsetValuesKeepOrOverwrite() {
        J.BuilderTitleView().setLeftTxtData("左", 16, Color.RED).setImageRes(R.drawable.dot_check_blue, -1)
                .setTitleHeight(50).build();
        // In this second build a height of 0 is expected to keep the earlier 50, a left padding of
        // 0 is stored, and a right padding of -1 keeps 10. Left text and size keep their earlier
        // values, while leftTxtColor and leftImage come back as -1, even though the first build
        // set them.
        J.BuilderTitleView().setTitleHeight(0).setTextPadd(0, -1).build();
        assertEquals(50, JtitleView.titleHeight);
        assertEquals("左", JtitleView.leftText);
        assertEquals(16, JtitleView.leftTxtSize);
        assertEquals(0, JtitleView.textLeftPadd);
        assertEquals(10, JtitleView.textRightPadd);
        assertEquals(-1, JtitleView.leftTxtColor);
        assertEquals(-1, JtitleView.leftImage);
        J.BuilderBaseAty().build();
        // A base builder built with no status colour is expected to store 0 rather than keep the
        // earlier value.
        assertEquals(0, BaseActivity.APPcolor);
    }
}
