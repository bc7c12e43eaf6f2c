package cc.seltavik.com.chefchili.activity;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;

import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The app keeps its session in statics (BaseDrawerActivity's preferences, login flag and shown
 * flyer, the sign-in stand-in's current user), which outlive one Robolectric test's Application. Each test
 * that signs in starts from a fresh process state with this.
 */
final class SessionReset {
    private SessionReset() {
    }

    static void freshProcess() throws Exception {
        // Nulling these makes BaseDrawerActivity fetch them again for the current test's
        // Application.
        BaseDrawerActivity.sharedPreferences = null;
        BaseDrawerActivity.prefsEditor = null;
        BaseDrawerActivity.deviceUniqueId = null;
        forgetLoginFlag();
        // flyerShown is private, so it is reset by reflection to let the flyer show again.
        Field flyerShown = BaseDrawerActivity.class.getDeclaredField("flyerShown");
        flyerShown.setAccessible(true);
        flyerShown.set(null, false);
        BaseDrawerActivity.resetCachedState();
        GlobalApplication.resetGlobalKeys();
        // No user signed in by a previous test carries over.
        FirebaseAuth.getInstance().signOut();
        // The view-model factory keeps the first test's Application for every later view model.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /**
     * BaseDrawerActivity reads the stored login flag once; this makes it read it again.
     */
    static void forgetLoginFlag() throws Exception {
        // A null flag makes BaseDrawerActivity read the stored login flag on its next use.
        Field firebaseLogin = BaseDrawerActivity.class.getDeclaredField("firebaseLogin");
        firebaseLogin.setAccessible(true);
        firebaseLogin.set(null, null);
    }
}
