// Stand-in for the ad consent SDK (see README).
package com.google.ads.consent;

// Callbacks do nothing unless overridden.
public abstract class ConsentFormListener {

	public void onConsentFormLoaded() {
	}

	public void onConsentFormError(String errorDescription) {
	}

	public void onConsentFormOpened() {
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}
}
