/*
 * Writes two JPEG files, RECIBO_1 and RECIBO_2, into the app's external files folder and records
 * the same names in CurrentUserSharedPreferences. It then opens GalleryActivity with those names
 * in a Bundle. The test taps the first picture and waits for its PhotoView to get a drawable,
 * dismisses that dialog, and deletes the second picture through the action mode. After the delete,
 * the grid, the folder on disk and the stored name set must all have lost RECIBO_2 while RECIBO_1
 * remains.
 */
package br.com.selrino.gestor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The cashier receipt pictures named in the extras shown in the grid, one opened zoomable, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void showsThePicturesOpensOneAndDeletesAnother() throws Exception {
        TestSupport.permittedLogin();
        android.content.Context context = ApplicationProvider.getApplicationContext();
        ArrayList<String> names = new ArrayList<>(Arrays.asList("RECIBO_1", "RECIBO_2"));
        for (String name : names) {
            // Each file is the name plus .jpg, a 60 by 80 bitmap at quality 90. The names handed
            // to the gallery leave the extension off.
            try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), name + ".jpg"))) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The stored set starts with both names, so the final check can see that exactly one was
        // removed.
        new CurrentUserSharedPreferences(context).setCashierReceiptPictureNames(new HashSet<>(names));
        Bundle pictures = new Bundle();
        // The names travel in a Bundle under PICTURE_NAMES_KEY, and that Bundle is itself put
        // under EXTRA_PICTURE_NAMES.
        pictures.putStringArrayList(GalleryFragment.PICTURE_NAMES_KEY, names);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(context, GalleryActivity.class).putExtra(GalleryActivity.EXTRA_PICTURE_NAMES, pictures)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerviewGallery);
        // An exact 800 by 1200 measure and layout makes the grid bind its view holders.
        // findViewHolderForAdapterPosition returns null before any layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1200);
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        GalleryFragment gallery = (GalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The detail is a DialogFragment in the gallery's child fragment manager with tag
        // dialogFragment. Idling the looper after the click lets that fragment be added before it
        // is looked up.
        DialogFragment detail = (DialogFragment) gallery.getChildFragmentManager().findFragmentByTag("dialogFragment");
        PhotoView photo = detail.getDialog().findViewById(R.id.imageDetail);
        // The drawable arrives after the dialog opens. This polls every 50 ms for up to 10 000 ms,
        // about ten seconds, idling the main looper each time so posted work can set it.
        for (int waited = 0; photo.getDrawable() == null && waited < 10_000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(photo.getDrawable());
        detail.dismiss();
        ShadowLooper.idleMainLooper();

        // A long click on position 1 selects RECIBO_2. The delete action is then sent straight to
        // onActionItemClicked with a null mode, and the confirmation dialog's positive button is
        // clicked.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        gallery.onActionItemClicked(null, new RoboMenuItem(R.id.actionDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks due within one second, so work posted with a delay after the
        // confirmation finishes before the checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(new File(context.getExternalFilesDir(null), "RECIBO_2.jpg").exists());
        // Only RECIBO_1, the first of the two names, stays in the stored set.
        assertEquals(new HashSet<>(names.subList(0, 1)), new CurrentUserSharedPreferences(context).getCashierReceiptPictureNames());
    }
}
