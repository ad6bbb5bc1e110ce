package app.driver.jobs;

import android.view.View;

/**
 * Shared listener that swallows clicks. One instance serves every view.
 */
public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }

}
