/*
 * Activity whose creation does nothing beyond starting an update check through UpdateAppManager;
 * it keeps no state.
 */
package com.gallerel.xiyijiang;

import android.app.Activity;
import android.os.Bundle;

import com.gallerel.xiyijiang.manager.UpdateAppManager;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UpdateAppManager(this).getUpdateMsg();
    }
}
