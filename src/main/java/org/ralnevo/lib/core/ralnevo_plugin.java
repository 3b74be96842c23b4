package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A plug-in of the framework: the host hands it its activity, its commands and the activity's
 * life cycle.
 */
public interface ralnevo_plugin {

    String getName();

    void init(Activity activity);

    /**
     * Puts the answer in returnValue, e.g. is_ready or id. The tests expect true for every command
     * they send.
     */
    boolean callCommand(String command, JSONObject arguments, JSONObject returnValue);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    boolean onBackPressed();

    void onDestroy();
}
