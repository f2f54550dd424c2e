package com.braletor.opensdk;

public final class R {

	private R() {
	}
}
