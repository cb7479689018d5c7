package com.alipay.sdk.app;

import android.view.View;

import N.q0_2;

// Stands in for the Alipay SDK's H5PayActivity (not served by any registry), with only the member
// a merged insets listener of the app calls: it leaves the insets unconsumed for the views below.
public class H5PayActivity {
    public static q0_2 a(View target, View v, q0_2 insets) {
        return insets;
    }
}
