/*
 * Runs as a Robolectric test with native graphics on a 400 by 720 dp mdpi screen, with empty
 * shadows standing in for Robolectric's TabHost ones.
 */
package controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import com.albevia.rtkpowergps2.Main;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The start (README's start command): launches Main under Robolectric as the app starts, plays
 * the controller's first move, which opens the start menu with a few made-up captions and lists,
 * prints what the window shows and saves a PNG of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-mdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class StartApp {
    /**
     * Robolectric's own TabHost shadow keeps tabs in a list without indicators and never hides a
     * tab's content; these empty shadows replace it so the real TabHost draws its tabs.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void start() throws Exception {
        Controller.reset();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        int code = 100;
        // Captions in the order of StartMenuDlg's InitializeControl calls.
        Controller.putString(code, 201, String.join("\t", "Project", "Data source", "Layer", "More",
                "Project setup", "Settings", "Modules", "Measure", "Stakeout", "Table", "Tasks", "Map",
                "Log book", "GNSS receiver", "Distance meter", "RTK corrections", "Second receiver",
                "Total station", "Monitoring", "Data logger", "Connect", "Setup", "Interface", "Tolerance",
                "Antenna", "Connect", "Setup", "Pilot", "Connect", "Setup", "Connect", "Setup", "Interface",
                "Tolerance", "Antenna", "Connect", "Setup", "Pilot", "Connect", "Setup", "Pilot", "Connect",
                "Setup", "Pilot", "GPS reports", "Create", "Show", "Calculation reports", "Create", "Show",
                "Version 1.0", "Module", "Status", "Version", "Info", "Layer options", "Layer info",
                "Import / export", "Import", "Import points", "Export", "Export points"));
        Controller.putString(code, 202, "GNSS receiver (none)\tDistance meter (none)\tNTRIP (off)");
        Controller.putList(code, 101, "1\tSurvey 2026", "2\tBoundary check", "3\tRoad axis");
        Controller.putList(code, 102, "1\tPoints");
        Controller.putList(code, 103, "1\tLayer 1", "2\tLayer 2");
        Controller.putString(code, 301, "2");
        Controller.putString(code, 501, "0");
        main.AppHandler.sendMessage(Message.obtain(main.AppHandler, 2032,
                code + "\tStart\tW\tP\tS\tR\tM\tI"));
        // Runs the queued message, and anything it posts, before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        Bitmap image = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        root.draw(canvas);
        System.out.println("Window of " + main.getClass().getSimpleName() + ":");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is drawn centred over the activity's image, and only its views are
        // printed. For example, a 300-wide dialog in a 400-wide window is shifted by (400 - 300) /
        // 2 = 50.
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
            print(top, "  ");
        } else {
            print(root, "  ");
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** The shown views that carry text, in layout order. */
    private static void print(View view, String indent) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null)
            System.out.println(indent + "Spinner: " + ((Spinner) view).getSelectedItem());
        else if (!(view instanceof ViewGroup))
            System.out.println(indent + view.getClass().getSimpleName());
        // Spinner children are not walked; the spinner line above stands for them.
        if (view instanceof ViewGroup && !(view instanceof Spinner))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
