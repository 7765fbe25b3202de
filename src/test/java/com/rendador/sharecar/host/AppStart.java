package com.rendador.sharecar.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.BackendServer;

import com.rendador.sharecar.activity.SprenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, the way Android does. It starts the backend replacement on
 * loopback, points the app at it, sets the device's position, launches the launcher activity and follows the
 * activities it starts; then prints the texts on the screen and writes target/screen.png.
 */
public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public static class Host {
        @Test
        public void start() throws Exception {
            BackendServer server = LocalBackend.start();
            AppRun.setPosition(23.1372, 113.3308);
            AppRun.serveBinds();
            Activity activity = AppRun.follow(AppRun.start(SprenActivity.class, null));
            View screen = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            AppRun.texts(screen, texts);
            System.out.println("Screen: " + activity.getClass().getName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            server.stop();
        }
    }
}
