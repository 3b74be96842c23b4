package org.ralnevo.lib.admob;

/**
 * A mediation adapter that the host hands in with ralnevo_Admob.addAdapter. Adapters hear the
 * tracking choice and the activity's life cycle; they cannot consume the back press.
 */
public interface IAdmobAdapter {

    /**
     * Called with the choice sent by enableTracking, e.g. false for {"enable":false}.
     */
    void setTrackingEnabled(boolean enable);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onBackPressed();

    void onDestroy();
}
