/*
 * Adds view-ready callbacks to MainActivity. onCreate registers the activity on its own notifier
 * while the superclass runs, then sets activity_main. Each setContentView variant fires the
 * notifier, and onViewChanged then sets up the status bar, runs handleReviewCheck and sets up
 * bottom navigation. IntentBuilder_ targets this subclass when starting the activity.
 */
package nl.zalnefen.android.sportwallet.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import nl.zalnefen.android.sportwallet.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this activity's notifier. The old
        // notifier is restored before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the three setup calls run once the superclass
        // has finished. If the superclass calls setContentView itself, the override fires them
        // then as well.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's whole window, so unlike the fragments it needs no held root
        // view.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initStatusBar();
        handleReviewCheck();
        initBottomNavigation();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                // Only an Activity context can receive a result. Any other context starts the
                // activity without the request code, so no result comes back.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

}
