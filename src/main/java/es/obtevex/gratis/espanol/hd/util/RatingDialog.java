/*
 * DialogFragment whose settings all travel in its arguments Bundle, filled by Builder, so they
 * survive the fragment being recreated. onCreateView reads them to colour and fill dialog_rating.
 * Send with zero stars does nothing; otherwise it launches the store page or an email, reports the
 * outcome to the listener, then dismisses. A cancel reports DISMISSED with 0. Each report reads
 * the listener back from the arguments, so setListener must be called before any outcome can be
 * reported.
 */
package es.obtevex.gratis.espanol.hd.util;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rating.dialog.RatingDialogListener;
import com.rating.dialog.RatingDialogListener.Response;

import es.obtevex.gratis.espanol.hd.R;

/**
 * Asks for one to five stars: 4 or 5 open the app's store page, fewer an email to the contact
 * address; closing it without rating is reported too.
 */
public class RatingDialog extends DialogFragment {

    /**
     * The keys written here must match those read in onCreateView and report. An unset int reads
     * as 0, so a colour left unset is 0x00000000 (fully transparent) and an unset icon is resource
     * 0. An unset showIcon reads as false.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        /**
         * The package name goes into the store URIs; the app name becomes the header title.
         */
        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder setEmail(String email) {
            args.putString("email", email);
            return this;
        }

        public Builder setHeaderColor(int color) {
            args.putInt("headerColor", color);
            return this;
        }

        public Builder setHeaderTextColor(int color) {
            args.putInt("headerTextColor", color);
            return this;
        }

        public Builder setTextColor(int color) {
            args.putInt("textColor", color);
            return this;
        }

        public Builder setButtonColor(int color) {
            args.putInt("buttonColor", color);
            return this;
        }

        public Builder setAccentColor(int color) {
            args.putInt("accentColor", color);
            return this;
        }

        public Builder setShowIcon(boolean showIcon) {
            args.putBoolean("showIcon", showIcon);
            return this;
        }

        public Builder setIcon(int icon) {
            args.putInt("icon", icon);
            return this;
        }

        /**
         * A recreated fragment gets a listener rebuilt from its parcel, so the listener must write
         * everything it needs in writeToParcel.
         */
        public Builder setListener(RatingDialogListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public RatingDialog build() {
            RatingDialog dialog = new RatingDialog();
            // The arguments are set before the fragment is ever attached, which is when a fragment
            // may still take them.
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View view = inflater.inflate(R.layout.dialog_rating, container, false);
        view.findViewById(R.id.ratingHeader).setBackgroundColor(args.getInt("headerColor"));
        ImageView icon = (ImageView) view.findViewById(R.id.ratingIcon);
        icon.setImageResource(args.getInt("icon"));
        // The icon is hidden unless setShowIcon(true) was called, because the boolean defaults to
        // false.
        icon.setVisibility(args.getBoolean("showIcon") ? View.VISIBLE : View.GONE);
        TextView appName = (TextView) view.findViewById(R.id.ratingAppName);
        appName.setText(args.getString("appName"));
        appName.setTextColor(args.getInt("headerTextColor"));
        ((TextView) view.findViewById(R.id.ratingText)).setTextColor(args.getInt("textColor"));
        final RatingBar stars = (RatingBar) view.findViewById(R.id.ratingBar);
        // Tints the filled stars with the accent colour.
        stars.setProgressTintList(ColorStateList.valueOf(args.getInt("accentColor")));
        Button send = (Button) view.findViewById(R.id.ratingSend);
        send.setTextColor(args.getInt("buttonColor"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = stars.getRating();
                // With zero stars the tap is ignored: the dialog stays open and nothing is
                // reported.
                if (rating == 0) {
                    return;
                }
                // The split is at 4.0: ratings of 4 and 5 go to the store, and 3.5 (where the
                // bar's step allows halves) goes to email.
                if (rating >= 4) {
                    openStorePage(args.getString("packageName"));
                    report(Response.HIGH_RATING_WENT_TO_GOOGLE_PLAY, rating);
                } else {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString("email"))));
                    report(Response.LOW_RATING_WENT_TO_EMAIL, rating);
                }
                // dismiss() does not pass through onCancel, so a Send never also reports
                // DISMISSED.
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(Response.DISMISSED, 0);
    }

    private void openStorePage(String packageName) {
        try {
            // The market: scheme opens the Play Store app. When no app handles it, startActivity
            // throws and the web page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void report(Response response, float rating) {
        ((RatingDialogListener) getArguments().getParcelable("listener")).onRatingResult(response, rating);
    }
}
