package com.garledex.mars.recharge;

import android.app.Activity;

public class PaymentreqlistActivity extends Activity {
}
