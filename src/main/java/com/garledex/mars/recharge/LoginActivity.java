package com.garledex.mars.recharge;

import android.app.Activity;

public class LoginActivity extends Activity {
}
