/*
 * Empty serializable base, so subclasses can be passed as Serializable values.
 */
package com.bravefen.keventer.fragment.analytics;

import java.io.Serializable;

public class BundleObj implements Serializable {
}
