package com.welbelor.muorigin.start;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric, its Android host, and plays the part of the game's
 * Unity scripts. The first word is the person's answer on the permission screen (grant or deny);
 * each further word is a MocaaSDKPlugin call followed by its arguments (the method's parameter
 * count tells where it ends), or a person's act on the screen on top:
 * signin NAME, coupon CODE, tap TEXT, account PROVIDER NAME, push JSON (a push message arrives), open (the latest
 * notification is tapped).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader: the words reach it as a property.
        System.setProperty("start.words", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        // The exit status is the number of failures, so 0 means the test passed.
        System.exit(failures);
    }

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("start.words", "");
        // An empty property means no words, not one empty word; limit -1 keeps trailing empty
        // words.
        String[] words = joined.isEmpty() ? new String[0] : joined.split("\n", -1);
        Host host = new Host();
        int i = 0;
        // Only a first word of grant or deny answers the permission screen; any other first word
        // is read as a command.
        if (i < words.length && (words[i].equals("grant") || words[i].equals("deny"))) {
            host.launch(words[i++].equals("grant"));
            System.out.println("UnityPlayer.currentActivity " + UnityPlayer.currentActivity);
        } else {
            host.launch();
        }
        while (i < words.length) {
            String word = words[i++];
            System.out.println("> " + word);
            if (word.equals("signin") || word.equals("coupon")) {
                // A missing argument word throws ArrayIndexOutOfBoundsException and fails the
                // test.
                host.submit(word.equals("signin") ? "user" : "coupon_code", words[i++]);
            } else if (word.equals("tap")) {
                host.click(words[i++]);
            } else if (word.equals("push")) {
                host.push(words[i++]);
            } else if (word.equals("open")) {
                host.open();
            } else if (word.equals("account")) {
                // For example, account facebook tester sets stub.facebook.account to tester.
                System.setProperty("stub." + words[i++] + ".account", words[i++]);
            } else {
                Method method = Host.plugin(word);
                Object[] args = new Object[method.getParameterCount()];
                for (int k = 0; k < args.length; k++)
                    args[k] = method.getParameterTypes()[k] == int.class ? Integer.parseInt(words[i++]) : words[i++];
                Object result = host.call(word, args);
                if (result != null)
                    System.out.println(word + " returned " + result);
            }
        }
    }
}
