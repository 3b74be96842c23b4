/*
 * Plays the host under Robolectric. It builds an activity and registers it with ralnevo, then runs
 * the plug-in through start and resume. It feeds the plug-in every command line, and finally
 * pauses, stops and destroys it.
 */
package org.ralnevo.lib.admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example host: plays the game's part, sending each line of the commands file
 * (`<command> <JSON arguments>`) to the plug-in and printing its answer.
 * Run with: mvn -q test -Dtest=AdmobExample -Dcommands=example/commands.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobExample {

    @Test
    public void run() throws Exception {

        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must precede the plug-in's init, because the ad classes build their views and ads
        // on ralnevo.getActivity().
        ralnevo.init(activity);

        ralnevo_Admob plugin = new ralnevo_Admob();
        plugin.init(activity);
        plugin.onStart();
        plugin.onResume();

        String commands = System.getProperty("commands", "example/commands.txt");
        for (String line : Files.readAllLines(Paths.get(commands), StandardCharsets.UTF_8)) {

            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;

            int space = line.indexOf(' ');
            String command = space < 0 ? line : line.substring(0, space);
            // A line without a space, e.g. getVersion, gets the empty arguments {}. Otherwise the
            // text after the first space must be one JSON object, or the JSONObject constructor
            // throws and the run stops.
            JSONObject arguments = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
            JSONObject returnValue = new JSONObject();

            boolean result = plugin.callCommand(command, arguments, returnValue);
            // Idling runs the callbacks posted to the main looper, so their log lines print before
            // this command's answer.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + line + "\n< " + result + " " + returnValue);
        }

        plugin.onPause();
        plugin.onStop();
        plugin.onDestroy();
    }
}
