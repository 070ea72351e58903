package com.garledex.mars.recharge;

import android.app.Activity;

public class ReportsActivity extends Activity {
}
