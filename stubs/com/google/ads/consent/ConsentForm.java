// Stand-in for the ad consent SDK (see README).
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

	// By ConsentStatus ordinal; ad-free stores UNKNOWN.
	private static final String[] LABELS = {"Ad-free", "Non-personalized ads", "Personalized ads"};

	private final Builder builder;
	private boolean loaded;

	public ConsentForm(Builder builder) {
		this.builder = builder;
	}

	/**
	 * Decides loaded from the option list and calls back before returning, unlike the SDK, which
	 * loads its form asynchronously.
	 */
	public void load() {
		loaded = !builder.options.isEmpty();
		if (loaded) {
			builder.listener.onConsentFormLoaded();
		} else {
			builder.listener.onConsentFormError("The form offers no option");
		}
	}

	public void show() {
		if (!loaded) {
			builder.listener.onConsentFormError("The form is not loaded");
			return;
		}
		String[] labels = new String[builder.options.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = LABELS[builder.options.get(i).ordinal()];
		}
		// A plain list dialog titled by the policy URL takes the place of the SDK's web view form.
		new AlertDialog.Builder(builder.context)
				.setTitle(builder.privacyPolicyUrl.toString())
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConsentStatus status = builder.options.get(which);
						ConsentInformation.getInstance(builder.context).setConsentStatus(status);
						builder.listener.onConsentFormClosed(status, status == ConsentStatus.UNKNOWN);
					}
				})
				.show();
		builder.listener.onConsentFormOpened();
	}

	public static class Builder {

		private final Context context;
		private final URL privacyPolicyUrl;
		private final List<ConsentStatus> options = new ArrayList<ConsentStatus>();
		private ConsentFormListener listener = new ConsentFormListener() {
		};

		public Builder(Context context, URL privacyPolicyUrl) {
			this.context = context;
			this.privacyPolicyUrl = privacyPolicyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			options.add(ConsentStatus.PERSONALIZED);
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			options.add(ConsentStatus.NON_PERSONALIZED);
			return this;
		}

		public Builder withAdFreeOption() {
			options.add(ConsentStatus.UNKNOWN);
			return this;
		}
	}
}
