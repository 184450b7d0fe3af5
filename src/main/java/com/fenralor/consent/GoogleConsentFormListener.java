/*
 * Callbacks for a consent form being loaded, failing, opened, and closed with the user's chosen
 * status.
 */
package com.fenralor.consent;

import com.google.ads.consent.ConsentStatus;

public interface GoogleConsentFormListener {

	void onConsentFormLoaded();

	void onConsentFormError(String errorDescription);

	void onConsentFormOpened();

	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}
