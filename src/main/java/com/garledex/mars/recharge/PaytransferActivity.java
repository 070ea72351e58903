package com.garledex.mars.recharge;

import android.app.Activity;

public class PaytransferActivity extends Activity {
}
