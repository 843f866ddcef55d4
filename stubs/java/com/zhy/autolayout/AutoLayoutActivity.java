// Stand-in for the auto-layout library's base activity; nothing of it is called.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
