/*
 * Reads the layout table from the private static layoutIds field of DataBinderMapperImpl and
 * inflates each listed layout as the content of a new HostActivity under Robolectric. For each
 * layout it checks several things: a binding is returned and is the one attached to the content
 * root, the root has no tag left, every public View field up the binding's class chain is filled,
 * and pending bindings exist and are run once the main looper idles. Failures are gathered under
 * the layout's name so that one bad layout does not stop the rest, and they are reported together
 * at the end.
 */
package app.databinding;

import static org.junit.Assert.*;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle b) {
            // The theme is set before super.onCreate so the AppCompat activity starts with the
            // app's theme in place.
            setTheme(R.style.MyAppTheme);
            super.onCreate(b);
        }
    }

    private static SparseIntArray table() throws Exception {
        // The field is private and static, so it needs setAccessible and is read with a null
        // owner.
        Field f = cc.seltavik.com.chefchili.DataBinderMapperImpl.class.getDeclaredField("layoutIds");
        f.setAccessible(true);
        return (SparseIntArray) f.get(null);
    }

    @Test
    public void everyMappedLayoutBinds() throws Exception {
        SparseIntArray ids = table();
        // Fixes the table's size, so adding or removing a bound layout fails here until the count
        // is changed.
        assertEquals(77, ids.size());
        List<String> failures = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            int layoutId = ids.keyAt(i);
            // "?" stays as the label when building the activity or looking up the resource name
            // throws first.
            String name = "?";
            try {
                // A fresh activity per layout keeps views from earlier layouts out of the checks.
                HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
                name = activity.getResources().getResourceEntryName(layoutId);
                ViewDataBinding binding = DataBindingUtil.setContentView(activity, layoutId);
                assertNotNull(name, binding);
                ViewGroup content = activity.findViewById(android.R.id.content);
                assertSame(name, content.getChildAt(0), binding.getRoot());
                assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
                assertNull(name + " root tag", binding.getRoot().getTag());
                // Walks from the concrete binding class up to ViewDataBinding, so view fields
                // declared in superclasses are checked too.
                for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isPublic(f.getModifiers()) && View.class.isAssignableFrom(f.getType())) {
                            assertNotNull(name + "." + f.getName(), f.get(binding));
                        }
                    }
                }
                // A freshly set binding must have pending work, and idling the main looper must
                // run all of it.
                assertTrue(name, binding.hasPendingBindings());
                ShadowLooper.idleMainLooper();
                assertFalse(name, binding.hasPendingBindings());
                System.out.println("OK " + name + " -> " + binding.getClass().getSimpleName());
            } catch (Throwable t) {
                failures.add(name + ": " + t);
            }
        }
        // The joined failures become the message, one layout per line.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
