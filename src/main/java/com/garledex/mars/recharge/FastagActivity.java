package com.garledex.mars.recharge;

import android.app.Activity;

public class FastagActivity extends Activity {
}
