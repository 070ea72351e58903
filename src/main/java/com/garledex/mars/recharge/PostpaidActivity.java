package com.garledex.mars.recharge;

import android.app.Activity;

public class PostpaidActivity extends Activity {
}
