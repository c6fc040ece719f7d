/*
 * Renders a loaded native ad from com.facebook.ads into MainActivity's home screen. When the load
 * callback fires for the ad the activity currently holds, it hides the placeholder, inflates the
 * native_fb_home layout into the native ad container, fills the text views from the ad, and
 * registers the view so the SDK can handle clicks and media. The activity owns the ad and the view
 * fields, and this listener writes nativeAdLayout and nativeAdView back onto it. The other
 * callbacks do nothing.
 */
package app.ui.support;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;

import speech.translate.text.traductor.voicetranslator.MainActivity;
import speech.translate.text.traductor.voicetranslator.R;

public class HomeNativeAdListener implements NativeAdListener {

    public final MainActivity activity;

    public HomeNativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    /**
     * Load failures are ignored, so the placeholder stays visible and no ad view is inflated,
     * because only onAdLoaded hides it.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignore callbacks for any ad other than the current one
        if (activity.nativeAd == null || activity.nativeAd != ad) {
            return;
        }
        activity.nativeAdPlaceholder.setVisibility(View.GONE);
        NativeAd nativeAd = activity.nativeAd;
        // Detaches any views registered earlier for this ad before the new layout is registered at
        // the end of the method.
        nativeAd.unregisterView();

        // Inflate Native Ad into Container
        activity.nativeAdLayout = (NativeAdLayout) activity.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity.context);
        // Inflated with attachToRoot false so the view is added explicitly on the next line and
        // kept in activity.nativeAdView for the lookups below.
        activity.nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_fb_home, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(activity.nativeAdView);

        // Looked up through the activity rather than the inflated view, so the id is searched
        // across the whole window hierarchy, including the view just added.
        LinearLayout adChoicesContainer = (LinearLayout) activity.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity.context, nativeAd, activity.nativeAdLayout);
        // Clearing first leaves exactly one options view in the container even if this callback
        // runs more than once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView adIcon = (MediaView) activity.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView adTitle = (TextView) activity.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView adMedia = (MediaView) activity.nativeAdView.findViewById(R.id.native_ad_media);
        TextView adSocialContext = (TextView) activity.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView adBody = (TextView) activity.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) activity.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button adCallToAction = (Button) activity.nativeAdView.findViewById(R.id.native_ad_call_to_action);

        adTitle.setText(nativeAd.getAdvertiserName());
        adBody.setText(nativeAd.getAdBodyText());
        adSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button becomes INVISIBLE rather than GONE, so it still
        // takes its space; its text is set either way.
        adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are clickable
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adCallToAction);
        // The SDK fills the media and icon views itself, since this method sets no image content
        // on them.
        nativeAd.registerViewForInteraction(activity.nativeAdView, adMedia, adIcon, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
