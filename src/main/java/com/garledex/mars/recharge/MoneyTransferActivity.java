package com.garledex.mars.recharge;

import android.app.Activity;

public class MoneyTransferActivity extends Activity {
}
