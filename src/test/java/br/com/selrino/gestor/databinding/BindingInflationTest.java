/*
 * Finds every class file in the databinding package whose name ends in Binding.class and calls its
 * static inflate(LayoutInflater) by reflection, using an inflater themed with AppTheme. Each
 * failure is collected instead of stopping at the first. The folder is located from
 * FragmentLoginBinding.class on the test classpath, so the scan reads compiled class files from
 * disk.
 */
package br.com.selrino.gestor.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewbinding.ViewBinding;

import br.com.selrino.gestor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/** Every view binding inflates its own layout: a missing id or a wrong view type fails here. */
@RunWith(RobolectricTestRunner.class)
public class BindingInflationTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme));
        // getParentFile turns the resource into its package folder. The File built from toURI only
        // works while the classes sit in a directory, not inside a jar.
        File folder = new File(getClass().getClassLoader()
                .getResource("br/com/selrino/gestor/databinding/FragmentLoginBinding.class").toURI()).getParentFile();
        List<String> failures = new ArrayList<>();
        int bindings = 0;
        for (String file : folder.list()) {
            if (!file.endsWith("Binding.class")) {
                continue;
            }
            Class<?> type = Class.forName("br.com.selrino.gestor.databinding." + file.replace(".class", ""));
            bindings++;
            try {
                ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertTrue(binding.getRoot() != null);
            } catch (InvocationTargetException e) {
                failures.add(type.getSimpleName() + ": " + e.getCause());
            }
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
        // The count guards the scan itself: a folder that yields any number of bindings other than
        // 173 fails even when every one inflated.
        assertEquals(173, bindings);
    }
}
