// Stand-in for the banner library's action listener.
package com.a.a;

public interface c {
    /** The banner's action button was tapped. */
    void a();
}
