package app.actions;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities (MainActivity, LandingActivity, and through BaseActivity the
 * sign-in and web-page screens): LoginCallbacks keeps its screen as one, and
 * SessionManager.saveLoginModel takes it as the Context to store into.
 */
public class ActivityRef extends AppCompatActivity {
}
