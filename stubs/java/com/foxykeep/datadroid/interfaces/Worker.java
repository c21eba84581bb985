/*
 * Stand-in for DataDroid's Worker (a private fork not served by any registry).
 */
package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * Runs one request described by its extras and returns the parsed result.
 */
public interface Worker {

    Bundle start(Bundle extras);

    String getUrl(Bundle extras);
}
