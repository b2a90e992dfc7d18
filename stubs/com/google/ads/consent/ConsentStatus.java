/* Part of the consent library stand-in (see ConsentInformation.java). */
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
