/*
 * Checks the first screen as the launcher opens it: Training is shown with five entries, and the
 * second and third tabs bring up the stopwatch and the graph. Native graphics mode and a fixed 360
 * by 640 dp screen at xhdpi make the view tree draw real pixels at a set size, so savePicture
 * writes a 720 by 1280 PNG of the start screen.
 */
package prilavex.freediving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher opens on the Training list, and the tabs switch between the screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Test
    public void launcherShowsTrainingThenTimerAndStatisticsTabs() throws Exception {
        // The launch intent comes from the package manager, as the home screen would get it,
        // rather than being a bare one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("prilavex.freediving");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Fragment commits are posted, so the looper is idled before the container is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(main) instanceof TrainingFragment);
        ListView list = (ListView) main.findViewById(R.id.trainingList);
        assertEquals(5, list.getAdapter().getCount());
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        savePicture(main.getWindow().getDecorView(), new File("target/start.png"));

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // Each tab switch is idled so the posted replace has run before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof TimerFragment);
        assertTrue(main.findViewById(R.id.chronometer).isShown());

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof StatisticsFragment);
        assertTrue(main.findViewById(R.id.graph).isShown());
    }

    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The start command's picture of the first screen. */
    private static void savePicture(View decor, File file) throws Exception {
        // createBitmap throws on a zero size, so this relies on setup having laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality value is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen saved to " + file.getAbsolutePath());
    }
}
