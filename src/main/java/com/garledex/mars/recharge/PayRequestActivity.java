package com.garledex.mars.recharge;

import android.app.Activity;

public class PayRequestActivity extends Activity {
}
