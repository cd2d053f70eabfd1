/*
 * Adds argument injection and click wiring to CustomAlertDialog. FragmentBuilder_ puts up to six
 * strings into the arguments bundle under the *_ARG keys. build() hands that bundle to
 * setArguments, which copies each present key into the matching setter. onCreate repeats that copy
 * through init_. When onViewCreated fires the notifier, onViewChanged finds the three buttons and
 * the background in the held root view and attaches click handlers that forward to the dialog's
 * own methods. It then calls init().
 */
package nl.zalnefen.android.sportwallet.ui.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.zalnefen.android.sportwallet.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomAlertDialog_ extends CustomAlertDialog
        implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder methods and injectFragmentArguments_. Renaming one on
     * only one side leaves that argument unset.
     */
    public static final String TITLE_ARG = "title";
    public static final String MESSAGE_ARG = "message";
    public static final String INFO_MESSAGE_ARG = "infoMessage";
    public static final String FIRST_BUTTON_TEXT_ARG = "firstButtonText";
    public static final String SECOND_BUTTON_TEXT_ARG = "secondButtonText";
    public static final String CANCEL_BUTTON_TEXT_ARG = "cancelButtonText";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier before init_ makes the registerOnViewChangedListener
        // call there attach this dialog to its own notifier. The previous notifier is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no root view is held; onViewChanged then skips wiring for every view.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass supplies no view. attachToRoot is false because the
            // returned view is added by the fragment machinery, not here.
            contentView_ = inflater.inflate(R.layout.dialog_custom_alert, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is torn down return null rather than stale views.
        this.contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate swapped in, so onViewChanged runs when this
        // instance's onViewCreated fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are copied both here and in setArguments, so the fields come from whatever
        // bundle is attached when onCreate runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void setArguments(Bundle args) {
        // Calling super first makes getArguments return this bundle for the injection below.
        super.setArguments(args);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A null bundle or a missing key leaves the current value untouched. A key stored with a
        // null value passes null to its setter.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                setTitle(args_.getString(TITLE_ARG));
            }
            if (args_.containsKey(MESSAGE_ARG)) {
                setMessage(args_.getString(MESSAGE_ARG));
            }
            if (args_.containsKey(INFO_MESSAGE_ARG)) {
                setInfoMessage(args_.getString(INFO_MESSAGE_ARG));
            }
            if (args_.containsKey(FIRST_BUTTON_TEXT_ARG)) {
                setFirstButtonText(args_.getString(FIRST_BUTTON_TEXT_ARG));
            }
            if (args_.containsKey(SECOND_BUTTON_TEXT_ARG)) {
                setSecondButtonText(args_.getString(SECOND_BUTTON_TEXT_ARG));
            }
            if (args_.containsKey(CANCEL_BUTTON_TEXT_ARG)) {
                setCancelButtonText(args_.getString(CANCEL_BUTTON_TEXT_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may return null, for example when the layout lacks that id. That view then
        // gets no click handler.
        View view_dialogPositiveButton = hasViews.internalFindViewById(R.id.dialogPositiveButton);
        View view_dialogNegativeButton = hasViews.internalFindViewById(R.id.dialogNegativeButton);
        View view_dialogCancelButton = hasViews.internalFindViewById(R.id.dialogCancelButton);
        View view_dialogBackground = hasViews.internalFindViewById(R.id.dialogBackground);
        if (view_dialogPositiveButton != null) {
            view_dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomAlertDialog_.this.onFirstButtonClick();
                }
            });
        }
        if (view_dialogNegativeButton != null) {
            view_dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomAlertDialog_.this.onSecondButtonClick();
                }
            });
        }
        if (view_dialogCancelButton != null) {
            view_dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomAlertDialog_.this.onCloseButtonClick();
                }
            });
        }
        if (view_dialogBackground != null) {
            view_dialogBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomAlertDialog_.this.onBackgroundClicked();
                }
            });
        }
        // init runs last, after the four click handlers are in place.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, CustomAlertDialog> {

        @Override
        public CustomAlertDialog build() {
            // The builder's bundle goes through the overridden setArguments, so the setters run at
            // once. For example, builder().title("A").build() has the title set to "A" before any
            // lifecycle call.
            CustomAlertDialog_ fragment_ = new CustomAlertDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            // Each builder method returns the builder so calls chain. Calling one twice keeps the
            // last value, because putString replaces the key.
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ message(String message) {
            args.putString(MESSAGE_ARG, message);
            return this;
        }

        public FragmentBuilder_ infoMessage(String infoMessage) {
            args.putString(INFO_MESSAGE_ARG, infoMessage);
            return this;
        }

        public FragmentBuilder_ firstButtonText(String firstButtonText) {
            args.putString(FIRST_BUTTON_TEXT_ARG, firstButtonText);
            return this;
        }

        public FragmentBuilder_ secondButtonText(String secondButtonText) {
            args.putString(SECOND_BUTTON_TEXT_ARG, secondButtonText);
            return this;
        }

        public FragmentBuilder_ cancelButtonText(String cancelButtonText) {
            args.putString(CANCEL_BUTTON_TEXT_ARG, cancelButtonText);
            return this;
        }
    }

}
