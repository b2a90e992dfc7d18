/* Part of the consent library stand-in (see ConsentInformation.java). */
package com.google.ads.consent;

public enum DebugGeography { DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA }
