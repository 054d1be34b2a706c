/*
 * Runs as a single JUnit method under Robolectric. The server is restarted first, then the
 * activity is driven to its resumed state and the main looper is drained. The decor view is then
 * walked twice: once to print its text depth first, and once to draw it into a bitmap.
 */
package br.com.selrino.gestor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selrino.gestor.login.LoginActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, as the README's start command runs it (not a test: surefire's default
 * patterns leave it out): the replacement server on this machine, then the launcher activity under
 * Robolectric; prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        TestSupport.restartServer();
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // view tree exists and is attached.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the work posted to the main looper, so posted layout and UI updates are done before
        // the tree is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);

        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Returning here keeps the inner EditText from being printed a second time.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getEditText() != null) {
            System.out.println("[" + ((TextInputLayout) view).getHint() + ": "
                    + ((TextInputLayout) view).getEditText().getText() + "]");
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + (field.getHint() == null ? "" : field.getHint()) + ": " + field.getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
