package app.tv.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the TV screens: a FragmentActivity that hosts the leanback fragments.
 */
public abstract class BaseActivity extends FragmentActivity {
}
