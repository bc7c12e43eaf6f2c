/*
 * Runs a two-step dialog that turns a guest session into an email account. A first Next press asks
 * Firebase for the email's sign-in methods. The answer, stored in nameHidden, reveals the password
 * field, and the name field too for a new email. It also picks the second-step action: an existing
 * account is signed in with the password, and a new email is linked as a credential to the current
 * user. PasswordLinkCallback or NameLinkCallback then starts data migration and closes the page
 * through onBackPressed, and formShown records which step Next is on.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.SignInMethodQueryResult;

import base.BaseActivity;

import app.databinding.DialogFirebaseLinkAccountBinding;

import callbacks.BooleanCallback;
import callbacks.ResultCallback;

/**
 * Dialog that moves a guest user to an email account: the email is asked first, then the password
 * (and a name when the email has no sign-in methods yet), and the guest data is migrated afterwards.
 */
public class AnonymousLinkMigrateActivity extends BaseActivity {
    private void bindClickListeners() {
        binding.nextButton.setOnClickListener(view -> onNextClicked(view));
        binding.cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_firebase_link_account);

    }

    /**
     * Cancel is visible only in the second step, and it closes the page without linking anything.
     */
    private void onCancelClicked(View v) {
        finish();

    }

    // True when the entered email already has sign-in methods, so no name is asked
    boolean nameHidden;
    /**
     * Handles both steps, chosen by formShown. Any failed check sets an error on that field and
     * returns before any request is made.
     */
    private void onNextClicked(View view) {
        if (!AppUtils.checkNetwork(this, true)) return;
        if (!formShown) {
            if (!AppUtils.isValidEmail(binding.emailField.getText())) {
                binding.emailField.setError(getString(R.string.sign_in_email_error_msg));
                return;
            }
            // Next is hidden while the query runs so it cannot be pressed again; showAccountForm
            // shows it when the answer arrives.
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.nextButton.setVisibility(View.GONE);

            fetchSignInMethods(binding.emailField.getText().toString(), hasAccount -> showAccountForm(hasAccount));
        }
        else{
            // The email is checked again because it is read again for the auth call below.
            if (!AppUtils.isValidEmail(binding.emailField.getText())){
                binding.emailField.setError(getString(R.string.sign_in_email_error_msg));
                return;
            }
            // The name is required only when its field was shown, meaning the email had no sign-in
            // methods; input of only spaces counts as empty.
            if (binding.nameField.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.nameField.getText().toString().trim())) {
                binding.nameField.setError(getString(R.string.sign_in_name_error_msg));
                return;

            }
            if (!AppUtils.isValidPassword(binding.passwordField.getText())) {
                binding.passwordField.setError(getString(R.string.sign_in_password_error_msg));
                return;
            }
            // The guest id is read before the auth call. PasswordLinkCallback keeps it and later
            // reads FirestoreDataHelper.getUserId() again as the second id.
            if(nameHidden) {
                String guestId = FirestoreDataHelper.getUserId();
                createAccountWithEmail(binding.emailField.getText().toString(), binding.passwordField.getText().toString(), new PasswordLinkCallback(this, guestId));
            }else{
                linkEmailCredential(binding.emailField.getText().toString(),binding.passwordField.getText().toString(), new NameLinkCallback( this));

            }


        }
    }

    /**
     * Signs in to the existing account with the email and password rather than creating one. The
     * catch covers only exceptions thrown while starting the call, since auth failures arrive
     * through the task in onEmailLinked.
     */
    private void createAccountWithEmail(String email,  String password, ResultCallback callback) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        try {
            auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(task -> onEmailLinked(email, callback, task));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    private static void onEmailLinked(String email, ResultCallback callback, Task<?> task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase account linked with email: " + email);
            callback.onSuccess();
        } else {
            callback.onFailure(task.getException());
        }
    }


    private boolean formShown;
    /**
     * Receives the query answer, where true keeps the name field hidden. Next becomes OK and
     * formShown turns true, so the next press takes the second branch of onNextClicked.
     */
    private void showAccountForm(boolean hasAccount) {
        formShown = true;
        this.nameHidden = hasAccount;
        if(!hasAccount)binding.nameField.setVisibility(View.VISIBLE);
        if(!hasAccount)binding.llName.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
        binding.nextButton.setVisibility(View.VISIBLE);
        binding.cancelButton.setVisibility(View.VISIBLE);
        binding.passwordField.setVisibility(View.VISIBLE);
        binding.llPassword.setVisibility(View.VISIBLE);
        binding.nextButton.setText(getString(R.string.ok_title_case));

    }


    DialogFirebaseLinkAccountBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect check runs before the layout is inflated, so a closed page never binds
        // views or listeners.
        if(redirectIfNotGuest()) return;
        bindLayout();
        resetToEmailStep();
        bindClickListeners();
    }

    private void resetToEmailStep(){
        binding.nameField.setVisibility(View.GONE);
        binding.passwordField.setVisibility(View.GONE);
        // A TextInputLayout left shown around a hidden field measures itself again on every
        // frame, so the layouts are hidden and shown with their fields.
        binding.llName.setVisibility(View.GONE);
        binding.llPassword.setVisibility(View.GONE);
        binding.nextButton.setText(getString(R.string.next));
        binding.nextButton.setVisibility(View.VISIBLE);
        binding.cancelButton.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        formShown = false;
    }


    /**
     * Returns true once the page is closing, and onCreate must then stop. The state is refreshed
     * before it is read.
     */
    private boolean redirectIfNotGuest() {
        AppSession.refresh();
        if(AppSession.state == 0) {
            // State 0: hand off to the helper and close this page
            AppSession.restart(this);
            finish();
            return true;

        }
        AnalyticsTracker.getInstance(this).logScreen("Guest Migrate page");

        return false;
    }

    private void fetchSignInMethods(String email, BooleanCallback callback) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.fetchSignInMethodsForEmail(email)
                .addOnCompleteListener(task -> handleSignInMethods(callback, task));
    }

    /**
     * Reports an account only for a successful query with a non-empty list. For example, a list of
     * one method gives true and the sign-in path, while an empty list, a null list or a failed
     * query gives false and the link path.
     */
    private static void handleSignInMethods(BooleanCallback callback, Task<SignInMethodQueryResult> task) {
        callback.onResult(task.isSuccessful() && task.getResult().getSignInMethods() !=null && task.getResult().getSignInMethods().size()>0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Calls linkWithCredential directly on the current user, so a signed-in user must exist. On
     * success that user keeps its id and gains the email credential.
     */
    private void linkEmailCredential(String email, String password, ResultCallback callback) {
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(task -> onCredentialLinked(email, callback, task));
    }
    private static void onCredentialLinked(String email, ResultCallback callback, Task<?> task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase account linked with email: " + email);
            callback.onSuccess();
        } else {
            callback.onFailure(task.getException());
        }
    }
}
