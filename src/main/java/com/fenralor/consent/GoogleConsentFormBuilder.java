/*
 * Fluent wrapper around ConsentForm.Builder. The constructor rejects a null privacy policy URL and
 * creates one SDK builder, and each with* call configures that same builder and returns this for
 * chaining. build then turns the accumulated configuration into a ConsentForm. withListener adapts
 * the SDK's ConsentFormListener callbacks to a GoogleConsentFormListener.
 */
package com.fenralor.consent;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.URL;

public class GoogleConsentFormBuilder {

	private final Context context;
	private final URL appPrivacyPolicyURL;
	
	private ConsentForm.Builder builder;
	private ConsentFormListener listener;
	
	private boolean personalizedAdsOption;
	private boolean nonPersonalizedAdsOption;
	private boolean adFreeOption;

	public GoogleConsentFormBuilder(Context context, URL appPrivacyPolicyURL) {
		this.context = context;
		
		this.personalizedAdsOption = false;
		this.nonPersonalizedAdsOption = false;
		this.adFreeOption = false;
		
		this.appPrivacyPolicyURL = appPrivacyPolicyURL;
		
		// The check runs before the SDK builder is created, so a null URL fails here with
		// IllegalArgumentException rather than inside the SDK.
		if (this.appPrivacyPolicyURL == null) {
			throw new IllegalArgumentException("Must provide valid app privacy policy url to create a ConsentForm");
		}
		
		this.builder = new ConsentForm.Builder(context, appPrivacyPolicyURL);
	}
	
	public GoogleConsentFormBuilder withListener(final GoogleConsentFormListener listener) {
		// All four form events are forwarded unchanged, including a null userPrefersAdFree, since
		// it is a boxed Boolean.
		this.builder.withListener(new ConsentFormListener() {
			
			@Override
			public void onConsentFormLoaded() {
				listener.onConsentFormLoaded();				
			}

			@Override
			public void onConsentFormError(String errorDescription) {
				listener.onConsentFormError(errorDescription);
			}

			@Override
			public void onConsentFormOpened() {
				listener.onConsentFormOpened();
			}

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				listener.onConsentFormClosed(consentStatus, userPrefersAdFree);
			}
		});
		
		return this;
	}

	public GoogleConsentFormBuilder withPersonalizedAdsOption() {
		this.builder.withPersonalizedAdsOption();
		
		return this;
	}

	public GoogleConsentFormBuilder withNonPersonalizedAdsOption() {
		this.builder.withNonPersonalizedAdsOption();
		
		return this;
	}

	public GoogleConsentFormBuilder withAdFreeOption() {
		this.builder.withAdFreeOption();
		
		return this;
	}

	public ConsentForm build() {
		// The form is created from the shared builder, so it reflects every with* call made on
		// this object before build.
		return new ConsentForm(this.builder);
	}
}
