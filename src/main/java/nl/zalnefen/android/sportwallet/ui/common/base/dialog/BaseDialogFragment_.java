/*
 * Extends BaseDialogFragment with view-lookup plumbing. During onCreate it makes its own
 * OnViewChangedNotifier the current one, so anything init_ registers attaches to it, and then
 * restores the previous notifier. It keeps the view returned by the parent's onCreateView for
 * lookups and tells listeners once that view exists. The nested builder creates instances that
 * carry arguments.
 */
package nl.zalnefen.android.sportwallet.ui.common.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseDialogFragment_ extends BaseDialogFragment
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier only around init_ and super.onCreate scopes registrations to this
        // fragment, and restoring it afterwards leaves the global notifier as it was for other
        // components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, since lookups only search the
        // stored content view.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent runs so later lookups return null instead of reaching into a
        // discarded view.
        this.contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated so listeners see a fully set-up view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BaseDialogFragment> {
        @Override
        public BaseDialogFragment build() {
            BaseDialogFragment_ fragment_ = new BaseDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
