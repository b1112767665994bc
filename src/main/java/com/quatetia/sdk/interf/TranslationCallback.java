package com.quatetia.sdk.interf;

/** Handed to a translation module. */
public interface TranslationCallback {
}
