package com.zendania.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * The start: runs the app under Robolectric with a plain text console standing in for the screen and the finger.
 * Started by ./start (see README); not a test (surefire does not pick up this name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

    private static final String HELP = "commands: screen | tap ID | type ID TEXT | pick ID ROW | menu ID [ROW] | back"
            + " | tab N | location LAT LON | touch ID X Y | photo | answer ok|cancel | wait MINUTES | dongle in|out | ignition on|off | bluetooth on|off"
            + " | shot FILE.png | restart | help | quit";

    @Test
    public void run() throws Exception {
        // The app logs each request; the console shows the screen, so only warnings get through.
        for (java.util.logging.Handler handler : java.util.logging.Logger.getLogger("").getHandlers()) {
            handler.setLevel(java.util.logging.Level.WARNING);
        }
        Host host = Host.start();
        System.out.println(HELP);
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = prompt(in)) != null; ) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "": case "screen": break;
                    case "tap": host.tap(words[1]); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "pick": host.pick(words[1], Integer.parseInt(words[2])); break;
                    case "menu": if (words.length > 2) host.menu(words[1], Integer.parseInt(words[2])); else host.menu(words[1]); break;
                    case "tab": host.tab(Integer.parseInt(words[1])); break;
                    case "back": host.back(); break;
                    case "location": host.location(Double.parseDouble(words[1]), Double.parseDouble(words[2])); break;
                    case "photo": host.photo(); break;
                    case "answer": host.answer(words[1].equals("ok") ? -1 : 0); break;
                    case "touch": { String[] xy = words[2].split(" "); host.touch(words[1], Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break; }
                    case "wait": host.advance(java.time.Duration.ofMinutes(Long.parseLong(words[1]))); break;
                    case "dongle": host.dongleInRange(words[1].equals("in")); break;
                    case "ignition": host.ignition(words[1].equals("on")); break;
                    case "bluetooth": host.bluetooth(words[1].equals("on")); break;
                    case "shot": shot(host, words[1]); break;
                    case "restart": host = Host.restart(); break;
                    case "quit": return;
                    default: System.out.println(HELP); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            if (host.top() == null) {
                System.out.println("(app ended)");
                return;
            }
            System.out.print(host.screen());
        }
    }

    private static String prompt(BufferedReader in) throws java.io.IOException {
        System.out.print("> ");
        System.out.flush();
        return in.readLine();
    }

    private static void shot(Host host, String file) throws java.io.IOException {
        View root = host.root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
