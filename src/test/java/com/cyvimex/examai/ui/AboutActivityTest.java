/*
 * Checks the About screen: the title and version show at once, while the about text and icon
 * arrive after a server round trip and are awaited.
 */
package com.cyvimex.examai.ui;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void showsVersionIconAndAboutText() {
        login("student01", "123456");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们|版本 v1.0.0|", texts(a.title) + texts(a.version));
        waitFor(() -> a.agentUs.length() > 0 && a.agentName.getDrawable() != null);
        assertEquals("智能考试平台为学校和培训机构提供在线考试、远程监考与成绩查询服务。", a.agentUs.getText().toString());
    }
}
