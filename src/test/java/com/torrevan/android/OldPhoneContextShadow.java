package com.torrevan.android;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The phone's part: the app targets SDK 16, where a service may be started by action alone (the
 * manifest's intent filters resolve it). The host refuses such intents whatever the target, so
 * this shadow lets them through; Phone then resolves them through the manifest.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class OldPhoneContextShadow extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent intent) {
	}
}
