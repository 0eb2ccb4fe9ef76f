/* Stand-in for OkGo's OkLogger. */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    public static void i(String msg) {
        Log.i("OkGo", msg);
    }
}
