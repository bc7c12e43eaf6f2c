package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that are not drawer screens (see AnonymousLinkMigrateActivity): an
 * AppCompatActivity, so they bind their layouts with DataBindingUtil like the others.
 */
public class BaseActivity extends AppCompatActivity {
}
