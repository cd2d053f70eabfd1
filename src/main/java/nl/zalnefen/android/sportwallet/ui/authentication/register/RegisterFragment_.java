/*
 * Extends RegisterFragment with view handling and setup after the view exists. onCreateView keeps
 * the base class's view if there is one, else inflates fragment_register, and holds it in
 * contentView_ until onDestroyView clears it. onCreate makes a private notifier current while
 * init_ registers the fragment as its listener. onViewCreated then notifies it, so onViewChanged
 * runs initCheckBox, initTermsPrivacySpan and getToken in that order each time a view is created.
 */
package nl.zalnefen.android.sportwallet.ui.authentication.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.zalnefen.android.sportwallet.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterFragment_ extends RegisterFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier first lets the static registration in init_ attach
        // to it; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, since lookups search only the held
        // view.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_register, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference after super frees the old views; lookups return null until a new
        // view is created.
        this.contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the three setup calls see the base class's view
        // setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initCheckBox();
        initTermsPrivacySpan();
        // Called last, after the check box and the span are set up.
        getToken();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RegisterFragment> {

        @Override
        public RegisterFragment build() {
            RegisterFragment_ fragment_ = new RegisterFragment_();
            fragment_.setArguments(args);
            // Arguments are attached before the fragment is handed out.
            return fragment_;
        }
    }

}
