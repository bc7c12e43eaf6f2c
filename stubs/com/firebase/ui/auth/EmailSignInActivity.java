// Stand-in for FirebaseUI Auth's sign-in screen: e-mail and password, signing in or creating the account.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/** Answers RESULT_OK once signed in; back answers RESULT_CANCELED. */
public class EmailSignInActivity extends Activity {
    private EditText email;
    private EditText password;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(AuthUI.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        int logo = getIntent().getIntExtra(AuthUI.EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(logo);
            layout.addView(image);
        }
        email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);
        password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(password);
        error = new TextView(this);
        error.setTextColor(0xFFB00020);
        layout.addView(error);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        layout.addView(signIn);
        String tos = getIntent().getStringExtra(AuthUI.EXTRA_TOS_URL);
        if (tos != null) {
            TextView terms = new TextView(this);
            terms.setText("Terms: " + tos + "\nPrivacy: " + getIntent().getStringExtra(AuthUI.EXTRA_PRIVACY_URL));
            Linkify.addLinks(terms, Linkify.WEB_URLS);
            layout.addView(terms);
        }
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    /** Signs in when the e-mail has an account, else creates one with this password. */
    private void signIn() {
        String address = email.getText().toString().trim();
        String secret = password.getText().toString();
        if (address.isEmpty() || secret.isEmpty()) {
            error.setText("Enter an email and a password.");
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.fetchSignInMethodsForEmail(address).addOnSuccessListener(result -> {
            // Existing and new e-mails share this one screen here; FirebaseUI's own flow asks for
            // the e-mail first, then shows either a separate password prompt or a sign-up step
            // that by default also asks for a name.
            Task<AuthResult> task = result.getSignInMethods().isEmpty()
                    ? auth.createUserWithEmailAndPassword(address, secret)
                    : auth.signInWithEmailAndPassword(address, secret);
            task.addOnSuccessListener(done -> {
                setResult(RESULT_OK);
                finish();
            }).addOnFailureListener(e -> error.setText(e.getMessage()));
        });
    }
}
