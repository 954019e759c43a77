/*
 * Starts the app as a user would and waits until Home shows its title and school image. It then
 * draws the whole window with native graphics at xhdpi, writes the result to target/launch.png,
 * and prints the title and the file path.
 */
package com.info.schudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.info.schudio.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host (not a test; plain mvn test leaves it out):
 * mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHost.start();
        // Uses launch rather than launchHome, because the wait below also needs the school image
        // drawable to be set.
        HomeActivity home = AppHost.launch();
        TextView title = home.findViewById(R.id.headerTitle);
        AppHost.waitUntil(() -> title.getText().length() > 0 && home.findViewById(R.id.school_iv) != null
                && ((ImageView) home.findViewById(R.id.school_iv)).getDrawable() != null);
        // A short real sleep lets pool-thread work finish, and the pass that follows idles the
        // main looper so the results reach the views.
        Thread.sleep(500);
        AppHost.waitUntil(() -> true);
        View screen = home.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so the whole window is captured.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App started: " + title.getText() + " -> " + png.getAbsolutePath());
    }
}
