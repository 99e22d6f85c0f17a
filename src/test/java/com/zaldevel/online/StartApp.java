/*
 * Launches the main screen on the chosen data set, prints its action bar title, its tab names and
 * the names of the top chart rows, then draws the decor view into a 480×800 bitmap and writes it
 * out as a PNG. The printed lines and the image are its only output, and no assertion is made.
 */
package com.zaldevel.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.zaldevel.online.fragment.FragmentTopChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here (README: start command). Robolectric is the host: the stub radio API server
 * runs on loopback with the config pointed at it, the launcher starts the main screen, whose title,
 * tabs and top chart rows are printed, and its picture is saved as target/main-screen.png.
 * Set -Dapp.online=false for the bundled (offline) data. A runner, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Only the exact value "false" selects the offline data. A missing property, or any other
        // value, passes true.
        AppTestSupport.resetApp(!"false".equals(System.getProperty("app.online")));
        AirMultiRadioMainActivity activity = AppTestSupport.launch().get();

        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab:   " + tabs.getTabAt(i).getText());
        }
        for (String name : AppTestSupport.rowNames(AppTestSupport.list(
                AppTestSupport.fragment(activity, FragmentTopChart.class)))) {
            System.out.println("Row:   " + name);
        }

        // The decor view is measured and laid out by hand at exactly the bitmap's size, so that it
        // draws at 480×800 and fills the whole bitmap.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/main-screen.png");
    }
}
