package com.calrelio.amp_library.interfaces;

/**
 * Marker for screens that can show a breadcrumb trail; it declares nothing.
 */
public interface Breadcrumb {
}
