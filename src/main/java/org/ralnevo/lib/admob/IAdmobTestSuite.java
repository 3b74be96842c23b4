package org.ralnevo.lib.admob;

/**
 * What the host sets in ralnevo_Admob.testSuite for the runTestSuite command.
 */
public interface IAdmobTestSuite {

    /**
     * Given the appid from the init config, e.g. "app".
     */
    void run(String appId);
}
