package com.melvezo.melvezo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;

/**
 * Entry point for Glide loads that returns the app's GlideRequests (what Glide's annotation
 * processor would generate; the processor is off here and there is no generated module, so
 * Glide.with() would return a plain RequestManager).
 *
 * The app's activities are plain android.app.Activity, for which Glide itself uses one
 * application-wide request manager whose lifecycle is always started. This does the same: one
 * GlideRequests for the application, started as soon as it is built, so its loads always run.
 */
public final class GlideApp {

    private static Glide glide;
    private static GlideRequests glideRequests;

    private GlideApp() {
    }

    public static GlideRequests with(Activity activity) {
        return get(activity.getApplicationContext());
    }

    public static GlideRequests with(View view) {
        return get(view.getContext().getApplicationContext());
    }

    private static synchronized GlideRequests get(Context applicationContext) {
        Glide current = Glide.get(applicationContext);
        // Built again if Glide was torn down and rebuilt since.
        if (glideRequests == null || glide != current) {
            glide = current;
            Lifecycle alwaysStarted = new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }

                @Override
                public void removeListener(LifecycleListener listener) {
                }
            };
            RequestManagerTreeNode noDescendants = Collections::emptySet;
            glideRequests = new GlideRequests(current, alwaysStarted, noDescendants, applicationContext);
        }
        return glideRequests;
    }
}
