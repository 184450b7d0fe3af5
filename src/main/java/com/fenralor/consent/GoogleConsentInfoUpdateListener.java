/*
 * Callbacks that report the status a consent-info update produced, or why the update failed.
 */
package com.fenralor.consent;

import com.google.ads.consent.ConsentStatus;

public interface GoogleConsentInfoUpdateListener {

	void onConsentInfoUpdated(ConsentStatus consentStatus);

	void onFailedToUpdateConsentInfo(String errorDescription);
}
