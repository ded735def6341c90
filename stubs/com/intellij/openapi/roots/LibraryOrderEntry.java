// Stand-in for the platform's LibraryOrderEntry: an order entry for a library.
package com.intellij.openapi.roots;

public interface LibraryOrderEntry extends OrderEntry {
}
